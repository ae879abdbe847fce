/*
 * Base for expandable-list adapters in which the child count and the child items are worked out
 * from the group object itself. The framework's position-based calls look up the group by index
 * and delegate to the two abstract group-based methods. Ids are plain positions and are declared
 * unstable.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.util.CollectionUtil;

import java.util.List;

/**
 * 分组列表适配器基类：子项由分组对象决定
 */
public abstract class ExpandableAdapterBase<G, C> extends BaseExpandableListAdapter {
	protected Context mContext;
	protected List<G> data;

	public ExpandableAdapterBase(Context context) {
		mContext = context;
	}

	public List<G> getData() {
		return data;
	}

	/** 替换全部分组 */
	public void setData(List<G> data) {
		// Keeps the caller's list itself rather than a copy, so getData returns that same list and
		// edits to it show after the next notifyDataSetChanged.
		this.data = data;
		notifyDataSetChanged();
	}

	/** 分组的子项数 */
	protected abstract int getChildrenCount(G group);

	/** 分组内的子项 */
	protected abstract C getChild(G group, int childPosition);

	@Override
	public int getGroupCount() {
		return CollectionUtil.size(data);
	}

	@Override
	public G getGroup(int groupPosition) {
		return CollectionUtil.get(data, groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Subclasses receive whatever getGroup returns for this position and must cope with it.
		return getChildrenCount(getGroup(groupPosition));
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return getChild(getGroup(groupPosition), childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
