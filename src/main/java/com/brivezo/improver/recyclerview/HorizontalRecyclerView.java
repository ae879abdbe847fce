/*
 * RecyclerView that installs a horizontal, non-reversed LinearLayoutManager in its XML
 * constructor, so layouts need not set one.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向滚动的 RecyclerView，自带横向布局管理器
 */
public class HorizontalRecyclerView extends RecyclerView {

	public HorizontalRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
	}
}
