/*
 * Builds the new-user guide as a ViewPager of full-size pictures with a row of dots under it.
 * getView inflates the layout, adds one dot per picture and installs the adapter. Every page
 * change goes through showPage, which highlights the matching dot and shows the start button only
 * on the last page. The caller's listener is put on that button, and end releases the pages when
 * the screen closes.
 */
package com.zalrorix.portals_package3399.views.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrorix.portals_package3399.R;

/**
 * New user guide: the guide pictures, paged by swiping, with a dot per picture; the start button shows on
 * the last picture.
 */
public class GuideView {

	/**
	 * Sets the page order; its length fixes the page count, the number of dots and which page is
	 * last.
	 */
	private final int[] guides = new int[] { R.drawable.guide01, R.drawable.guide02, R.drawable.guide03,
			R.drawable.guide04 };

	private Activity activity;
	private View mainView;
	private ViewPager pager;
	private LinearLayout dots;
	private View startBtn;

	public GuideView(Activity activity) {
		this.activity = activity;
	}

	public View getView(View.OnClickListener startListener) {
		mainView = activity.getLayoutInflater().inflate(R.layout.guides, null);
		pager = (ViewPager) mainView.findViewById(R.id.ScrollLayout);
		dots = (LinearLayout) mainView.findViewById(R.id.llayout);
		startBtn = mainView.findViewById(R.id.startBtn);
		startBtn.setOnClickListener(startListener);
		for (int i = 0; i < guides.length; i++) {
			ImageView dot = new ImageView(activity);
			dot.setPadding(5, 5, 5, 5);
			dots.addView(dot);
		}
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Applies the first page's state at once, because the page listener is not called for the
		// initial page.
		showPage(0);
		return mainView;
	}

	private void showPage(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.pointed : R.drawable.point);
		}
		// With four pictures, the button shows only at position 3.
		startBtn.setVisibility(position == guides.length - 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The guide is over: its pages are let go.
	 */
	public void end() {
		// getView may never have run, which leaves pager null.
		if (pager != null) {
			pager.setAdapter(null);
			pager.removeAllViews();
		}
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guides.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(activity);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(guides[position]);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
