/*
 * Lets the user pick one of the three MARRY entries from a wheel shown in a bottom sheet dialog.
 * Builder collects button labels and click listeners, and create() inflates marry_pick_layout,
 * binds the wheel to MARRY and connects the ok and cancel views. A change listener copies the
 * current wheel position and its entry into Builder, where getIndex() and getMarry() read them.
 * Both start at index 0 and MARRY[0]. The dialog reference used by isDialogShowing() and
 * cancelDialog() exists only after create().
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
import com.mobile.zhichun.ttfs.common.wheel.ArrayWheelAdapter;
import com.mobile.zhichun.ttfs.common.wheel.OnWheelChangedListener;
import com.mobile.zhichun.ttfs.common.wheel.WheelView;

public class MarryPickWheelDialog extends Dialog {

	/**
	 * Anchors the window to the bottom with full width and content height, adds the AnimBottom
	 * animation and clears decor padding so nothing insets the sheet.
	 */
	public MarryPickWheelDialog(Context context) {
		super(context, R.style.custom_dialog);
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.AnimBottom);
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	/**
	 * Three entries, indexed 0 to 2 on the wheel in this order.
	 */
	public static String[] MARRY = new String[] { "未婚","离异","丧偶" };

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener okClickListener;
		private DialogInterface.OnClickListener cancelClickListener;
		private String okText;
		private String cancelText;
		private SpannableStringBuilder builder;
		private MarryPickWheelDialog dialog;
		private View contentView;
		private WheelView mMarryWheel;
		/**
		 * Default pair is index 0 and MARRY[0] until the wheel reports a change.
		 */
		private String mMarry = MARRY[0];
		private int mIndex;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * dialog is only assigned by create(), so this assumes create() has run.
		 */
		public boolean isDialogShowing() {
			return dialog.isShowing();
		}

		public Builder setMessage(SpannableStringBuilder message) {
			this.builder = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/**
		 * Requires a plain-text resource, because getText's CharSequence result is cast to String.
		 */
		public Builder setPositiveButton(int okText,
				DialogInterface.OnClickListener listener) {
			this.okText = (String) context.getText(okText);
			this.okClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String okText,
				DialogInterface.OnClickListener listener) {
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
		 * Before create() this does nothing; after it, it dismisses the dialog from the latest
		 * create().
		 */
		public void cancelDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public String getMarry() {
			return mMarry;
		}
		
		public int getIndex() {
			return mIndex;
		}

		/**
		 * Reads the labels and listeners set so far; calling it again replaces the stored dialog
		 * with a new one.
		 */
		public MarryPickWheelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new MarryPickWheelDialog(context);
			// Prevents an outside tap from closing the sheet.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.marry_pick_layout,
					null);
			mMarryWheel = (WheelView) layout.findViewById(R.id.marry);
			mMarryWheel.setAdapter(new ArrayWheelAdapter<String>(MARRY));
			// For example, landing on position 2 sets mIndex to 2 and mMarry to MARRY[2].
			mMarryWheel.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mIndex = newValue;
					mMarry = MARRY[newValue];
				}
			});

			// A null label hides the ok view; a label without a listener is shown but has no click
			// handler attached here.
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				if (okClickListener != null) {
					((TextView) layout.findViewById(R.id.ok))
							.setOnClickListener(new View.OnClickListener() {

								// Hands the dialog and BUTTON_POSITIVE to the listener, which
								// decides whether to close it.
								public void onClick(View v) {
									okClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.ok).setVisibility(View.GONE);
			}
			// A null cancel label hides the cancel view.
			if (cancelText != null) {
				((TextView) layout.findViewById(R.id.cancel))
						.setText(cancelText);
				if (cancelClickListener != null) {
					((TextView) layout.findViewById(R.id.cancel))
							.setOnClickListener(new View.OnClickListener() {

								// Hands the dialog and BUTTON_NEGATIVE to the listener; nothing
								// here dismisses it.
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
