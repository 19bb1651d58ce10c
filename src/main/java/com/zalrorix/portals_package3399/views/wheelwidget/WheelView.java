/*
 * Draws a vertical number wheel. The current item sits in a highlighted middle band, with rows
 * above and below. Dragging adds finger travel to offset, and each half item height of travel
 * moves currentItem by one and shifts offset back by a full item height. Release snaps offset to
 * zero. The rows come from NumericWheelAdapter, and an index outside it draws nothing.
 */
package com.zalrorix.portals_package3399.views.wheelwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zalrorix.portals_package3399.R;

/**
 * A vertical wheel of the adapter's items: the current one in the middle band, two neighbours
 * above and below; dragging turns it one item per item height.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemHeight;
	private float lastY;
	/**
	 * Finger travel not yet turned into an item change; usually within half an item height, but it
	 * can keep growing once the first or last item is reached.
	 */
	private float offset;

	public WheelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(20 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (36 * density);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts at its first item.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	/** Shows item index in the middle; an index outside the adapter is ignored. */
	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for four digits plus one item height of margin.
		int width = (int) paint.measureText("0000") + itemHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		Drawable band = getResources().getDrawable(R.drawable.wheel_val);
		band.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		band.draw(canvas);
		if (adapter == null) {
			return;
		}
		// With five visible items, i runs from -3 to 3, one extra row past each edge so rows
		// sliding in with offset are drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.DKGRAY);
				// ascent is negative, so subtracting the half sum of ascent and descent centres
				// the text on the row's middle line.
				float y = centerY + i * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(text, getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps scrolling parents from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// With itemHeight 36, a 20 px drag down makes offset 20, above 18, so currentItem
			// drops by one and offset becomes -16.
			while (offset > itemHeight / 2f && currentItem > 0) {
				currentItem--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && adapter != null && currentItem < adapter.getItemsCount() - 1) {
				currentItem++;
				offset += itemHeight;
			}
			break;
		default:
			// Release or cancel keeps the chosen item and drops the partial travel.
			offset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
