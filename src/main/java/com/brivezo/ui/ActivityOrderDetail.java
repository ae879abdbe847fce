/*
 * Shows one ticket order in a header view above an otherwise empty pull-to-refresh list. Each
 * onResume reads the order passed in the intent, fills the header from it at once, and then
 * requests the latest details by order id. A successful reply replaces mOrder and fills the header
 * again, and either outcome ends the refresh. Pulling down repeats the request, and the header's
 * button asks before dialing the service line.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.jindian.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.QRUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.adapter.EmptyAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 订单详情页。
 * 
 */
public class ActivityOrderDetail extends ActivityBaseCommonTitle implements IOnRefreshListener, View.OnClickListener
{
	
	private PRListView lv;

	/** 订单提示 */
	private TextView tvOrderMsg;
	/** 二维码 */
	private ImageView ivQrcode;
	/** 订单编号 */
	private TextView tvOrderNo;
	/** 影片名称 */
	private TextView tvMovieName;
	/** 影院名称 */
	private TextView tvCinemaName;
	/** 场次信息 */
	private TextView tvPlanInfo;
	/** 座位信息 */
	private TextView tvSeatInfo;
	/** 价格信息 */
	private TextView tvMoney;
	/** 手机号码 */
	private TextView tvMobile;
	/** 客服电话 */
	private Button btnCallService;
	
	/** 订单对象 */
	private TicketOrder mOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pr_list);
		
		initView();
	}
	
	private void initView()
	{
		lv = (PRListView) findViewById(R.id.lv);
		// The empty adapter gives the list no rows of its own, so all order content lives in this
		// header.
		lv.addHeaderView(initHeaderView());
		// 设置一个空的适配器
		lv.setAdapter(new EmptyAdapter(mContext));
		lv.setIOnRefreshListener(this);
	}
	
	private View initHeaderView()
	{
		View headerView = View.inflate(mContext, R.layout.header_ticket_order_detail, null);
		tvOrderMsg = (TextView) headerView.findViewById(R.id.tv_order_message);
		ivQrcode = (ImageView) headerView.findViewById(R.id.iv_qrcode);
		tvOrderNo = (TextView) headerView.findViewById(R.id.tv_order_no);
		tvMovieName = (TextView) headerView.findViewById(R.id.tv_movie_name);
		tvCinemaName = (TextView) headerView.findViewById(R.id.tv_cinema_name);
		tvPlanInfo = (TextView) headerView.findViewById(R.id.tv_plan_info);
		tvSeatInfo = (TextView) headerView.findViewById(R.id.tv_seat_info);
		tvMoney = (TextView) headerView.findViewById(R.id.tv_money);
		tvMobile = (TextView) headerView.findViewById(R.id.tv_mobile);
		btnCallService = (Button) headerView.findViewById(R.id.btn_call_service);
		btnCallService.setOnClickListener(this);
		
		return headerView;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The intent order is read on every resume, so it replaces any order fetched earlier until
		// the new reply arrives; setupOrderData and the request both dereference mOrder, so the
		// extra has to be present.
		mOrder = (TicketOrder) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		// 设置已有数据
		setupOrderData();
		// 发网络请求
		sendQueryOrderDetail();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 拨打客服电话
		case R.id.btn_call_service:
			UMeng.event(mContext, "event_call_cinema");
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Every non-digit is stripped before dialing, e.g. "12-34 5" becomes "12345".
					String telNumber = MovieApp.sServiceTel.replaceAll("\\D", "");
					ActivityController.awakenDialApplication(mContext, telNumber);
				}
			};
			// Dialing happens only from the OK button; cancel passes a null listener.
			DialogUtil.showDialog(mContext, "拨打客服热线吗？", "确定", clickedOk, "取消", null);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置订单页面的展示数据，mOrder 应该不为空。
	 */
	private void setupOrderData()
	{
		// 设置订单提示
		setupOrderMessage();
		// 设置二维码
		setupOrderQrcode();
		// 订单号
		tvOrderNo.setText(mOrder.getOrderId());
		// 电影/影院信息
		Plan plan = mOrder.getPlan();
		// Without a plan the movie, cinema and schedule fields are not touched, so after a refresh
		// they keep the text from the earlier order data.
		if (plan != null)
		{
			// 影片名称
			Movie movie = plan.getMovie();
			if (movie != null)
				tvMovieName.setText(movie.getMovieName());
			// 影院名称
			Cinema cinema = plan.getCinema();
			if (cinema != null)
				tvCinemaName.setText(cinema.getCinemaName());
			
			// 场次信息
			StringBuilder planBuilder = new StringBuilder();
			// The schedule line is the formatted time, then language and screen type when present,
			// each followed by a space; a missing value is skipped instead of leaving a double
			// space.
			planBuilder.append(TimeUtil.formatTime(plan.getFeatureTimeLong(), "M月d日 HH:mm "));
			String language = plan.getLanguage();
			if (!TextUtils.isEmpty(language))
			{
				planBuilder.append(language);
				planBuilder.append(" ");
			}
			String screenType = plan.getScreenType();
			if (!TextUtils.isEmpty(screenType))
			{
				planBuilder.append(screenType);
				planBuilder.append(" ");
			}
			tvPlanInfo.setText(planBuilder);
		}
		
		// 座位信息
		tvSeatInfo.setText(mOrder.getSeatInfo());
		// 手机号码
		tvMobile.setText(mOrder.getMobile());
		
		// Both values go through their string forms into BigDecimal for the division, e.g. money
		// 70 and count 2 give a unit price of 35.0, and 100 for 3 gives 33.33, rounded to two places.
		BigDecimal bdMoney = new BigDecimal("" + mOrder.getMoney());
		// A count of zero makes divide throw ArithmeticException.
		BigDecimal bdCount = new BigDecimal("" + mOrder.getCount());
		// 单价
		double price = bdMoney.divide(bdCount, 2, RoundingMode.HALF_UP).doubleValue();
		
		StringBuilder moneyBuilder = new StringBuilder();
		// The text reads unit price, count and total, e.g. a unit price of 35.0 and a count of 2
		// give "35.0元 X 2张 = " followed by the total as getMoney returns it.
		moneyBuilder.append(price);
		moneyBuilder.append("元 X ");
		moneyBuilder.append(mOrder.getCount());
		moneyBuilder.append("张 = ");
		moneyBuilder.append(mOrder.getMoney());
		moneyBuilder.append("元");
		
		tvMoney.setText(moneyBuilder);
	}
	
	private void setupOrderQrcode()
	{
		// With no QR code the image is set to GONE rather than hidden, so it leaves no blank space
		// in the header.
		if (QRUtil.hasQrcode(mOrder))
		{
			ivQrcode.setVisibility(View.VISIBLE);
			QRUtil.loadQrcodeImage(ivQrcode, mOrder);
		}
		else
		{
			ivQrcode.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 发送查询订单明细请求
	 */
	protected void sendQueryOrderDetail()
	{
		// The order id comes from the current mOrder, so onResume has to read the intent extra
		// before this is called.
		Query.OrderQuery.detail(mContext, mOrder.getOrderId(), new SimpleRespondListener<TicketOrder>()
		{
			@Override
			public void onSuccess(TicketOrder data)
			{
				// 更新订单数据再重新设置页面数据
				mOrder = data;
				// The header is rebuilt from the reply, including the message and the QR code.
				setupOrderData();
				
				lv.onRefreshComplete();
			}

			@Override
			public void onFailure(int failureCode, String message, HttpResult httpResult)
			{
				// On failure the header keeps the data already shown, and only the server message
				// is toasted.
				toastShort(message);
				lv.onRefreshComplete();
			}
		});
	}

	/**
	 * 设置订单提示消息。
	 */
	private void setupOrderMessage()
	{
		String message = mOrder.getOrderMessage();
		// A server message takes priority; only when it is empty does the status choose a local
		// text: "3" gets the paid-and-waiting text, and any other status gets the
		// processing-failed text.
		if (TextUtils.isEmpty(message))
		{
			if ("3".equals(mOrder.getOrderStatus()))
			{
				tvOrderMsg.setText("您已成功支付，请耐心等待后台处理您的订单，稍后下拉刷新查看~");
			}
			else
			{
				tvOrderMsg.setText("对不起，订单处理失败，可能是由于影院本地网络问题。您的款项将退回余额账户，烦请再次下单试试~");
			}
		}
		else
		{
			tvOrderMsg.setText(message);
		}
	}

	@Override
	public void onRefresh()
	{
		sendQueryOrderDetail();
	}

	/**
	 * The page shows a single order, so there is nothing more to load.
	 */
	@Override
	public void loadMore()
	{
		
	}
	
}
