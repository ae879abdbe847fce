/*
 * Base activity that wraps every page in a layout holding a TitleLayout bar above a RelativeLayout
 * root. onCreate installs that layout and sets the default back listener and the title. It then
 * looks up optional drawables by name in the app's package to style the bar, and logs a hint for
 * each one that is missing. The setContentView overloads put subclass content into the root, below
 * the bar unless the caller passes its own layout params.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivezo.lib.special.movie.R;

public class ActivityBaseCommonTitle extends ActivityBase {
    private static final int ID_TITLE_BACK_TEXT = R.string.common_title_bar_back_text;
	private final static String ID_TITLE_BACKGROUND = "common_title_bar_background";
	//标题栏后退按钮图。
	private final static String ID_TITLE_BACK_DRAWABLE = "common_title_bar_back_drawable";
	//标题栏按钮背景。
	private final static String ID_TITLE_BUTTON_BACKGROUND = "common_title_bar_button_background";
	
	protected TitleLayout layTitleBar;
    protected RelativeLayout layRoot;
    
    //default listener for the title bar back button.
    private View.OnClickListener mDefaultBackListener = new DefaultClickedBackListener();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass is called directly because the overrides here add into layRoot, which
        // stays null until initView runs.
        super.setContentView(R.layout.lib_cias_activity_common_title);
        initView();
        
        // getIdentifier returns 0 when no drawable with that name exists in this package, so only
        // positive IDs are applied.
        int bgResId = getResources().getIdentifier(ID_TITLE_BACKGROUND, "drawable", getPackageName());
        if(bgResId > 0) {
			layTitleBar.setBackgroundResource(bgResId);
        } else {
        	Log.w(TAG, "You can add drawable resource which name is \""
					+ ID_TITLE_BACKGROUND + "\" for the common title bar background.");
        }
        int backResId = getResources().getIdentifier(ID_TITLE_BACK_DRAWABLE, "drawable", getPackageName());
        if (backResId > 0) {
            layTitleBar.setBackImageResource(backResId);
        } else {
        	Log.w(TAG, "You can add drawable resource which name is \""
					+ ID_TITLE_BACK_DRAWABLE + "\" for the common title bar back button image drawable.");
        }
        int buttonBgResId = getResources().getIdentifier(ID_TITLE_BUTTON_BACKGROUND, "drawable", getPackageName());
        if (buttonBgResId > 0) {
            layTitleBar.setButtonBackground(buttonBgResId);
        } else {
        	Log.w(TAG, "You can add drawable resource which name is \""
					+ ID_TITLE_BUTTON_BACKGROUND + "\" for the common title bar button background drawable.");
        }
    }
    
    private void initView() {
        layRoot = (RelativeLayout) findViewById(R.id.lay_root);
        layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        
        layTitleBar.setBackClickListener(mDefaultBackListener);
        layTitleBar.setTitle(getTitle());
    }
    
    /*
     * 将页面内容添加到标题栏下方。
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent and null params are passed on, so the content gets
        // the below-title-bar rule.
        setContentView(View.inflate(mContext, layoutResID, null), null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Caller-supplied params are used unchanged, so the content is placed below the bar only
        // if those params say so.
        if (params != null) {
            layRoot.addView(view, params);
        } else {
        	//place the content below the title bar.
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        	lp.addRule(RelativeLayout.BELOW, R.id.lay_title_bar);
        	layRoot.addView(view, lp);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the title padding from invalidateTitle whenever the window regains focus, so
        // later changes to the progress state are picked up.
        if (hasFocus) {
        	layTitleBar.invalidateTitle();
        }
    }
    
    /**
     * 添加子元素View到当前root view中。
     * @param child
     */
    protected void addView(View child) {
        // The child fills the root with no BELOW rule, so unlike setContentView it can cover the
        // title bar area.
        layRoot.addView(child, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }
    
    /**
     * 获取root view。
     * @return
     */
    protected RelativeLayout getRootView() {
        return layRoot;
    }
    
    /**
     * 设置root view的背景。
     * @param resId
     */
    protected void setBackground(int resId) {
        layRoot.setBackgroundResource(resId);
    }
    
    protected void setTitleText(int resId) {
        setTitleText(getText(resId));
    }
    
    protected void setTitleText(CharSequence title) {
        layTitleBar.setTitle(title);
    }
    
    protected void setTitleBarPaddingBottom(int padding) {
    	// Keeps the bar's left, top and right padding and replaces only the bottom value.
    	layTitleBar.setPadding(layTitleBar.getPaddingLeft(), layTitleBar.getPaddingTop(), layTitleBar.getPaddingRight(), padding);
    }
    
    private class DefaultClickedBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            performBackPressed();
        }
        
    }
}
