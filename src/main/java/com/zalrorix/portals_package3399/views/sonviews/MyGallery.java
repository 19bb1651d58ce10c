/*
 * Turns a fling of any speed into one directional key step, so the Gallery moves exactly one item.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves one picture per fling.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX (finger moving right) maps to DPAD_LEFT, the previous item;
		// returning true consumes the fling.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
