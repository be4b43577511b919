/*
 * Crops a square out of a bitmap using two stacked layers: a zoomable picture and, above it, a
 * frame. Both layers read the same square geometry from getSquareLeft, getSquareTop and
 * getSquareSize, so the square that is drawn is the square that is cut. The picture's position
 * lives only in its image matrix: fit() sets it, drags and pinches change it, and checkBounds()
 * pulls it back after each change. clip() maps the square back through that matrix into bitmap
 * pixels. setBitmap may be called before layout, in which case the fit waits until the view has a
 * size.
 */
package com.mobile.zhichun.ttfs.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 剪裁头像的区域：中间一个正方形的剪裁框，框外变暗；图片可以拖动、双指缩放，但总会盖满剪裁框。
 * clip() 取出框里的那一块原图。
 */
public class ClipImageLayout extends RelativeLayout {

	// 剪裁框到左右两边的距离（dp）
	private static final int HORIZONTAL_PADDING_DP = 20;

	private ClipZoomImageView mZoomImageView;
	private ClipBorderView mBorderView;
	private int mHorizontalPadding;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());

		mZoomImageView = new ClipZoomImageView(context);
		mBorderView = new ClipBorderView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mZoomImageView, lp);
		addView(mBorderView, new LayoutParams(lp));
	}

	/**
	 * Shows bitmap fitted to cover the clip square, centred. Called again after each rotation.
	 */
	public void setBitmap(Bitmap bitmap) {
		mZoomImageView.setBitmap(bitmap);
	}

	/**
	 * The part of the shown bitmap inside the clip square, at the bitmap's own resolution, or
	 * null when there is no bitmap.
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}

	/** 剪裁框在本 View 里的位置：左、上、边长 */
	private int getSquareLeft() {
		return mHorizontalPadding;
	}

	private int getSquareSize() {
		// Example: a 1080x1500 view with 40 px padding gives min(1000, 1500) = 1000. Before layout
		// both sizes are 0, and the result is then 1.
		return Math.max(1, Math.min(getWidth() - 2 * mHorizontalPadding, getHeight()));
	}

	private int getSquareTop() {
		// With the example above, top is (1500 - 1000) / 2 = 250.
		return (getHeight() - getSquareSize()) / 2;
	}

	/**
	 * The picture, moved and scaled through its image matrix.
	 */
	private class ClipZoomImageView extends ImageView {
		private Bitmap mBitmap;
		private final Matrix mMatrix = new Matrix();
		/**
		 * Scratch buffer for reading the matrix. Only scale X is read as the scale, because every
		 * change applies the same factor to both axes.
		 */
		private final float[] mValues = new float[9];
		/**
		 * Set when a bitmap arrives before the view has a size; onSizeChanged or clip() later
		 * performs the pending fit.
		 */
		private boolean mNeedFit = false;
		private final ScaleGestureDetector mScaleDetector;
		private float mLastX;
		private float mLastY;
		/**
		 * Pointer count of the previous event. When it changes, the drag anchor is reset so that
		 * adding or lifting a finger does not make the picture jump.
		 */
		private int mLastPointerCount;

		ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
									detector.getFocusX(), detector.getFocusY());
							checkBounds();
							setImageMatrix(mMatrix);
							return true;
						}
					});
		}

		void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			setImageBitmap(bitmap);
			if (getWidth() > 0 && getHeight() > 0) {
				fit();
			} else {
				mNeedFit = true;
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (mNeedFit && w > 0 && h > 0) {
				fit();
			}
		}

		/** 让图片刚好盖满剪裁框并居中 */
		private void fit() {
			mNeedFit = false;
			mMatrix.reset();
			if (mBitmap != null) {
				int size = getSquareSize();
				// The larger ratio makes the short side fill the square. Example: a 2000x1000
				// bitmap with a 1000 px square gives max(0.5, 1.0) = 1.0, and the image is then
				// centred in the view.
				float scale = Math.max((float) size / mBitmap.getWidth(),
						(float) size / mBitmap.getHeight());
				mMatrix.postScale(scale, scale);
				mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
						(getHeight() - mBitmap.getHeight() * scale) / 2);
			}
			setImageMatrix(mMatrix);
		}

		/** 缩放不小于盖满剪裁框的比例，平移不露出剪裁框 */
		private void checkBounds() {
			if (mBitmap == null) {
				return;
			}
			int left = getSquareLeft();
			int top = getSquareTop();
			int size = getSquareSize();
			float minScale = Math.max((float) size / mBitmap.getWidth(),
					(float) size / mBitmap.getHeight());
			mMatrix.getValues(mValues);
			float scale = mValues[Matrix.MSCALE_X];
			if (scale < minScale) {
				mMatrix.postScale(minScale / scale, minScale / scale, getWidth() / 2f,
						getHeight() / 2f);
				mMatrix.getValues(mValues);
				scale = mValues[Matrix.MSCALE_X];
			}
			float tx = mValues[Matrix.MTRANS_X];
			float ty = mValues[Matrix.MTRANS_Y];
			float w = mBitmap.getWidth() * scale;
			float h = mBitmap.getHeight() * scale;
			float dx = 0;
			float dy = 0;
			// Since the scale is now at least minScale, the image is at least as large as the
			// square on each axis. So at most one edge per axis can be inside the square, and it
			// is shifted back to line up with the square's edge.
			if (tx > left) {
				dx = left - tx;
			} else if (tx + w < left + size) {
				dx = left + size - (tx + w);
			}
			if (ty > top) {
				dy = top - ty;
			} else if (ty + h < top + size) {
				dy = top + size - (ty + h);
			}
			mMatrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mBitmap == null) {
				return true;
			}
			// The scale detector sees every event first; the same MOVE event then also pans by how
			// far the pointer midpoint has moved.
			mScaleDetector.onTouchEvent(event);
			// 多指时用各手指的中点来拖动
			int count = event.getPointerCount();
			float x = 0;
			float y = 0;
			for (int i = 0; i < count; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= count;
			y /= count;
			// Example: when a second finger goes down, the count goes from 1 to 2. The anchor
			// jumps to the new midpoint, so the next MOVE pans from there.
			if (count != mLastPointerCount) {
				mLastX = x;
				mLastY = y;
				mLastPointerCount = count;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBounds();
				setImageMatrix(mMatrix);
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastPointerCount = 0;
				break;
			default:
				break;
			}
			return true;
		}

		Bitmap clip() {
			if (mBitmap == null) {
				return null;
			}
			// Applies a fit still pending from setBitmap, so the mapping below uses the fitted
			// matrix.
			if (mNeedFit) {
				fit();
			}
			mMatrix.getValues(mValues);
			float scale = mValues[Matrix.MSCALE_X];
			float tx = mValues[Matrix.MTRANS_X];
			float ty = mValues[Matrix.MTRANS_Y];
			int bw = mBitmap.getWidth();
			int bh = mBitmap.getHeight();
			// 剪裁框换算到原图上的坐标
			int size = Math.round(getSquareSize() / scale);
			// Example: a 1000 px square at scale 0.5 covers 2000 bitmap px. The size is clamped to
			// the bitmap's shorter side and to at least 1, so createBitmap always gets a valid
			// square.
			size = Math.max(1, Math.min(size, Math.min(bw, bh)));
			int x = Math.round((getSquareLeft() - tx) / scale);
			int y = Math.round((getSquareTop() - ty) / scale);
			// Clamps the corner so the whole square lies inside the bitmap even when rounding
			// pushes it a pixel past the edge.
			x = Math.max(0, Math.min(x, bw - size));
			y = Math.max(0, Math.min(y, bh - size));
			return Bitmap.createBitmap(mBitmap, x, y, size, size);
		}
	}

	/**
	 * The dimmed frame round the clip square and its white border.
	 */
	private class ClipBorderView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float mBorderWidth;

		ClipBorderView(Context context) {
			super(context);
			mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					getResources().getDisplayMetrics());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int left = getSquareLeft();
			int top = getSquareTop();
			int size = getSquareSize();
			int width = getWidth();
			int height = getHeight();

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xaa000000);
			// The four rectangles above, below, left and right of the square dim everything except
			// the square itself.
			canvas.drawRect(0, 0, width, top, mPaint);
			canvas.drawRect(0, top + size, width, height, mPaint);
			canvas.drawRect(0, top, left, top + size, mPaint);
			canvas.drawRect(left + size, top, width, top + size, mPaint);

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(mBorderWidth);
			canvas.drawRect(left, top, left + size, top + size, mPaint);
		}
	}
}
