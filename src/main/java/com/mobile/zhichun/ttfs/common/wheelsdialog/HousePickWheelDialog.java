/*
 * A two-option picker for house-purchase status that slides up from the bottom of the screen. The
 * Builder stores button labels and listeners. create() inflates the education picker's layout and
 * fills its single wheel with HOUSE. The wheel's change listener keeps both the selected index and
 * its HOUSE text in Builder fields, so the getters return the current choice, for example from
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

/**
 * @Description 购房状态
 * 
 */
@SuppressLint("NewApi")
public class HousePickWheelDialog extends Dialog {
	/**
	 * The wheel lists these entries in order, and the listener indexes this same array by wheel
	 * position, so a wheel index always matches its text.
	 */
	public static String[] HOUSE = { "未购房", "已购房" };

	/**
	 * Uses the same bottom-anchored, full-width, content-height window with the AnimBottom
	 * animation as the other pickers.
	 */
	public HousePickWheelDialog(Context context) {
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
		
		private WheelView mHouseWheel;
		
		/**
		 * Defaults to 0, matching mHouse below, so both getters agree before the wheel is ever
		 * moved.
		 */
		private int mIndex;
		private String mHouse = HOUSE[0];
		/**
		 * Set by create() and used by isDialogShowing() and cancelDialog().
		 */
		private HousePickWheelDialog dialog;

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
		 * Looks up the resource text through the context and casts it to String.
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
		 * Returns the HOUSE entry for the last wheel position, or HOUSE[0] if the wheel never
		 * changed.
		 */
		public String getHouse() {
			return mHouse;
		}

		/**
		 * Position of the choice within HOUSE, in the range 0 to 1.
		 */
		public int getIndex() {
			return mIndex;
		}

		@SuppressLint("InflateParams")
		public HousePickWheelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			dialog = new HousePickWheelDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			// Reuses edu_pick_layout and its wheel id R.id.edu, so any change to that layout also
			// affects this dialog.
			View layout = inflater.inflate(R.layout.edu_pick_layout, null);

			mHouseWheel = (WheelView)layout.findViewById(R.id.edu);
			mHouseWheel.setAdapter(new ArrayWheelAdapter<String>(HOUSE));
			mHouseWheel.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mIndex = newValue;
					// newValue indexes HOUSE directly, so it relies on the adapter having been
					// built from this same array.
					mHouse = HOUSE[newValue];
				}
			});

			// set the ok button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// A label with no listener leaves the button visible, but this code attaches no
				// click handler to it.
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
				// A null label hides the button with GONE, so it takes up no space.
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
				// Hides the cancel button when no label was set.
				layout.findViewById(R.id.cancel).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
