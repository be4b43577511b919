/*
 * A height picker that slides up from the bottom of the screen and fills its full width. The
 * Builder stores button labels and listeners. create() then inflates a layout holding one numeric
 * wheel that runs from 130 to 210 and is labelled CM. The wheel's change listener keeps mHeight in
 * step with the selected item, so getHeight() gives the current choice, for example from inside
 * the ok listener. Each create() builds a new dialog, and cancelDialog() dismisses the dialog that
 * create() built most recently.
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
import com.mobile.zhichun.ttfs.common.wheel.NumericWheelAdapter;
import com.mobile.zhichun.ttfs.common.wheel.OnWheelChangedListener;
import com.mobile.zhichun.ttfs.common.wheel.WheelView;

/**
 * @Description 身高选择
 * 
 */
@SuppressLint("NewApi")
public class HeightPickWheelDialog extends Dialog {

	/**
	 * Applies the custom_dialog theme, then removes the decor padding and pins the window to the
	 * bottom edge with full width, content height and the AnimBottom animation.
	 */
	public HeightPickWheelDialog(Context context) {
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

	/**
	 * Holds the settings for one dialog and, after create(), the selected height, which the getter
	 * reads back.
	 */
	public static class Builder {
		private Context context;

		private DialogInterface.OnClickListener okClickListener;
		private String okText;

		private DialogInterface.OnClickListener cancelClickListener;
		private String cancelText;

		private SpannableStringBuilder builder;

		private View contentView;

		/**
		 * Starts at 165 to match the item create() selects first, so getHeight() returns 165 if
		 * the user never moves the wheel.
		 */
		private int mHeight = 165;
		private HeightPickWheelDialog dialog;
		private WheelView mHeightWheel;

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
		 * Resolves the string resource through the context and casts the result to String before
		 * storing it with the listener.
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

		/**
		 * Has no effect until create() has run, because dialog is only assigned there.
		 */
		public void cancelDialog() {
			if (dialog != null)
				dialog.dismiss();
		}

		/**
		 * Returns the height in centimetres that the wheel last reported, within 130 to 210.
		 */
		public int getHeight() {
			return mHeight;
		}

		@SuppressLint("InflateParams")
		public HeightPickWheelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			dialog = new HeightPickWheelDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.height_pick_layout, null);

			mHeightWheel = (WheelView)layout.findViewById(R.id.height);
			mHeightWheel.setAdapter(new NumericWheelAdapter(130, 210));
			// An item index is the value minus the adapter minimum: 165 - 130 = 35 selects 165.
			mHeightWheel.setCurrentItem(165-130);
			mHeightWheel.setLabel("CM");
			mHeightWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Reverses the index mapping by adding the minimum back: index 35 gives 165
					// and index 80 gives 210.
					mHeight = newValue + 130;
				}
			});
			// set the ok button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// If a label is given with no listener, the button is shown but this code attaches
				// no click handler to it.
				if (okClickListener != null) {
					((TextView) layout.findViewById(R.id.ok))
							.setOnClickListener(new View.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(View v) {
									// Passes the dialog itself and BUTTON_POSITIVE, in the same
									// form as a standard DialogInterface button callback.
									okClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// A null label hides the button with GONE, so it also takes up no space.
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
