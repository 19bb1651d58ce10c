/*
 * Adds pull-to-refresh and load-more to a ListView. Pulling down at the top grows the header by
 * the finger travel divided by OFFSET_RADIO. Pulling up at the end only adds to the counter
 * footerPull. The release branch of onTouchEvent compares those amounts with their thresholds and
 * calls startRefresh or startLoadMore. The refreshing and loading flags block a second request
 * until stopRefresh, stopLoadMore or setPullLoadEnable clears them. All touch events still reach
 * ListView afterwards, so normal scrolling and clicks keep working.
 */
package com.zalrorix.portals_package3399.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;

/**
 * A list with a pull-down header (refresh) and a footer (load more: tap it or pull up past the
 * end). The footer shows only after setPullLoadEnable(true); the listener's onRefresh /
 * onLoadMore run once per gesture until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger travel per pixel the header or footer grows. */
	private static final float OFFSET_RADIO = 1.8f;
	/** A pull-up past this many pixels loads more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	/**
	 * -1 means no press has been seen, so the first move gives a delta of zero instead of a jump.
	 */
	private float lastY = -1;

	private View header;
	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * The 60 dp the header must pass to refresh, and the height it stays at while refreshing.
	 */
	private int headerHeight;

	private View footer;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private boolean footerAdded = false;
	/**
	 * The upward pull at the end of the list, already divided by OFFSET_RADIO; it is only counted,
	 * never drawn as height.
	 */
	private float footerPull = 0;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts collapsed.
		setHeaderHeight(0);
		// false keeps the header from being selected as a row.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the adapter is set, so the adapter ListView wraps it in
		// includes the footer.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Clearing loading here lets a list that was loading accept a new load once it is enabled
		// again.
		loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(false);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		setHeaderState(false);
	}

	public void stopLoadMore() {
		loading = false;
		setFooterState(false);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		}
		// Negative heights from pushing back up are clamped to zero.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	/** ready: released now, the list refreshes. */
	private void setHeaderState(boolean ready) {
		// refreshing wins over ready: during a refresh the spinner and loading text show whatever
		// ready says.
		headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	/** ready: released now, more is loaded. */
	private void setFooterState(boolean ready) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Taps and pulls during a load do nothing; without a listener the list still stays in the
		// loading state until stopLoadMore.
		if (pullLoadEnable && !loading) {
			loading = true;
			setFooterState(false);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(headerHeight);
		setHeaderState(false);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header moves only at the top, while it is already open or the finger goes down.
			// At density 1 the threshold is 60 px, so it takes more than 108 px of finger travel.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (dy / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > headerHeight);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || dy < 0)) {
				footerPull = Math.max(0, footerPull - dy / OFFSET_RADIO);
				setFooterState(footerPull > PULL_LOAD_MORE_DELTA);
			}
			break;
		default:
			lastY = -1;
			// On release an open header refreshes past its threshold and otherwise collapses; a
			// header already refreshing is left alone.
			if (!refreshing && getHeaderHeight() > 0) {
				if (pullRefreshEnable && getHeaderHeight() > headerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					setHeaderState(false);
				}
			}
			// startLoadMore checks pullLoadEnable and loading itself, so no check is needed here.
			if (footerPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			} else if (footerPull > 0) {
				setFooterState(false);
			}
			// The pull is counted per gesture only.
			footerPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
