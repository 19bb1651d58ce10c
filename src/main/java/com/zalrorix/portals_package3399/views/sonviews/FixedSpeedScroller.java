package com.zalrorix.portals_package3399.views.sonviews;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose every scroll takes mDuration ms (put into a ViewPager to set its page speed).
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * Default duration in ms, used until setmDuration changes it.
	 */
	private int mDuration = 1500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setmDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * The duration the caller asks for is ignored. Both overloads use mDuration, so every page
	 * scroll takes the same time.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
