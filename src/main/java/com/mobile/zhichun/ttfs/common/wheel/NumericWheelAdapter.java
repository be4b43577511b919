/*
 * Computes every item from the two bounds on request and stores no list, so a wide range costs no
 * extra memory.
 */
package com.mobile.zhichun.ttfs.common.wheel;

/**
 * Wheel adapter over the whole numbers from minValue to maxValue, both included: item i is
 * minValue + i.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: min 1 and max 12 give 12 items, and index 11 yields 12.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(mMinValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Width of the widest bound in characters; for example, -5 to 10 gives 2 because the minus
		// sign counts.
		return Math.max(Integer.toString(mMinValue).length(),
				Integer.toString(mMaxValue).length());
	}
}
