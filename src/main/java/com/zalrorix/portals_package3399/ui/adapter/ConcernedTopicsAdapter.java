/*
 * Shows the followed list with the same rows and behavior as HotTopicsAdapter, and adds nothing of
 * its own.
 */
package com.zalrorix.portals_package3399.ui.adapter;

import android.support.v4.app.FragmentActivity;

/**
 * 关注列表：行的样式与热门话题相同。
 */
public class ConcernedTopicsAdapter extends HotTopicsAdapter {

	public ConcernedTopicsAdapter(FragmentActivity activity, String TAG) {
		super(activity, TAG);
	}
}
