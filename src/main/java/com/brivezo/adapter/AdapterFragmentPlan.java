/*
 * Pages a fixed array of fragments, one per plan date, and uses the date string at the same index
 * as each page's title.
 */
package com.brivezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 排期页面的 Adapter：每页一个日期的排期，页标题为该日期。
 */
public class AdapterFragmentPlan extends FragmentPagerAdapter {
	private Fragment[] mFragments;
	/**
	 * The fragments array and this list must line up by index, because getPageTitle reads the date
	 * at the same position that getItem uses for the fragment.
	 */
	private List<String> mPlanDates;

	public AdapterFragmentPlan(FragmentManager fm, Fragment[] fragments, List<String> planDates) {
		super(fm);
		mFragments = fragments;
		mPlanDates = planDates;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mPlanDates.get(position);
	}
}
