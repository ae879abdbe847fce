/*
 * Base for RecyclerView adapters that keep their own copy of a typed item list and pass the item
 * at each position to the bind call. Subclasses supply view-holder creation and typed binding.
 * setData refills the list and triggers a full refresh. The helpers convert dp to pixels and start
 * size-bounded image loads through the shared ImageLoader.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类，持有数据列表
 */
public abstract class AdapterRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected Context mContext;
	/**
	 * Owned by the adapter: setData copies the caller's elements in, so later changes to the
	 * caller's list are not seen until setData is called again.
	 */
	private final List<T> mData = new ArrayList<T>();

	public AdapterRecyclerView(Context context) {
		mContext = context;
	}

	/** 替换全部数据 */
	public void setData(List<T> data) {
		// The list is cleared before the null check, so setData(null) leaves it empty and
		// getItemCount returns 0.
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** 越界时返回 null */
	public T getItem(int position) {
		return CollectionUtil.get(mData, position);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateRecyclerViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		// Routes the framework's untyped bind call to the typed overload, passing the item looked
		// up through getItem.
		onBindViewHolder(vh, getItem(position), position);
	}

	public abstract void onBindViewHolder(RecyclerView.ViewHolder vh, T item, int position);

	public abstract RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType);

	protected int dp2px(int dp) {
		return ResourceUtil.dp2px(mContext, dp);
	}

	/** 按指定尺寸异步加载图片 */
	protected void loadImage(ImageView iv, String url, int width, int height) {
		ImageLoader.getInstance().displayImage(url, iv, new ImageSize(width, height));
	}
}
