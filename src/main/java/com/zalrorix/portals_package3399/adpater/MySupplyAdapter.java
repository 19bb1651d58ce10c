/*
 * Backs a ViewPager of MySupplyFragment pages, each built from its page index alone.
 */
package com.zalrorix.portals_package3399.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalrorix.portals_package3399.fragment.MySupplyFragment;

/**
 * 我的供求的三页：0 全部，1 供应，2 求购
 */
public class MySupplyAdapter extends FragmentPagerAdapter {

	public MySupplyAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The position is the fragment's only input, so each page's content depends on newInstance
		// handling that index.
		return MySupplyFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// Must stay in step with the indices newInstance handles. A larger count would request
		// pages past index 2.
		return 3;
	}
}
