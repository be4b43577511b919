/*
 * Builds one outlined, single-line TextView per string and adds them to the FlowLayout parent in
 * input order. Both setTags overloads end in the varargs one, and each view comes fresh from
 * createTagView.
 */
package com.mobile.zhichun.ttfs.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.List;

/**
 * 标签组：每个标签是一个小 TextView，按 FlowLayout 的方式一行行排开。setTags 会先清掉旧标签。
 */
public class TagGroup extends FlowLayout {

	private static final int TAG_TEXT_COLOR = 0xffe91e63;
	private static final int TAG_BORDER_COLOR = 0xffe91e63;

	public TagGroup(Context context) {
		super(context);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTags(List<String> tagList) {
		// An empty list still clears the group through the varargs overload.
		setTags(tagList.toArray(new String[tagList.size()]));
	}

	public void setTags(String... tags) {
		removeAllViews();
		for (String tag : tags) {
			addView(createTagView(tag));
		}
	}

	private TextView createTagView(String tag) {
		float density = getResources().getDisplayMetrics().density;
		TextView view = new TextView(getContext());
		view.setText(tag);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setTextColor(TAG_TEXT_COLOR);
		view.setSingleLine(true);
		// At density 2 this gives 20 px of padding on each side and 6 px above and below.
		int padH = (int) (10 * density);
		int padV = (int) (3 * density);
		view.setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(12 * density);
		// The stroke is density truncated to whole pixels but never below 1, so a density of 0.75
		// still draws a 1 px border.
		bg.setStroke(Math.max(1, (int) density), TAG_BORDER_COLOR);
		bg.setColor(0x00000000);
		view.setBackground(bg);
		return view;
	}
}
