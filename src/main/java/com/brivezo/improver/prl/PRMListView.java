/*
 * Paged PRListView that listens to its own scrolling and calls loadMore when the last row is
 * visible, the previous page was full and no page load is running.
 * ListViewHelper.handlePagedResult reports each page back through onPageLoaded, which advances the
 * page number and clears the loading flag.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 可分页的下拉刷新列表：最后一行出现且还有下一页时调用 loadMore
 */
public class PRMListView extends PRListView implements AbsListView.OnScrollListener {
	/** 第一页的页码 */
	static final int FIRST_PAGE = 1;

	private int mPageNo = FIRST_PAGE;
	/** 上一页是满页，可能还有下一页 */
	private boolean mHasMore;
	/** 正在加载下一页 */
	private boolean mLoadingMore;
	private IOnRefreshListener mListener;

	public PRMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void setIOnRefreshListener(IOnRefreshListener l) {
		super.setIOnRefreshListener(l);
		// Kept here as well, because the header's reference is private to the header.
		mListener = l;
	}

	public int getPageNo() {
		return mPageNo;
	}

	/** 回到第一页，等这一页的结果再决定是否能加载更多 */
	public void resetPageNo() {
		mPageNo = FIRST_PAGE;
		// Cleared so that no loadMore fires until the first page's result has arrived.
		mHasMore = false;
	}

	/** 一页数据处理完：成功时翻到下一页 */
	void onPageLoaded(int pageNo, boolean success, boolean hasMore) {
		if (success) {
			// For example, loading page 1 sets mPageNo to 2; a failed load keeps the number so the
			// same page is requested again.
			mPageNo = pageNo + 1;
		}
		mHasMore = hasMore;
		mLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last row is on screen when firstVisibleItem plus visibleItemCount reaches
		// totalItemCount, for example 12 + 8 >= 20.
		if (mHasMore && !mLoadingMore && mListener != null && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before calling loadMore so that further scroll events do not request the same
			// page again.
			mLoadingMore = true;
			mListener.loadMore();
		}
	}
}
