/*
 * Adds nothing beyond the two constructors, so swiping and setCurrentItem behave exactly as in the
 * support ViewPager.
 */
package com.mobile.zhichun.ttfs.common.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页三个 Tab 的 ViewPager；Tab 点击时用 setCurrentItem 切页，滑动也能切页。
 */
public class MainViewPager extends ViewPager {

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
