/*
 * Custom title bar that inflates its own child layout and offers setters for the title, the back
 * area, the action button and an optional progress bar. invalidateTitle keeps the title
 * container's side padding in step with the progress state. It runs after inflation, when the
 * action button is displayed and when progress is enabled. The progress bar can only become
 * visible after enableTitleProgressBar has set titleProgressEnabled.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

public class TitleLayout extends RelativeLayout {
	
	private TextView tvTitle;
	private Button btnAction;
	
	private LinearLayout layBack;
	private ImageView ivBack;
	//标题栏加载进度条。
	private ProgressBar progressBar;

    private LinearLayout layTitleText;
	private boolean titleProgressEnabled;
	
	public TitleLayout(Context context) {
		super(context);
		init();
	}
	
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
	    arr.recycle();
	    
	    init();
	}

    // 初始化标题布局
	private void init() {
        // The layout is inflated with this view as its parent, so the findViewById lookups that
        // follow search the inflated children.
        View.inflate(getContext(), R.layout.lib_cias_layout_title_bar, this);
        
        layTitleText = (LinearLayout) findViewById(R.id.lay_title_text);
        progressBar = (ProgressBar) findViewById(R.id.title_progress_bar);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        layBack = (LinearLayout) findViewById(R.id.lay_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnAction = (Button) findViewById(R.id.btn_action);
	    
        invalidateTitle();
	}
	
	/**
     * 设置子元素背景样式
     * @param resId
     */
    public void setButtonBackground(int resId) {
    	// Padding is set after the background because setting a background resource can replace a
    	// view's padding with the drawable's own. Both controls get 12dp on the left and right.
    	int dpPaddingMargin = dp2px(12);
    	layBack.setBackgroundResource(resId);
    	btnAction.setBackgroundResource(resId);
    	
        layBack.setPadding(dpPaddingMargin, 0, dpPaddingMargin, 0);
        btnAction.setPadding(dpPaddingMargin, 0, dpPaddingMargin, 0);
    }
    
    public void setBackImageResource(int resid) {
    	ivBack.setImageResource(resid);
    }
	
	public void setBackClickListener(OnClickListener listener) {
		layBack.setOnClickListener(listener);
	}

    /**
     * 显示进度条<p></p>
     * 需要Call enableTitleProgressBar()
     */
    public void showLoadingProgress() {
        // Does nothing until enableTitleProgressBar has been called.
        if (titleProgressEnabled) {
            progressBar.setVisibility(VISIBLE);
        }
    }
    
    public void dismissLoadingProgress() {
        // While progress is enabled, INVISIBLE keeps the bar's space. Otherwise GONE removes it
        // from the layout.
        if (titleProgressEnabled) {
            progressBar.setVisibility(INVISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }
	
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

    public void setTitle(int resid) {
        tvTitle.setText(resid);
    }

	public void displayActionButton(String action, OnClickListener listener) {
		btnAction.setVisibility(VISIBLE);
		btnAction.setText(action);
		btnAction.setOnClickListener(listener);
		
		//to make the title center.
        invalidateTitle();
	}
	
	public Button getActionButton() {
		return btnAction;
	}
	
	public void showBackButton() {
		layBack.setVisibility(VISIBLE);
	}

	public void hideBackButton() {
		layBack.setVisibility(GONE);
	}
	
    public void showActionButton() {
        btnAction.setVisibility(VISIBLE);
    }

    public void hideActionButton() {
        btnAction.setVisibility(GONE);
    }
    
    public void setTitleColor(int color) {
    	tvTitle.setTextColor(color);
    }
    
    /**
     * 启用标题栏进度条。
     */
    public void enableTitleProgressBar() {
        titleProgressEnabled = true;
        invalidateTitle();
    }
    
    void invalidateTitle() {
    	// Both sides reserve 72dp. With progress enabled, the right side adds 18dp for the bar and
    	// 8dp of margin, giving left 72dp and right 98dp. dp2px converts these values to pixels.
    	int dpReservedBG = dp2px(72);
        
        int progressBarWidth = 0;
        if (titleProgressEnabled) {
            int dpProgressWidth = dp2px(18);
            int dpProgressMargin = dp2px(8);
            progressBarWidth = dpProgressWidth + dpProgressMargin;
        }
        
        layTitleText.setPadding(dpReservedBG, 0, dpReservedBG+progressBarWidth, 0);
        
        if (titleProgressEnabled) {
            // 正在加载时保持进度条可见
            progressBar.setVisibility(progressBar.getVisibility() == VISIBLE ? VISIBLE : INVISIBLE);
        } else {
            // Disabled progress removes the bar from the layout entirely.
            progressBar.setVisibility(GONE);
        }
    }
    
    private int dp2px(int dpValue) {
        return ResourceUtil.dp2px(getContext(), dpValue);
    }
}
