/*
 * Horizontally scrolling row of text tabs, one for each page title of a bound ViewPager, with a
 * bar drawn under the selected tab. setViewPager registers this view as the pager's listener,
 * rebuilds the tabs from the adapter and selects the pager's current item. Clicking a tab only
 * moves the pager. The pager's onPageSelected then calls selectTab, which recolours the tabs,
 * scrolls toward the chosen tab and stores mCurrentTab for onDraw to place the bar.
 */
package com.brivezo.lib.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.util.ResourceUtil;

/**
 * 页签条：每页一个页签（页标题），点击页签切换到该页，当前页签下画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = 0xFF1C8964;
	private static final int COLOR_NORMAL = 0xFF707070;

	private final LinearLayout layTabs;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private ViewPager mViewPager;
	private int mCurrentTab;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// HorizontalScrollView does not call onDraw by default, and the indicator bar needs
		// onDraw.
		setWillNotDraw(false);
		layTabs = new LinearLayout(context);
		addView(layTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = ResourceUtil.dp2px(context, 3);
		mIndicatorPaint.setColor(COLOR_SELECTED);
	}

	/** 按页标题建立页签 */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != viewPager) {
			if (mViewPager != null) {
				mViewPager.removeOnPageChangeListener(this);
			}
			mViewPager = viewPager;
			mViewPager.addOnPageChangeListener(this);
		}
		// Tabs are rebuilt from scratch on each call, so calling again after the adapter changes
		// refreshes the titles and the tab count.
		layTabs.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = ResourceUtil.dp2px(getContext(), 16);
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changes only the pager; the highlight follows through onPageSelected.
					mViewPager.setCurrentItem(position);
				}
			});
			// 页签少时平分宽度，多时可横向滚动
			layTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		mCurrentTab = position;
		for (int i = 0; i < layTabs.getChildCount(); i++) {
			((TextView) layTabs.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		View tab = layTabs.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab's centre lines up with the strip's centre. For example, a tab at
			// left 400 with width 100 in a 300-wide strip scrolls to 400 − (300−100)/2 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = layTabs.getChildAt(mCurrentTab);
		if (tab != null) {
			// The bar is 3dp tall along the bottom edge and spans the selected tab from its left
			// to its right.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
