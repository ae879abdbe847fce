/*
 * Draws one dot for each page of a bound ViewPager and fills the dot of the current page.
 * setViewPager registers this view as the pager's listener, removing it from any earlier pager.
 * The adapter count is read again on every measure and draw. onPageSelected updates the current
 * index and redraws. Dots have a 3dp radius and sit four radii apart, centre to centre.
 */
package com.brivezo.lib.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.util.ResourceUtil;

/**
 * 圆点页码指示器：每页一个圆点，当前页用填充色
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = ResourceUtil.dp2px(context, 3);
		mPaintPage.setColor(0xFFFFFFFF);
		mPaintFill.setColor(0xFF1C8964);
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != viewPager) {
			if (mViewPager != null) {
				mViewPager.removeOnPageChangeListener(this);
			}
			mViewPager = viewPager;
			mViewPager.addOnPageChangeListener(this);
		}
		// Re-syncs the page and size even when the same pager is set again, because its adapter
		// count may have changed.
		mCurrentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	public void setPageColor(int pageColor) {
		mPaintPage.setColor(pageColor);
		invalidate();
	}

	private int getCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 圆点直径 2r，圆点间隔 2r
		int count = getCount();
		// Fits count dots of diameter 2r with a 2r gap between each pair: (4·count−2)·r plus
		// padding, plus 1 to cover the int truncation. For example, 3 dots at r=6px need 60px
		// before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count * 4 - 2) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// 一排圆点在控件中居中
		float total = (count * 4 - 2) * mRadius;
		// Starts at the left edge of the centred row plus one radius, because drawCircle takes the
		// circle's centre.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * 4 * mRadius, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
