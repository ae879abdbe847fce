/*
 * Full-area placeholder that shows either a spinner with the loading text, or the no-data text
 * with an underlined retry link. It starts in the loading state and makes itself visible whenever
 * either state is shown; callers hide it themselves once content is ready. The link only responds
 * once setLinkClickListener has been given a listener.
 */
package com.brivezo.improver.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

/**
 * 空白页：加载中状态，或无数据提示加一个重试链接
 */
public class EmptyLayout extends LinearLayout {
	private final ProgressBar progressBar;
	private final TextView tvTip;
	private final TextView tvLink;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 盖在内容上时拦下点击
		setClickable(true);
		// 12dp converted to pixels, used as padding around the tip and the link.
		int padding = ResourceUtil.dp2px(context, 12);

		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvTip = new TextView(context);
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setPadding(padding, padding, padding, padding);
		addView(tvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvLink = new TextView(context);
		tvLink.setText("点击重试");
		tvLink.setTextColor(0xFF1C8964);
		// Adds the underline to the existing paint flags rather than replacing them.
		tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvLink.setPadding(padding, padding, padding, padding);
		addView(tvLink, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		showLoadingProgress();
	}

	/** 重试链接的点击 */
	public void setLinkClickListener(View.OnClickListener l) {
		tvLink.setOnClickListener(l);
	}

	/** 显示加载中 */
	public void showLoadingProgress() {
		// Made visible again in case a caller hid the layout after an earlier load.
		setVisibility(VISIBLE);
		progressBar.setVisibility(VISIBLE);
		tvTip.setText(R.string.lib_prl_loading_label);
		// The retry link is hidden while loading, so it cannot be tapped during a request.
		tvLink.setVisibility(GONE);
	}

	/** 显示无数据提示和重试链接 */
	public void showNoDataTip() {
		setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		tvTip.setText(R.string.lib_prl_no_data_label_default);
		tvLink.setVisibility(VISIBLE);
	}
}
