package com.zalrorix.android.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-down refresh header and a bottom loader. Pulling the top down past the
 * header's height and letting go (or calling onRefresh()) fires the OnRefreshListener, isHand()
 * telling which; onRefreshComplete() folds the header. The bottom loader fires the
 * OnBottomRefreshListener when tapped or when the list comes to rest at its end, while its state
 * (set by onBottomRefreshComplete) is BOTTOM_MORE = more to load; BOTTOM_EMPTY = nothing there,
 * BOTTOM_END = all loaded.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	public static final int BOTTOM_MORE = 0, BOTTOM_LOADING = 1, BOTTOM_EMPTY = 2, BOTTOM_END = 3;

	private View header;
	private ProgressBar headerProgress;
	private ImageView headerArrow;
	private TextView headerText;
	private TextView headerUpdatedAt;
	private int headerHeight;
	private int state = DONE;
	private float startY = -1;
	private boolean hand;
	private OnRefreshListener refreshListener;

	private View footerBox;
	private TextView footerNote;
	private int bottomState = BOTTOM_END;
	private OnBottomRefreshListener bottomListener;

	private ImageView backToTop;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		headerArrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight() > 0 ? header.getMeasuredHeight()
				: (int) (60 * getResources().getDisplayMetrics().density);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.pull_to_refresh_header1, this, false);
		footerBox = footer.findViewById(R.id.pull_to_refresh_box);
		footerNote = (TextView) footer.findViewById(R.id.pull_to_refresh_note);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startBottomRefresh();
			}
		});
		addFooterView(footer, null, false);
		setState(DONE);
		onBottomRefreshComplete(BOTTOM_END);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
		bottomListener = listener;
	}

	/** The image shown once the list is scrolled down; tapping it goes back to the top. */
	public void setBackToTopView(ImageView view) {
		backToTop = view;
		backToTop.setVisibility(View.GONE);
		backToTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelection(0);
				backToTop.setVisibility(View.GONE);
			}
		});
	}

	/** True when the running refresh was started by a finger pull. */
	public boolean isHand() {
		return hand;
	}

	/** Shows the refreshing header and fires the refresh listener. */
	public void onRefresh() {
		hand = false;
		startRefresh();
	}

	public void onRefreshComplete() {
		if (state == REFRESHING) {
			headerUpdatedAt.setText(getContext().getString(R.string.update_time)
					+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		setState(DONE);
	}

	public int getBottomState() {
		return bottomState;
	}

	public void onBottomRefreshComplete(int bottomState) {
		this.bottomState = bottomState;
		footerBox.setVisibility(bottomState == BOTTOM_LOADING ? View.VISIBLE : View.GONE);
		footerNote.setText(bottomState == BOTTOM_MORE ? R.string.cache_load_more
				: bottomState == BOTTOM_LOADING ? R.string.loading
						: bottomState == BOTTOM_EMPTY ? R.string.no_content : R.string.loaded);
	}

	private void startRefresh() {
		setState(REFRESHING);
		setSelection(0);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startBottomRefresh() {
		if (bottomState == BOTTOM_MORE && state != REFRESHING && bottomListener != null) {
			onBottomRefreshComplete(BOTTOM_LOADING);
			bottomListener.onRefresh();
		}
	}

	private void setState(int state) {
		this.state = state;
		int top = state == DONE ? -headerHeight : state == REFRESHING ? 0 : header.getPaddingTop();
		header.setPadding(0, top, 0, 0);
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headerArrow.setRotation(state == RELEASE ? 180 : 0);
		headerText.setText(state == REFRESHING ? R.string.doing_update
				: state == RELEASE ? R.string.release_update : R.string.drop_dowm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				int pulled = (int) (ev.getY() - startY) / 2;
				if (pulled > 0) {
					header.setPadding(0, pulled - headerHeight, 0, 0);
					setState(pulled >= headerHeight ? RELEASE : PULL);
					return true;
				}
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				hand = true;
				startRefresh();
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startBottomRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (backToTop != null) {
			backToTop.setVisibility(firstVisibleItem > visibleItemCount ? View.VISIBLE : View.GONE);
		}
	}
}
