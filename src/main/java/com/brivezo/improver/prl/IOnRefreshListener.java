package com.brivezo.improver.prl;

/**
 * 列表刷新回调
 */
public interface IOnRefreshListener {
	/** 下拉刷新 */
	void onRefresh();

	/** 加载下一页 */
	void loadMore();
}
