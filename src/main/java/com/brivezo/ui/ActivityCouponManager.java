/*
 * Shows the user's bound coupons and vouchers as a paged list of 10 items per page. The page
 * number lives in the list view: refresh resets it before querying, while loadMore queries with
 * whatever page it currently holds. Both success and failure go through
 * ListViewHelper.handlePagedResult with the same page number and size.
 */
package com.brivezo.ui;

import android.os.Bundle;

import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.jindian.R;
import com.brivezo.model.Coupon;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 优惠券/兑换券管理
 */
public class ActivityCouponManager extends ActivityBaseCommonTitle implements IOnRefreshListener {
	private PRMListView lv;
	private AdapterBindedCoupon mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_prm_list);
		
		mAdapter = new AdapterBindedCoupon(mContext, false);
		initView();
	}
	
	private void initView() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询绑定的优惠券/兑换券");
		lv.setNoDataTip("目前还没获取到您绑定的优惠券/兑换券\n请您下拉刷新试试吧～");
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is shown yet, so returning from another screen keeps the pages
		// already loaded.
		if(mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			refreshBindedCoupons();
		}
	}
	
	private void refreshBindedCoupons() {
		// Resetting first makes the query below ask for the first page, so a refresh rebuilds the
		// list from the top.
		lv.resetPageNo();
		sendQueryBindedCoupons();
	}
	
	private void sendQueryBindedCoupons() {
		Query.CouponQuery.binded(mContext
				, lv.getPageNo()
				, 10
                , new SimpleRespondListener<List<Coupon>>(){
                    @Override
                    public void onSuccess(List<Coupon> data) {
                        // The page number and the size of 10 passed here must match what the query
                        // asked for, so the helper gets the same paging values the server was
                        // given.
                        ListViewHelper.handlePagedResult(mContext, lv, mAdapter, data, lv.getPageNo(), 10);
                    }
                    
                    @Override
                    public void onFailure(int status, String error, HttpResult result) {
                        // Failure goes through the same helper with null in place of a list.
                        ListViewHelper.handlePagedResult(mContext, lv, mAdapter, null, lv.getPageNo(), 10);
                    }
                });
	}

	@Override
	public void onRefresh() {
		refreshBindedCoupons();
	}

	@Override
	public void loadMore() {
		sendQueryBindedCoupons();
	}
}
