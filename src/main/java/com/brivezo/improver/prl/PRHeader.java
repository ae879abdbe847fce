/*
 * A list header that shows a loading tip, a no-data tip or pull-to-refresh prompts, and turns a
 * downward drag at the top of the list into a refresh request. mState holds the current look, and
 * mRestState remembers whether the idle look is blank or the no-data tip; a cancelled pull or a
 * finished refresh returns to it. The owning list forwards touch events to handleTouch and calls
 * showLoadingProgress, showResult and onRefreshComplete as loading starts and ends. Pull distance
 * is drawn as top padding on the header.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

/**
 * 下拉刷新列表的头部：显示加载提示、无数据提示或下拉状态，并处理下拉手势。
 * 外层容器始终在列表里，隐藏时只隐藏内容，高度为 0。
 */
class PRHeader extends LinearLayout {
	/**
	 * NONE hides the content; LOADING and REFRESHING show the spinner with text; the other states
	 * show text only.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_NO_DATA = 2;
	private static final int STATE_PULL = 3;
	private static final int STATE_RELEASE = 4;
	private static final int STATE_REFRESHING = 5;

	private final ListView mList;
	private final LinearLayout layContent;
	private final ProgressBar progressBar;
	private final TextView tvTip;
	/** 下拉超过此距离（已折半）松手即刷新 */
	private final int mRefreshDistance;

	private String mLoadingTip;
	private String mNoDataTip;
	private int mState = STATE_NONE;
	/** 下拉取消后回到的状态：无提示或无数据提示 */
	private int mRestState = STATE_NONE;
	/** 下拉起点，-1 表示没有在列表顶部按下 */
	private float mStartY = -1;
	private IOnRefreshListener mListener;

	PRHeader(ListView list) {
		super(list.getContext());
		Context context = list.getContext();
		mList = list;
		// 60dp in pixels; because the drag is halved, the finger has to travel about 120dp to
		// reach it.
		mRefreshDistance = ResourceUtil.dp2px(context, 60);
		mLoadingTip = context.getString(R.string.lib_prl_loading_label);
		mNoDataTip = context.getString(R.string.lib_prl_no_data_label_default);
		setOrientation(VERTICAL);
		// Bottom gravity keeps the content row at the bottom while top padding grows during a
		// pull.
		setGravity(Gravity.BOTTOM);

		layContent = new LinearLayout(context);
		layContent.setGravity(Gravity.CENTER);
		int padding = ResourceUtil.dp2px(context, 12);
		layContent.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		layContent.addView(progressBar);
		tvTip = new TextView(context);
		tvTip.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = padding / 2;
		layContent.addView(tvTip, lp);
		addView(layContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setState(STATE_NONE);
		// Added as non-selectable, so the list does not treat the header as a clickable item.
		list.addHeaderView(this, null, false);
	}

	void setLoadingTip(String tip) {
		mLoadingTip = tip;
		// Reapplying the current state updates the text at once if this tip is on screen.
		setState(mState);
	}

	void setNoDataTip(String tip) {
		mNoDataTip = tip;
		setState(mState);
	}

	void setIOnRefreshListener(IOnRefreshListener l) {
		mListener = l;
	}

	void showLoadingProgress() {
		setState(STATE_LOADING);
	}

	/** 结束加载/刷新，数据为空时显示无数据提示 */
	void showResult(boolean isEmpty) {
		// Remembered so that a later cancelled pull or onRefreshComplete returns to the same look.
		mRestState = isEmpty ? STATE_NO_DATA : STATE_NONE;
		setState(mRestState);
	}

	/** 适配器有了数据：不再显示无数据提示 */
	void onDataChanged(boolean isEmpty) {
		// Only clears the no-data look; a list that becomes empty does not bring the tip back
		// through this path.
		if (!isEmpty && mRestState == STATE_NO_DATA) {
			mRestState = STATE_NONE;
			if (mState == STATE_NO_DATA) {
				setState(STATE_NONE);
			}
		}
	}

	/** 结束刷新状态 */
	void onRefreshComplete() {
		setState(mRestState);
	}

	private void setState(int state) {
		mState = state;
		// Every state change clears the pull padding first, so the header collapses unless
		// handleTouch adds padding again right after.
		setPadding(0, 0, 0, 0);
		// With NONE, only the content row is hidden; the header stays in the list with zero
		// height.
		layContent.setVisibility(state == STATE_NONE ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == STATE_LOADING || state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_LOADING:
			tvTip.setText(mLoadingTip);
			break;
		case STATE_NO_DATA:
			tvTip.setText(mNoDataTip);
			break;
		case STATE_PULL:
			tvTip.setText(R.string.lib_prl_header_pull_label_vertical);
			break;
		case STATE_RELEASE:
			tvTip.setText(R.string.lib_prl_header_release_label_vertical);
			break;
		case STATE_REFRESHING:
			tvTip.setText(R.string.lib_prl_header_refreshing_label_vertical);
			break;
		default:
			break;
		}
	}

	/** 列表已滚到最顶部 */
	private boolean isAtTop() {
		// The list is at the top when position 0 (the header itself) is first visible and its top
		// has not scrolled above the list's top padding; a list with no children counts as at the
		// top.
		return mList.getFirstVisiblePosition() == 0
				&& (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() >= mList.getPaddingTop());
	}

	/**
	 * 处理列表的触摸事件。返回 true 表示这次松手触发了下拉（刷新或取消），
	 * 列表应把该事件当作取消交给父类，避免误点条目。
	 */
	boolean handleTouch(MotionEvent ev) {
		// 加载或刷新中不响应下拉
		boolean busy = mState == STATE_LOADING || mState == STATE_REFRESHING;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press starts a pull only when the header is idle and the list is at the top;
			// otherwise -1 marks that no pull has begun.
			mStartY = !busy && isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (busy) {
				break;
			}
			// If the press began away from the top, the pull starts from the first move event seen
			// after the list reaches the top.
			if (mStartY < 0) {
				if (isAtTop()) {
					mStartY = ev.getY();
				}
				break;
			}
			// The drag is halved. For example, at density 2 the 60dp threshold is 120px: a 150px
			// finger move gives 75px, which is PULL, and a 240px move gives 120px, which is
			// RELEASE.
			int distance = (int) ((ev.getY() - mStartY) / 2);
			if (distance > 0) {
				setState(distance >= mRefreshDistance ? STATE_RELEASE : STATE_PULL);
				// 下拉距离体现为头部顶部的留白
				setPadding(0, distance, 0, 0);
			} else if (mState == STATE_PULL || mState == STATE_RELEASE) {
				// Dragging back above the starting point cancels the pull prompt.
				setState(mRestState);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any lift or cancel ends the gesture.
			mStartY = -1;
			// Only a real lift in RELEASE starts a refresh; a cancel in that state falls through
			// to the reset below.
			if (mState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(STATE_REFRESHING);
				if (mListener != null) {
					mListener.onRefresh();
				}
				// Returns true so the list turns this lift into a cancel and no item click fires.
				return true;
			} else if (mState == STATE_PULL || mState == STATE_RELEASE) {
				setState(mRestState);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
