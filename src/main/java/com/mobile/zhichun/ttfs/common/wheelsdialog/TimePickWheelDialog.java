/*
 * Lets the user pick a year, month and day from three wheels in a bottom-anchored, full-width
 * dialog and keeps the chosen date in the Builder. create() inflates time_pick_layout, sets each
 * wheel's range and starting item, and attaches listeners that turn wheel indexes into calendar
 * values. The year and month listeners rebuild the day wheel because the number of days depends on
 * both. The day count for each case comes from DateWeekUtil.getMonthDay. Callers read
 * getCurYear/getCurMonth/getCurDay after a button listener fires.
 */
package com.mobile.zhichun.ttfs.common.wheelsdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.common.wheel.NumericWheelAdapter;
import com.mobile.zhichun.ttfs.common.wheel.OnWheelChangedListener;
import com.mobile.zhichun.ttfs.common.wheel.WheelView;
import com.mobile.zhichun.ttfs.utils.DateWeekUtil;

public class TimePickWheelDialog extends Dialog {

	/**
	 * Same window setup as the other pickers: no decor padding, anchored at the bottom, full
	 * width, height wrapping the content.
	 */
	public TimePickWheelDialog(Context context) {
		super(context, R.style.custom_dialog);

		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.AnimBottom); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM; // 设置dialog 在底部
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wl);
	}

	public static class Builder {
		private Context context;
		private SpannableStringBuilder builder;
		private String okText;
		private String cancelText;
		private DialogInterface.OnClickListener okClickListener;
		private DialogInterface.OnClickListener cancelClickListener;
		private TimePickWheelDialog dialog;
		private View contentView;
		private WheelView mMonthWheel;
		private WheelView mDayWheel;
		private WheelView mYearWheel;
		/**
		 * Default date 1990-01-01; the wheels are positioned from these values so that wheel state
		 * and getters agree before any scrolling.
		 */
		private int mMonth = 1;
		private int mDay = 1;
		private int mYear = 1990;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Requires create() to have run, since it reads the stored dialog.
		 */
		public boolean isDialogShowing() {
			return dialog.isShowing();
		}

		/**
		 * Set the Dialog message
		 * 
		 * @param builder
		 * @return
		 */
		public Builder setMessage(SpannableStringBuilder builder) {
			this.builder = builder;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.okText = (String) context.getText(positiveButtonText);
			this.okClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.okText = positiveButtonText;
			this.okClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.cancelText = (String) context.getText(negativeButtonText);
			this.cancelClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.cancelText = negativeButtonText;
			this.cancelClickListener = listener;
			return this;
		}

		public void cancelDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		/**
		 * The three getters return what the wheel listeners last wrote, or the 1990-01-01 defaults
		 * if nothing has changed.
		 */
		public int getCurYear() {
			return mYear;
		}

		public int getCurMonth() {
			return mMonth;
		}

		public int getCurDay() {
			return mDay;
		}

		public TimePickWheelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new TimePickWheelDialog(context);
			dialog.setCanceledOnTouchOutside(false); // 点击外部不消失
			View layout = inflater.inflate(R.layout.time_pick_layout, null);
			mYearWheel = (WheelView) layout.findViewById(R.id.year);
			// Years 1950 through 2015 inclusive, so a wheel index maps back to a year by adding
			// 1950.
			mYearWheel.setAdapter(new NumericWheelAdapter(1950, 2015));
			mYearWheel.setLabel("年");
			// Index 40 is 1950 + 40 = 1990, which matches the mYear default.
			mYearWheel.setCurrentItem(40);
			mYearWheel.setCyclic(false);
			// mDayWheel is assigned further down; this listener reads it only when it runs, not
			// when it is added.
			mYearWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Index to year, e.g. index 25 gives 1975.
					mYear = newValue + 1950;
					// The day wheel takes the new year's month length and keeps the day where
					// it fits, so February 29 becomes 28 in a year that is not a leap year.
					mDayWheel.setAdapter(new NumericWheelAdapter(1,
							DateWeekUtil.getMonthDay(mYear, mMonth)));
					mDay = Math.min(mDay, DateWeekUtil.getMonthDay(mYear, mMonth));
					mDayWheel.setCurrentItem(mDay - 1);
				}
			});
			mMonthWheel = (WheelView) layout.findViewById(R.id.month);
			mMonthWheel.setAdapter(new NumericWheelAdapter(1, 12));
			mMonthWheel.setLabel("月");
			// Cyclic, so scrolling past 12 wraps back to 1; a month is the index plus 1.
			mMonthWheel.setCyclic(true);
			mMonthWheel.setCurrentItem(mMonth - 1);
			mMonthWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Unlike the year listener, a month change always resets the day to 1 instead
					// of clamping it; moving from March 15 to April gives April 1.
					mMonth = newValue + 1;
					mDayWheel.setAdapter(new NumericWheelAdapter(1,
							DateWeekUtil.getMonthDay(mYear, mMonth)));
					mDayWheel.setCurrentItem(0);
					mDay = 1;
				}
			});
			mDayWheel = (WheelView) layout.findViewById(R.id.day);
			// Built after the year and month wheels so its starting range uses the default year
			// and month, from 1 up to getMonthDay(1990, 1).
			mDayWheel.setAdapter(new NumericWheelAdapter(1, DateWeekUtil
					.getMonthDay(mYear, mMonth)));
			mDayWheel.setLabel("日");
			mDayWheel.setCurrentItem(mDay - 1);
			mDayWheel.setCyclic(true);
			mDayWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Index 0 is day 1, so the stored day is the index plus 1; after wrapping on
					// the cyclic wheel it stays within the current month's range.
					mDay = newValue + 1;
				}
			});

			// set the confirm button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// A click handler is attached only when both the text and the listener are set;
				// with no text the button is hidden.
				if (okClickListener != null) {
					((TextView) layout.findViewById(R.id.ok))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Reports BUTTON_POSITIVE with the dialog and does not dismiss
									// it; the listener or cancelDialog must close it.
									okClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.ok).setVisibility(View.GONE);
			}
			// set the cancel button
			if (cancelText != null) {
				((TextView) layout.findViewById(R.id.cancel))
						.setText(cancelText);
				if (cancelClickListener != null) {
					((TextView) layout.findViewById(R.id.cancel))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									cancelClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.cancel).setVisibility(View.GONE);
			}
			// The inflated layout becomes the dialog's whole content; the caller shows the
			// returned dialog.
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
