/*
 * Base list adapter that keeps its own item list. Each mutator changes the list and then calls
 * notifyDataSetChanged so the attached list view refreshes. Subclasses supply getView and use the
 * helpers for sizes, colors and image loading.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivezo.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据列表
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected Context mContext;
	private final List<T> mData = new ArrayList<T>();

	public AdapterBase(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	/** 越界（包括 -1）时返回 null */
	@Override
	public T getItem(int position) {
		if (position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids do not stay with items when the data changes.
		return position;
	}

	/** 当前所有数据 */
	public List<T> getData() {
		// Returns the live list; changes made through it need notifyDataSetChanged before they
		// show.
		return mData;
	}

	/** 替换全部数据，null 视为无数据 */
	public void setData(List<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** 追加一页数据 */
	public void addAllData(List<T> data) {
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(T item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

	protected int dp2px(int dp) {
		return ResourceUtil.dp2px(mContext, dp);
	}

	protected int getColor(int colorResId) {
		return mContext.getResources().getColor(colorResId);
	}

	/** 按指定尺寸异步加载图片 */
	protected void loadImage(ImageView iv, String url, int width, int height) {
		// ImageSize gives the loader the target size to decode the image for.
		ImageLoader.getInstance().displayImage(url, iv, new ImageSize(width, height));
	}
}
