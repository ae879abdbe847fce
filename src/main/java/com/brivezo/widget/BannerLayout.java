/*
 * Auto-rotating banner: a ViewPager with a circle page indicator, whose page advances every three
 * seconds while a message loop runs. The loop lives in a static Handler that reaches the layout
 * only through a weak reference, so queued messages don't keep the view alive. Each handled
 * message moves to the next page and posts the next message. onAttachedToWindow and resume start
 * the loop, and pause and onDetachedFromWindow end it by removing the pending message.
 */
package com.brivezo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brivezo.lib.special.movie.R;
import com.brivezo.lib.vpi.CirclePageIndicator;

import java.lang.ref.WeakReference;

/**
 * 自定义滚动广告栏
 */
public class BannerLayout extends RelativeLayout {
    
    private static final int MSG = 0;
    private ViewPager viewPager;
    private CirclePageIndicator indicators;
    /**
     * Read only when a loop is being started; setting it to false does not stop a loop that is
     * already running, only pause or detach does.
     */
    private boolean isRotate = true;
    
    private RotateHandler mRotateHandler;
    
    public BannerLayout(Context context) {
        super(context);
        init();
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public void setRotate(boolean isRotate) {
        this.isRotate = isRotate;
    }
    
    private void init(){
        mRotateHandler = new RotateHandler(this);
        LayoutInflater.from(getContext()).inflate(R.layout.lib_cias_layout_banner, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicators = (CirclePageIndicator) findViewById(R.id.indicators);
    }
    
    public void setAdapter(PagerAdapter adapter){
        viewPager.setAdapter(adapter);
        // The indicator is bound after the adapter is set, so it is linked to a pager that already
        // has its pages.
        indicators.setViewPager(viewPager);
    }
    
    public void setIndicatorFillColor(int fillColor){
        indicators.setFillColor(fillColor);
    }
    
    public void setIndicatorPageColor(int pageColor){
        indicators.setPageColor(pageColor);
    }
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }
    
    public void resume() {
        if(isRotate){
            // The first page change comes 3 seconds after resume.
            // 先移除未执行的一步，保证只有一个轮播循环
            mRotateHandler.removeMessages(MSG);
            mRotateHandler.sendMessageDelayed(mRotateHandler.obtainMessage(MSG), 3000L);
        }
    }
    
    public void pause() {
        mRotateHandler.removeMessages(MSG);
    }
    
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isRotate){
            mRotateHandler.removeMessages(MSG);
            // Sent with no delay, so on attach the pager advances one page at once and then every
            // three seconds.
            mRotateHandler.sendMessage(mRotateHandler.obtainMessage(MSG));
        }
    }
    
    @Override
    public boolean isActivated() {
        return super.isActivated();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending message ends the loop, because handleMessage is the only place that
        // reposts it.
        mRotateHandler.removeMessages(MSG);
    }
    
    private static class RotateHandler extends Handler{
        
        private WeakReference<BannerLayout> mLayout;
        
        public RotateHandler(BannerLayout layout) {
            this.mLayout = new WeakReference<BannerLayout>(layout);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // If the layout has already been collected, the message is dropped without a repost,
            // which ends the loop.
            if(mLayout == null || mLayout.get() == null)
                return;
            ViewPager viewPager = mLayout.get().viewPager;
            if(viewPager != null && viewPager.getAdapter() != null) {
                int count = viewPager.getAdapter().getCount();
                if(count > 0) {
                    // Adding count before the modulo keeps the index non-negative; with 3 pages
                    // and current page 2, (2 + 3 + 1) % 3 = 0, which wraps to the first page.
                    int index = (viewPager.getCurrentItem() + count + 1) % count;
                    if(index < count)
                        viewPager.setCurrentItem(index, true);
                }
            }
            // The repost happens even with no adapter or no pages, so the loop keeps polling until
            // removed and starts rotating once pages appear.
            sendMessageDelayed(obtainMessage(MSG), 3000L);
        }
    }

}
