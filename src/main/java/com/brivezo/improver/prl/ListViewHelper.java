/*
 * Moves a query result into an adapter, then tells the list to leave its loading or refreshing
 * state and show the no-data tip if the adapter ends up empty. The paged variant also reports to
 * PRMListView whether the page arrived and whether another page may follow.
 */
package com.brivezo.improver.prl;

import android.content.Context;

import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.widget.adapter.ExpandableAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 把查询结果放进列表，并结束加载/刷新状态。结果为 null 表示查询失败，按无数据处理。
 */
public class ListViewHelper {

	public static <T> void handleResult(Context context, PRListView lv, AdapterBase<T> adapter, List<T> data) {
		adapter.setData(data);
		lv.showResult(adapter.isEmpty());
	}

	public static <G> void handleResult(Context context, PRExpandableListView lv,
			ExpandableAdapterBase<G, ?> adapter, List<G> data) {
		// A null result becomes an empty list before setData.
		adapter.setData(data != null ? data : new ArrayList<G>());
		lv.showResult(adapter.isEmpty());
	}

	/** 第一页替换数据，之后的页追加；不满一页时不再加载更多 */
	public static <T> void handlePagedResult(Context context, PRMListView lv, AdapterBase<T> adapter,
			List<T> page, int pageNo, int pageSize) {
		if (pageNo == PRMListView.FIRST_PAGE) {
			adapter.setData(page);
		} else {
			adapter.addAllData(page);
		}
		// A null page counts as a failure and leaves the page number unchanged. With pageSize 20,
		// a page of 20 rows allows more loading, while 15 rows stops it.
		lv.onPageLoaded(pageNo, page != null, page != null && page.size() >= pageSize);
		lv.showResult(adapter.isEmpty());
	}
}
