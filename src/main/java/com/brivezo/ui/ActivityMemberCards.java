/*
 * Shows the member cards bound to the account in a pull-to-refresh list and opens a card's page on
 * tap. The list is fetched on resume when the adapter is empty or when the shared
 * MovieApp.sRefreshMembercardList flag is set by another screen, and again on pull-down. Success
 * and failure both go through handleMemberCardResult, which switches between the list with a
 * title-bar bind button and a not-bound panel whose own bind link opens the same bind screen.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brivezo.adapter.AdapterMemberCard;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.jindian.R;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

public class ActivityMemberCards extends ActivityBaseCommonTitle implements
        View.OnClickListener, IOnRefreshListener, AdapterView.OnItemClickListener {
    /** 	绑定的会员卡 */
    private PRListView lv;
    private AdapterMemberCard mAdapter;
    /** 	未绑定提示 */
    private LinearLayout layNotBindClubCard;
    /** 	绑定会员卡 */
    private LinearLayout layBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_cards);

        mAdapter = new AdapterMemberCard(mContext);

        initView();

        // The title action button is registered here but hidden until a query returns at least one
        // card; while the list is empty, the lay_bind panel offers binding instead.
        layTitleBar.displayActionButton("绑定会员卡", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
            }
        });
        layTitleBar.hideActionButton();
    }

    private void initView() {
        lv = (PRListView) findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        lv.setLoadingTip("正在查询绑定的会员卡，请稍候...");
        lv.setNoDataTip("亲，还没查询到绑定的会员卡\n请您下拉刷新试试吧～");
        lv.setOnItemClickListener(this);
        lv.setIOnRefreshListener(this);

        layNotBindClubCard = (LinearLayout) findViewById(R.id.lay_not_bind_club_card);
        layNotBindClubCard.setVisibility(View.GONE);

        layBind = (LinearLayout) findViewById(R.id.lay_bind);
        layBind.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before querying so later resumes do not refetch unless another
        // screen sets it again; an empty adapter, as on the first visit or after an empty result,
        // also triggers a fetch.
        if (mAdapter.isEmpty() || MovieApp.sRefreshMembercardList) {
            MovieApp.sRefreshMembercardList = false;
            layNotBindClubCard.setVisibility(View.GONE);
            lv.showLoadingProgress();
            sendQueryBindedMembercards();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list position counts header rows, so they are subtracted; e.g. with one header,
        // position 1 maps to adapter item 0.
        MemberCard card = mAdapter
                .getItem(position - lv.getHeaderViewsCount());
        ActivityCtrl.gotoMemberCard(mContext, card);
    }

    private void sendQueryBindedMembercards() {
        Query.MemberQuery.queryBindedCards(mContext,
                new SimpleRespondListener<List<MemberCard>>() {
                    @Override
                    public void onSuccess(List<MemberCard> data) {
                        handleMemberCardResult(data);
                    }

                    @Override
                    public void onFailure(int status, String error,
                            HttpResult result) {
                        // A failure is passed as null so the helper treats it like no data; the
                        // error text is not shown.
                        handleMemberCardResult(null);
                    }
                });
    }

    private void handleMemberCardResult(List<MemberCard> data) {
        // The helper updates list and adapter first; the adapter's emptiness afterwards decides
        // which panel and title button show.
        ListViewHelper.handleResult(mContext, lv, mAdapter, data);
        if (mAdapter.isEmpty()) {
            layNotBindClubCard.setVisibility(View.VISIBLE);
            layTitleBar.hideActionButton();
        } else {
            layNotBindClubCard.setVisibility(View.GONE);
            layTitleBar.showActionButton();
        }
    }

    @Override
    public void onRefresh() {
        sendQueryBindedMembercards();
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The only view registered with this listener, opening the same bind screen as the title
        // button.
        case R.id.lay_bind:
            ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
            break;
        default:
            break;
        }
    }

}
