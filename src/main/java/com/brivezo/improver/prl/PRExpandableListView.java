/*
 * Expandable list that owns a PRHeader, which adds itself as the list's first header view; tip,
 * listener and state calls are forwarded to it. Touch events go to the header first, and when the
 * header consumes the end of a pull, the list receives a cancel event instead.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的分组列表，提示与下拉同 PRListView
 */
public class PRExpandableListView extends ExpandableListView {
	private final PRHeader mHeader;

	public PRExpandableListView(Context context, AttributeSet attrs) {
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
			// The list sees a cancel, so it drops any pressed item without firing a click; the
			// pooled copy is recycled right after.
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
