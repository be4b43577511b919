/*
 * Reports scroll direction by overriding onScrollChanged, which ScrollView calls with the new and
 * the previous offsets. The listener is optional and can be replaced at any time.
 */
package com.mobile.zhichun.ttfs.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动方向告诉监听者的 ScrollView。
 */
public class ObservableScrollView extends ScrollView {

	/** 回到了顶部 */
	public static final int SCROLL_TOP = 0;
	/** 往上滚（看前面的内容） */
	public static final int SCROLL_UP = 1;
	/** 往下滚（看后面的内容） */
	public static final int SCROLL_DOWN = 2;

	public interface ScrollListener {
		/**
		 * @param oritention SCROLL_TOP, SCROLL_UP or SCROLL_DOWN
		 */
		void scrollOritention(int oritention);
	}

	private ScrollListener mScrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener listener) {
		this.mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener == null) {
			return;
		}
		// Reaching the top takes precedence over direction: scrolling up to offset 0 reports
		// SCROLL_TOP, not SCROLL_UP. A change where t stays equal reports nothing.
		if (t <= 0) {
			mScrollListener.scrollOritention(SCROLL_TOP);
		} else if (t > oldt) {
			mScrollListener.scrollOritention(SCROLL_DOWN);
		} else if (t < oldt) {
			mScrollListener.scrollOritention(SCROLL_UP);
		}
	}
}
