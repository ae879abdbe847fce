/*
 * ListView with a PRHeader that handles pull-to-refresh and shows loading and no-data tips; its
 * public methods forward to the header. setAdapter also watches the adapter, so the no-data tip
 * goes away once rows appear, and touch events reach the header before normal list handling.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新列表：头部显示加载提示、无数据提示或下拉状态
 */
public class PRListView extends ListView {
	private final PRHeader mHeader;

	public PRListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PRHeader(this);
	}

	public void setLoadingTip(String tip) {
		mHeader.setLoadingTip(tip);
	}

	public void setNoDataTip(String tip) {
		mHeader.setNoDataTip(tip);
	}

	public void setIOnRefreshListener(IOnRefreshListener l) {
		mHeader.setIOnRefreshListener(l);
	}

	/** 显示加载提示 */
	public void showLoadingProgress() {
		mHeader.showLoadingProgress();
	}

	/** 结束下拉刷新状态 */
	public void onRefreshComplete() {
		mHeader.onRefreshComplete();
	}

	/** 不经 ListViewHelper 直接改了适配器的数据（如新加一行）时，有数据就不再显示无数据提示 */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			// Each setAdapter call registers a new observer, which reports after every change
			// whether the adapter is empty.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					mHeader.onDataChanged(adapter.isEmpty());
				}
			});
		}
	}

	/** 结束加载/刷新，为空时显示无数据提示 */
	void showResult(boolean isEmpty) {
		mHeader.showResult(isEmpty);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader.handleTouch(ev)) {
			// 下拉后的松手不算点击，交给列表的是取消事件
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
