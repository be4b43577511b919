/*
 * Serves array elements to WheelView as strings. The constructor scans the array once for the
 * longest toString() length, so later edits to the elements do not change getMaximumLength.
 */
package com.mobile.zhichun.ttfs.common.wheel;

/**
 * Wheel adapter over an array: item i is items[i] as text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T mItems[];
	// 最长一项的字符数，WheelView 用它估算宽度
	private int mLength;

	public ArrayWheelAdapter(T items[]) {
		mItems = items;
		int length = 0;
		for (T item : items) {
			if (item != null && item.toString().length() > length) {
				length = item.toString().length();
			}
		}
		mLength = length;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes and null elements both give null, which WheelView draws as an empty
		// row.
		if (index >= 0 && index < mItems.length && mItems[index] != null) {
			return mItems[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return mLength;
	}
}
