/*
 * A picker for a height range that slides up from the bottom of the screen. The Builder stores
 * button labels and listeners, and create() fills two wheels, a lower bound and an upper bound,
 * from the same string array supplied by WheelValueUtil. Each wheel's change listener turns the
 * selected entry into an int and stores it in mHeightLow or mHeightHigh. The first entry of either
 * wheel is recorded as -1 instead. Callers read both values through the getters, typically from
 * inside the ok listener.
 */
package com.mobile.zhichun.ttfs.common.wheelsdialog;

import android.annotation.SuppressLint;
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
import com.mobile.zhichun.ttfs.common.wheel.ArrayWheelAdapter;
import com.mobile.zhichun.ttfs.common.wheel.OnWheelChangedListener;
import com.mobile.zhichun.ttfs.common.wheel.WheelView;
import com.mobile.zhichun.ttfs.utils.WheelValueUtil;

/**
 * @Description 身高选择
 * 
 */
@SuppressLint("NewApi")
public class HeightPickWheelRequireDialog extends Dialog {

	/**
	 * Uses the same bottom-anchored, full-width, content-height window setup with the AnimBottom
	 * animation as the single height picker.
	 */
	public HeightPickWheelRequireDialog(Context context) {
		super(context, R.style.custom_dialog);
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setWindowAnimations(R.style.AnimBottom);
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	public static class Builder {
		private Context context;

		private DialogInterface.OnClickListener okClickListener;
		private String okText;

		private DialogInterface.OnClickListener cancelClickListener;
		private String cancelText;

		private SpannableStringBuilder builder;

		private View contentView;

		/**
		 * -1 is both the starting value and the value stored when a wheel sits on its first entry,
		 * so a caller sees -1 until a later entry is picked.
		 */
		private int mHeightLow = -1;
		private int mHeightHigh = -1;
		private HeightPickWheelRequireDialog dialog;
		private WheelView mHeightLowWheel;
		private WheelView mHeightHighWheel;

		/**
		 * Reads the dialog from the latest create(), so it needs create() to have run first.
		 */
		public boolean isDialogShowing() {
			return dialog.isShowing();
		}
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(
				SpannableStringBuilder message) {
			this.builder = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Resolves the resource text through the context and casts it to String.
		 */
		public Builder setPositiveButton(int okText, DialogInterface.OnClickListener listener) {
			this.okText = (String) context.getText(okText);
			this.okClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String okText, DialogInterface.OnClickListener listener) {
			this.okText = okText;
			this.okClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int cancelText,
				DialogInterface.OnClickListener listener) {
			this.cancelText = (String) context.getText(cancelText);
			this.cancelClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String cancelText,
				DialogInterface.OnClickListener listener) {
			this.cancelText = cancelText;
			this.cancelClickListener = listener;
			return this;
		}

		public void cancelDialog() {
			if (dialog != null)
				dialog.dismiss();
		}

		/**
		 * Returns the parsed lower bound, or -1 when no later entry has been chosen.
		 */
		public int getHeightLow() {
			return mHeightLow;
		}
		
		/**
		 * Returns the parsed upper bound, with the same -1 rule as the lower one.
		 */
		public int getHeightHigh() {
			return mHeightHigh;
		}

		@SuppressLint("InflateParams")
		public HeightPickWheelRequireDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new dialog each call, replacing the one held before. The bounds are kept in
			// Builder fields, so they survive across calls, but the wheels are not set back to
			// match them.
			dialog = new HeightPickWheelRequireDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.height_pick_layout1, null);

			mHeightLowWheel = (WheelView)layout.findViewById(R.id.height_low);
			mHeightLowWheel.setLabel("CM");
			// Declared final so both listeners can capture it. Because both wheels use this one
			// array, a given index means the same height on either wheel.
			final String[] heightLow = WheelValueUtil.getHeightLow();
			mHeightLowWheel.setAdapter(new ArrayWheelAdapter<String>(heightLow));
			
			mHeightLowWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Index 0 is stored as -1 without being parsed, so the first entry does not
					// have to be numeric.
					if (newValue == 0) {
						mHeightLow = -1;
					} else {
						// Parses the entry text. Every entry after index 0 must be an integer
						// string, or Integer.valueOf throws NumberFormatException here.
						mHeightLow = Integer.valueOf(heightLow[newValue]);
					}
				}
			});
			
			mHeightHighWheel = (WheelView)layout.findViewById(R.id.height_high);
			mHeightHighWheel.setLabel("CM");
			// Nothing here keeps the upper bound at or above the lower one. Callers that need that
			// order must compare getHeightLow() and getHeightHigh() themselves.
			mHeightHighWheel.setAdapter(new ArrayWheelAdapter<String>(heightLow));
			mHeightHighWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (newValue == 0) {
						mHeightHigh = -1;
					} else {
						// Reads from the same heightLow array, which is valid only because this
						// wheel's adapter was built from it.
						mHeightHigh = Integer.valueOf(heightLow[newValue]);
					}
				}
			});
			// set the ok button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// A label with no listener leaves the button visible, but this code attaches no
				// click handler.
				if (okClickListener != null) {
					((TextView) layout.findViewById(R.id.ok))
							.setOnClickListener(new View.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(View v) {
									okClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// A null label hides the button entirely with GONE.
				layout.findViewById(R.id.ok).setVisibility(View.GONE);
			}
			// set the cancel button
			if (cancelText != null) {
				((TextView) layout.findViewById(R.id.cancel)).setText(cancelText);
				if (cancelClickListener != null) {
					((TextView) layout.findViewById(R.id.cancel))
							.setOnClickListener(new View.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(View v) {
									cancelClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.cancel).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
