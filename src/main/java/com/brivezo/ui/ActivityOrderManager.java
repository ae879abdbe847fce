/*
 * Lists the user's ticket orders ten per page in a pull-to-refresh list that can also load more.
 * onCreate sends a user who is not logged in to the login page, and a cancelled login closes this
 * page. onResume reloads from the first page when the list is empty, when a global flag asks for
 * it, or when the first order is in status 1, 2 or 3. Tapping an order opens payment for status 1
 * and the detail page for any other status.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterTicketOrder;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.jindian.R;
import com.brivezo.model.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 用户订单列表页。
 * 
 */
public class ActivityOrderManager extends ActivityBaseCommonTitle implements IOnRefreshListener, AdapterView.OnItemClickListener
{

	private AdapterTicketOrder mAdapter;
	private PRMListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_prm_list);
		
		mAdapter = new AdapterTicketOrder(this);
		
		initView();
		
		// 如果没有登录，跳转至登录页面
		if (!UserManager.isLogin())
			ActivityController.gotoActivityLogin(mContext);
	}
	
	private void initView()
	{
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询订单列表，请稍候...");
		lv.setNoDataTip("亲，目前还没获取到订单列表\n请您下拉刷新试试吧～");
		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// 1. 当数据为空
		// 2. 手动触发刷新
		// 3. 订单列表中订单状态符合既定标准，需要刷新订单状态
		boolean needRefreshStatus = needRefreshStatus();
		if (mAdapter.isEmpty() || MovieApp.sRefreshOrderList || needRefreshStatus)
		{
			// The global flag is cleared before loading, so the next resume does not reload again
			// unless something sets it anew.
			MovieApp.sRefreshOrderList = false;
			
			// Rows are cleared only in the status case, so the list shows loading instead of
			// outdated statuses; in the flag case the old rows stay until the reply arrives.
			if (needRefreshStatus)
				mAdapter.clearData();
			
			lv.showLoadingProgress();
			
			refreshOrderData();
		}
	}
	
	private void refreshOrderData()
	{
		// A refresh always restarts at the first page, while loadMore reuses the current page
		// number; that number and the page size are both passed to the paged result handler.
		lv.resetPageNo();
		
		sendQueryOrders();
	}
	
	/**
	 * 是否需要刷新订单状态。<br/>
	 * 条件为列表中第一个订单的状态为 1、2 或 3。
	 */
	private boolean needRefreshStatus()
	{
		boolean needRefresh = false;
		int count = mAdapter.getCount();
		if (count > 0)
		{
			// Only the first order is checked, e.g. a first order in status 2 triggers a reload
			// even if every later order is in another status, and a first order in any other
			// status skips it whatever the later rows hold.
			TicketOrder order = mAdapter.getItem(0);
			if (order != null)
			{
				if ("1".equals(order.getOrderStatus()) || "2".equals(order.getOrderStatus())
						|| "3".equals(order.getOrderStatus()))
				{
					needRefresh = true;
				}
			}
		}
		return needRefresh;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 状态为 1 的订单跳转至支付页，其他跳转至订单详情页
		TicketOrder order = mAdapter.getItem(position - lv.getHeaderViewsCount());
		String status = order.getOrderStatus();
		if ("1".equals(status))
		{
			ActivityCtrl.gotoPayOrder(mContext, order);
		}
		else
		{
			ActivityCtrl.gotoOrderDetail(mContext, order);
		}
	}
	
	/**
	 * 发送查询订单列表请求
	 */
	private void sendQueryOrders()
	{
		// The page size 10 here matches the 10 passed to handlePagedResult, and the two have to
		// change together.
		Query.OrderQuery.tickets(mContext, lv.getPageNo(), 10, new SimpleRespondListener<List<TicketOrder>>()
		{

			@Override
			public void onSuccess(List<TicketOrder> items)
			{
				handleOrderResult(items);
			}

			@Override
			public void onFailure(int failureCode, String message, HttpResult httpResult)
			{
				handleOrderResult(null);
			}
			
			private void handleOrderResult(List<TicketOrder> items)
			{
				ListViewHelper.handlePagedResult(mContext, lv, mAdapter, items, lv.getPageNo(), 10);
			}
			
		});
	}

	@Override
	public void onRefresh()
	{
		refreshOrderData();
	}

	@Override
	public void loadMore()
	{
		sendQueryOrders();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A RESULT_CANCELED result for the login request closes this page.
		if (requestCode == ActivityController.REQUEST_CODE_LOGIN && resultCode == RESULT_CANCELED)
		{
			finish();
		}
	}

}
