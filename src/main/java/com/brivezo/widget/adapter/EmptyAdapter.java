/*
 * ListView adapter that reports zero rows, so a list using it shows only its header and footer
 * views and builds no row views of its own.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有任何行的适配器，只让列表的头部和下拉刷新工作
 */
public class EmptyAdapter extends BaseAdapter {

	public EmptyAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
