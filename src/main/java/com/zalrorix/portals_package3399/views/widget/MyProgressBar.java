/*
 * Spins its image about its own centre, one full turn per second, at even speed, without end.
 * show() starts a new animation on every call. hide() stops it and uses GONE, so the view also
 * gives up its layout space.
 */
package com.zalrorix.portals_package3399.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zalrorix.portals_package3399.R;

/**
 * A turning wheel shown while an upload runs: show() starts it, hide() stops and hides it.
 */
public class MyProgressBar extends ImageView {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.progress_bar_icon_black);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		startAnimation(turn);
	}

	public void hide() {
		clearAnimation();
		setVisibility(View.GONE);
	}
}
