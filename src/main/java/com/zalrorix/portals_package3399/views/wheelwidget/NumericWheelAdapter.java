package com.zalrorix.portals_package3399.views.wheelwidget;

/**
 * The numbers min..max of a WheelView; item i is min + i, written plainly.
 */
public class NumericWheelAdapter {

	private int min;
	private int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		// The range is inclusive: min 1 and max 12 give 12 items. If max is below min, the count
		// is zero or negative.
		return max - min + 1;
	}

	/** The text of item index, null outside the range. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(min + index);
	}
}
