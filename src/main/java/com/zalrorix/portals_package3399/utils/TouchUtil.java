package com.zalrorix.portals_package3399.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * A parent holds a single TouchDelegate, so calling this for a second child of the same parent
 * replaces the first child's enlarged area.
 */
public class TouchUtil {

	/** Makes v take touches up to extra pixels around it, through its parent's TouchDelegate. */
	public static void createTouchDelegate(final View v, final int extra) {
		final View parent = (View) v.getParent();
		// A view that is not yet attached to a parent gets no larger touch area, and nothing is
		// posted.
		if (parent == null) {
			return;
		}
		// The work is posted so that it runs after the pending layout pass; before layout the hit
		// rect would still be empty.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect r = new Rect();
				// The hit rect is in the parent's coordinates. For example, a 40x40 view at
				// (10,10) with extra 20 gives (-10,-10) to (70,70).
				v.getHitRect(r);
				r.left -= extra;
				r.top -= extra;
				r.right += extra;
				r.bottom += extra;
				parent.setTouchDelegate(new TouchDelegate(r, v));
			}
		});
	}
}
