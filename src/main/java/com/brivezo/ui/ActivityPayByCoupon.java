/*
 * Lets the user check or bind electronic coupons against an order, and returns the checked coupons
 * and their total deduction to the calling screen. onResume reads the order and the earlier
 * selection from the intent. When the list is empty, it also loads the bound coupons page by page.
 * After every selection change and every finished page load, the ids of all checked coupons go to
 * the server in one check call. The value that call returns becomes totalCouponValue and the shown
 * deduction. Commit returns RESULT_OK with coupons and total, while every back path returns
 * RESULT_CANCELED and asks first when the total is nonzero.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.jindian.R;
import com.brivezo.model.Coupon;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子券(优惠券/兑换券)支付界面
 */
public class ActivityPayByCoupon extends ActivityBaseCommonTitle implements View.OnClickListener,IOnRefreshListener {

    /**结算时使用优惠券*/
    public static final String EXTRA_COUPONS = "extra_coupon";
    /**结算时使用优惠券抵扣金额*/
    public static final String EXTRA_TOTAL_VALUE = "extra_coupon_value";
    /**订单数据*/
    public static final String EXTRA_ORDER = "extra_order";

    public static final int REQUEST_ECODE_PAY = 5000;

    private EditText edtCouponInput;
    private Button btnUse;
    private TextView tvCouponTotalValue;
    private Button btnCommit;
    private PRMListView lv;

    /**电子券 已绑定 列表*/
    private AdapterBindedCoupon mAdapter;
    /**当前选中的电子券 */
    private ArrayList<Coupon> mCheckedCoupons = new ArrayList<Coupon>();
    /**选中电子券抵扣的总金额*/
    private double totalCouponValue;
    private PayOrderExtra mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_by_coupon);

        // Checking a coupon in the adapter calls sendCheckAllCoupons, so the server recomputes the
        // total for the whole checked set, not just the coupon that was toggled.
        mAdapter = new AdapterBindedCoupon(mContext, true);
        mAdapter.setOnCouponCheckedListener(new AdapterBindedCoupon.OnCouponCheckedListener() {
            @Override
            public void onCouponChecked(Coupon coupon) {
                sendCheckAllCoupons();
            }
        });

        initView();
    }

    private void initView() {
        edtCouponInput = (EditText) findViewById(R.id.edt_coupon_input);
        btnUse = (Button) findViewById(R.id.btn_use);
        btnUse.setOnClickListener(this);
        tvCouponTotalValue = (TextView) findViewById(R.id.tv_coupon_total_value);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        lv = (PRMListView) findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        lv.setLoadingTip("正在查询可用的优惠券/兑换券");
        lv.setNoDataTip("您还没有可用的优惠券/兑换券");
        lv.setIOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The order and the earlier selection are read again from the launching intent on each
        // resume, so coupons chosen on a previous visit become the initial checked set.
        mData = intent.getParcelableExtra(EXTRA_ORDER);
        mCheckedCoupons = intent.getParcelableArrayListExtra(EXTRA_COUPONS);
        notifyCouponValueChanged();
        // 列表无数据时，开始查询
        if(mAdapter.isEmpty()){
            lv.showLoadingProgress();
            lv.resetPageNo();
            sendQueryBindedCoupons();
        }
    }

    /** 点击返回或者取消按钮的时候，通知调用处取消支付*/
    private void notifyCancel(){
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through cancelEcodePay and returning true consumes it, so the activity
        // finishes only through notifyCancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEcodePay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 点击返回或者取消按钮的时候，通知调用处取消支付*/
    public void cancelEcodePay(){
        // 没有选择电子券，直接回退，不提示
        if(totalCouponValue == 0){
            notifyCancel();
            return ;
        }

        DialogInterface.OnClickListener clickCancelEcode = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyCancel();
            }
        };

        // The "否" button has a null listener and only closes the dialog, while "是" cancels and
        // finishes.
        DialogUtil.showDialog(mContext, "现在返回上一页将取消您已经提交的券码，真的要这样做吗？",
                "否", null, "是", clickCancelEcode);
    }

    @Override
    public void onBackPressed() {
        // 由 cancelEcodePay 确认后再关闭页面
        cancelEcodePay();
    }

    @Override
    protected boolean onBackButtonPressed() {
        cancelEcodePay();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit:
            // 获取已选择的电子券
            ArrayList<Coupon> data = new ArrayList<Coupon>(getCheckedCoupons());
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_COUPONS, data);
            // The total returned is the last value from the server check, not a sum computed here.
            intent.putExtra(EXTRA_TOTAL_VALUE, totalCouponValue);
            setResult(RESULT_OK, intent);
            finish();
            break;
        case R.id.btn_use:
            // 使用券码规则：可以绑定多张，抵扣金额超过订单金额时，不能再绑定新券
            if(getInputCouponCode().length() == 0){
                toastShort("请输入优惠券/兑换券");
            }else if(totalCouponValue >= mData.getOrderMoney()){
                ToastUtil.showShort(mContext, "亲，您已提交的券码总额已足够抵扣该订单哦～");
            }else{
                Progress.showProgress(mContext);
                bindCoupon();
            }
            break;
        default:
            break;
        }
    }

    /** 绑定优惠券*/
    private void bindCoupon() {
        Query.CouponQuery.bind(mContext, getInputCouponCode(), new SimpleRespondListener<Coupon>() {
            @Override
            public void onSuccess(Coupon data) {
                Progress.dismissProgress();
                // The bound coupon is only appended to the list here; the deduction changes only
                // through the checked-listener path.
                mAdapter.addData(data);
            }

            @Override
            public void onFailure(int status, String error, HttpResult result) {
                Progress.dismissProgress();
                toastShort(error);
            }
        });
    }

    /** 获取选中的电子券 */
    private List<Coupon> getCheckedCoupons() {
        return mAdapter.getCheckedCoupons();
    }

    /** 获取输入的券码 */
    private String getInputCouponCode() {
        return edtCouponInput.getText().toString();
    }

    /** 查询已经绑定的优惠券*/
    private void sendQueryBindedCoupons() {
        // The page size of 10 here must match the 10 passed to handlePagedResult below, which
        // decides paging from it.
        Query.CouponQuery.binded(mContext, mData.getOrderId(), lv.getPageNo(), 10, new SimpleRespondListener<List<Coupon>>() {
            @Override
            public void onSuccess(List<Coupon> coupons) {
                handleBindedCouponResult(coupons);
            }
            @Override
            public void onFailure(int status, String error, HttpResult result) {
                handleBindedCouponResult(null);
            }

            private void handleBindedCouponResult(List<Coupon> coupons) {
                ListViewHelper.handlePagedResult(mContext, lv, mAdapter, coupons, lv.getPageNo(), 10);
                // The intent's selection is applied again after each page, so coupons from later
                // pages get checked too; the failure path with null runs the same steps.
                mAdapter.checkCoupons(mCheckedCoupons);
                sendCheckAllCoupons();
            }
        });
    }

    /** 批量校验电子券*/
    private void sendCheckAllCoupons() {
        String ecodes = getUsedCouponIds(getCheckedCoupons());

        // With no checked coupon, the total drops to zero locally and no check request is sent.
        if(TextUtils.isEmpty(ecodes)){
            totalCouponValue = 0;
            notifyCouponValueChanged();
        }else{
            Progress.showProgress(mContext);
            Query.CouponQuery.check(mContext, mData.getPlanId(), ecodes, new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
                @Override
                public void onFinish(HttpResult result) {
                    Progress.dismissProgress();
                    // Status 0 is success. Even then, a "detail" key in the data counts as a
                    // rejection: its message is shown and the previous total stays.
                    if (result.getStatus() == 0) {
                        JSONObject object = ParseUtil.parseJSONObject(result.getData());
                        if(object.containsKey("detail")){
                            toastShort(result.getMessage());
                        }else{
                            // "value" is the server's total for all checked coupons together.
                            totalCouponValue = ParseUtil.parseDouble(object, "value");
                            notifyCouponValueChanged();
                        }
                    }else{
                        RequestWrapper.toastResultError(mContext, result);
                    }
                }
            });
        }
    }

    private void notifyCouponValueChanged() {
        // The double is concatenated as is; for example, 15 shows as "共抵扣金额：15.0元".
        tvCouponTotalValue.setText("共抵扣金额：" + totalCouponValue + "元");
    }

    /** 拼接电子券ID，以逗号分隔*/
    private String getUsedCouponIds(List<Coupon> coupons) {
        if (coupons == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        int size = coupons.size();
        Coupon coupon;
        for (int i = 0; i < size; i++) {
            coupon = coupons.get(i);
            sb.append(coupon.getCouponId());

            if (i != size - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    @Override
    public void onRefresh() {
        // A pull refresh restarts from the first page, whereas loadMore keeps the list's current
        // page number.
        lv.resetPageNo();
        sendQueryBindedCoupons();
    }

    @Override
    public void loadMore() {
        sendQueryBindedCoupons();
    }
}
