/*
 * Base fragment that stores the host activity as mContext when attached, so subclasses have a
 * context from onAttach onward.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类，mContext 为宿主 Activity。
 */
public class FragmentBase extends Fragment {
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
}
