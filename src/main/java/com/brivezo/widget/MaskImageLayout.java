/*
 * Shows a full-screen, swipeable set of images over other content. A MaskAdapter supplies the data
 * and each image URL. showImage builds a fresh pager adapter that reads its count from the
 * MaskAdapter, then jumps to the chosen page. onPageSelected compares the new page with mPosition
 * to report direction and reaching either end, and a tap on any image hides the layout.
 */
package com.brivezo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivezo.util.CollectionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：左右滑动切换图片，点击图片关闭
 */
public class MaskImageLayout extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private final ViewPager viewPager;
	private MaskAdapter<?> mAdapter;
	private IOnImageChangeListener mListener;
	/** 当前显示的位置 */
	private int mPosition;

	public MaskImageLayout(Context context) {
		super(context);
		viewPager = new ViewPager(context);
		// The layout listens to its own pager, so page changes reach onPageSelected.
		viewPager.addOnPageChangeListener(this);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMaskAdapter(MaskAdapter<?> adapter) {
		mAdapter = adapter;
	}

	public void setIOnImageChangeListener(IOnImageChangeListener l) {
		mListener = l;
	}

	/** 打开看图并显示第 position 张 */
	public void showImage(int position) {
		// 每次打开都按适配器当前的数据重建页面
		mPosition = position;
		viewPager.setAdapter(new ImagePagerAdapter());
		// mPosition already equals position, so any onPageSelected caused by this jump returns
		// early without callbacks.
		viewPager.setCurrentItem(position, false);
		setVisibility(VISIBLE);
	}

	private int getCount() {
		// With no adapter the count is zero, so the pager creates no pages and instantiateItem
		// never reads a null mAdapter.
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public void onPageSelected(int position) {
		int oldPosition = mPosition;
		if (position == oldPosition) {
			return;
		}
		mPosition = position;
		if (mListener == null) {
			return;
		}
		// Example: moving from 3 to 0 calls movePrevious(0, 3) and then onMovedFirst.
		if (position < oldPosition) {
			mListener.movePrevious(position, oldPosition);
		} else {
			mListener.moveNext(position, oldPosition);
		}
		if (position == 0) {
			mListener.onMovedFirst();
		}
		// With 5 images, reaching index 4 calls moveNext and then onMovedLast.
		if (position == getCount() - 1) {
			mListener.onMovedLast();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 点击图片关闭看图 */
	@Override
	public void onClick(View v) {
		setVisibility(GONE);
		if (mListener != null) {
			mListener.onDismiss();
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return MaskImageLayout.this.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every page shares this layout as its click listener, so a tap on any image closes
			// the viewer.
			iv.setOnClickListener(MaskImageLayout.this);
			ImageLoader.getInstance().displayImage(mAdapter.getItemUrl(position), iv);
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The ImageView returned by instantiateItem serves as both the page key and the page
			// view.
			return view == object;
		}
	}

	/**
	 * 看图的数据，子类给出每张图的地址
	 */
	public static abstract class MaskAdapter<T> {
		/**
		 * Own list; setData copies the element references, so later changes to the caller's list
		 * do not show here.
		 */
		private final List<T> mData = new ArrayList<T>();

		public void setData(List<T> data) {
			mData.clear();
			if (data != null) {
				mData.addAll(data);
			}
		}

		public int getCount() {
			return mData.size();
		}

		/** 越界时返回 null */
		public T getItem(int position) {
			return CollectionUtil.get(mData, position);
		}

		/**
		 * Called with positions from 0 to getCount() - 1 as pages are created.
		 */
		public abstract String getItemUrl(int position);
	}

	/**
	 * 看图的切换回调
	 */
	public interface IOnImageChangeListener {
		void movePrevious(int newPosition, int oldPosition);

		void moveNext(int newPosition, int oldPosition);

		/** 切到了第一张 */
		void onMovedFirst();

		/** 切到了最后一张 */
		void onMovedLast();

		/** 看图关闭 */
		void onDismiss();
	}
}
