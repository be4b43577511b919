/*
 * Draws a vertical picker over a WheelAdapter and turns touches into item changes. A
 * GestureDetector feeds drag deltas into doScroll, and mFlingRunnable polls a fling's Scroller and
 * feeds doScroll too. doScroll keeps mScrollingOffset under one row by stepping mCurrentItem
 * through setCurrentItem, the only place listeners are notified. After a release without a fling,
 * or when a fling ends, justify snaps to the nearest row. onDraw reads only mCurrentItem and
 * mScrollingOffset, so each state change just invalidates.
 */
package com.mobile.zhichun.ttfs.common.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：画出当前项上下各 mVisibleItems / 2 项，当前项在中间的高亮条里，label 跟在当前项后面。
 * 上下拖动或甩动切换当前项，松手后停在最近的一项上；每次当前项改变都通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int TEXT_COLOR = 0xff999999;
	private static final int CURRENT_TEXT_COLOR = 0xff333333;
	private static final int CENTER_BG_COLOR = 0x22e91e63;
	private static final int CENTER_LINE_COLOR = 0xffe91e63;

	private WheelAdapter mAdapter;
	/**
	 * Adapter index of the row in the highlight band; setCurrentItem keeps it between 0 and count
	 * minus 1.
	 */
	private int mCurrentItem = 0;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private String mLabel;
	private boolean mCyclic = false;

	private Paint mItemPaint;
	private Paint mCurrentPaint;
	private Paint mCenterPaint;
	/**
	 * Row height in pixels, fixed in init; all scroll arithmetic steps in units of it.
	 */
	private int mItemHeight;

	// 拖动中偏离当前项的像素，正数表示内容被往下拉（露出前面的项）
	private int mScrollingOffset = 0;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int mLastScrollY;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 18 sp in pixels: at scale 2 this is 36 px, and mItemHeight becomes 79 after truncating
		// 79.2.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItemPaint.setTextSize(textSize);
		mItemPaint.setColor(TEXT_COLOR);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mCurrentPaint = new Paint(mItemPaint);
		mCurrentPaint.setColor(CURRENT_TEXT_COLOR);
		mCurrentPaint.setFakeBoldText(true);
		mCenterPaint = new Paint();
		mItemHeight = (int) (textSize * 2.2f);

		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// Halting the scroller and zeroing the offset stop a running fling from moving the wheel
		// over the new data.
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		// 换数据后回到第一项（不通知监听），与省市联动时调用方把值重置为第一项一致
		mCurrentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/**
	 * Moves to the item at index (wrapped round when cyclic, ignored when out of range otherwise)
	 * and tells the changing listeners when the item really changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (mCyclic) {
				// The double modulo keeps the index non-negative: with count 12, -1 % 12 is -1,
				// adding 12 gives 11, and 11 % 12 stays 11.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// Any partial drag is dropped here, which is why doScroll writes its leftover offset back
		// after calling this method.
		mScrollingOffset = 0;
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/**
	 * The text of the item at index, wrapped round when cyclic, or null where there is none.
	 */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (mCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return mAdapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is estimated from a run of zeros as long as the longest item (at least 2) plus the
		// label. It is measured with the bold paint and padded by one row height.
		int maxLength = mAdapter == null ? 2 : Math.max(mAdapter.getMaximumLength(), 2);
		StringBuilder sample = new StringBuilder();
		for (int i = 0; i < maxLength; i++) {
			sample.append('0');
		}
		if (mLabel != null) {
			sample.append(mLabel);
		}
		int width = (int) mCurrentPaint.measureText(sample.toString()) + mItemHeight
				+ getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerY = getHeight() / 2;
		int half = mItemHeight / 2;

		// 中间的高亮条
		mCenterPaint.setColor(CENTER_BG_COLOR);
		// The band is painted before the empty check, so an empty wheel still shows its frame.
		canvas.drawRect(0, centerY - half, width, centerY + half, mCenterPaint);
		mCenterPaint.setColor(CENTER_LINE_COLOR);
		canvas.drawLine(0, centerY - half, width, centerY - half, mCenterPaint);
		canvas.drawLine(0, centerY + half, width, centerY + half, mCenterPaint);

		if (getItemsCount() == 0) {
			return;
		}
		Paint.FontMetrics fm = mItemPaint.getFontMetrics();
		// Shifts the baseline so the middle of the text sits on the row centre. Ascent is
		// negative, so an ascent of -30 and a descent of 8 give a shift of 11.
		float baseShift = -(fm.ascent + fm.descent) / 2;
		// Draws one row past half on each side: 5 visible rows give a range of 3, so rows -3 to 3
		// are drawn and rows entering during a drag are already there.
		int range = mVisibleItems / 2 + 1;
		for (int i = -range; i <= range; i++) {
			String text = getItemText(mCurrentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * mItemHeight + mScrollingOffset + baseShift;
			boolean current = i == 0;
			if (current && mLabel != null) {
				text = text + " " + mLabel;
			}
			canvas.drawText(text, width / 2f, y, current ? mCurrentPaint : mItemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Asks the parent not to intercept, so an enclosing scrolling container does not take
			// over a vertical drag on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = mGestureDetector.onTouchEvent(event);
		// An up that ends a fling is handled by the detector and settles when its runnable
		// finishes; any other up or cancel settles here.
		if (!handled && (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the content by delta pixels, stepping the current item once per item height.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		mScrollingOffset += delta;
		// Integer division truncates toward zero, so steps counts whole rows passed in either
		// direction. With height 79, offset 170 is 2 steps leaving 12, and -170 is -2 steps
		// leaving -12. A positive offset moves to earlier items.
		int steps = mScrollingOffset / mItemHeight;
		int pos = mCurrentItem - steps;
		if (mCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At the first item only the steps actually available are counted, so the leftover
			// offset is computed from them.
			steps = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = mCurrentItem - count + 1;
			pos = count - 1;
		}
		int offset = mScrollingOffset - steps * mItemHeight;
		if (pos != mCurrentItem) {
			setCurrentItem(pos);
		}
		// 非循环时两端不能再往外拉
		if (!mCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
		}
		mScrollingOffset = offset;
		invalidate();
	}

	/**
	 * Settles on the nearest item once the finger is up or the fling is over.
	 */
	private void justify() {
		// Beyond half a row, the remainder is scrolled so doScroll steps the item and notifies
		// listeners; otherwise the offset is simply dropped. With height 79, an offset of 50
		// exceeds 39, so doScroll(29) reaches 79: one step, leftover 0.
		if (mScrollingOffset > mItemHeight / 2) {
			doScroll(mItemHeight - mScrollingOffset);
		} else if (mScrollingOffset < -mItemHeight / 2) {
			doScroll(-mItemHeight - mScrollingOffset);
		}
		mScrollingOffset = 0;
		invalidate();
	}

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			// onFling passes the negated velocity, so previous minus current Y gives a delta with
			// the same sign as a drag in that direction.
			int delta = mLastScrollY - y;
			mLastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !mScroller.isFinished()) {
				postDelayed(this, 16);
			} else {
				justify();
			}
		}
	};

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch cancels a running fling and its pending frame, so the finger takes over
			// from the current offset.
			mScroller.forceFinished(true);
			removeCallbacks(mFlingRunnable);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mLastScrollY = 0;
			int bound = mItemHeight * getItemsCount() * 2;
			mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -bound, bound);
			post(mFlingRunnable);
			return true;
		}
	};
}
