/*
 * Lets the user pick a body weight in kilograms from one wheel in a bottom-anchored, full-width
 * dialog and keeps the chosen value in the Builder. create() inflates weight_pick_layout and gives
 * the wheel a 30 to 120 range. It starts the wheel on the index that matches the 60 kg default and
 * attaches a listener that turns each index back into kilograms. Callers read getWeight() once a
 * button listener fires.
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

public class WeightPickWheelDialog extends Dialog {

	/**
	 * No decor padding, bottom gravity and full width make the dialog a sheet along the bottom
	 * edge; setAttributes applies the changes.
	 */
	public WeightPickWheelDialog(Context context) {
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

	/**
	 * Holds button settings and the chosen weight; the weight is not reset when create() builds
	 * another dialog.
	 */
	public static class Builder {
		private Context context;
		private SpannableStringBuilder builder;
		private String okText;
		private String cancelText;
		private DialogInterface.OnClickListener okClickListener;
		private DialogInterface.OnClickListener cancelClickListener;
		private WeightPickWheelDialog dialog;
		private View contentView;
		private WheelView mWeightWheel;
		/**
		 * Default 60 kg, matched by the wheel's starting index set in create().
		 */
		private int mWeight = 60;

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

		/**
		 * Dismisses only the dialog from the latest create(); before any create() it does nothing.
		 */
		public void cancelDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		/**
		 * Returns the value last written by the wheel listener, or 60 if the wheel has not
		 * changed.
		 */
		public int getWeight() {
			return mWeight;
		}

		/**
		 * Each call builds a new dialog and layout and replaces the stored dialog reference.
		 */
		public WeightPickWheelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new WeightPickWheelDialog(context);
			dialog.setCanceledOnTouchOutside(false); // 点击外部不消失
			View layout = inflater.inflate(R.layout.weight_pick_layout, null);
			mWeightWheel = (WheelView) layout.findViewById(R.id.weight);
			// Range 30 through 120 inclusive, so an index maps back to kilograms by adding 30.
			mWeightWheel.setAdapter(new NumericWheelAdapter(30, 120));
			// Index 30 is 30 + 30 = 60, matching the mWeight default.
			mWeightWheel.setCurrentItem(30);
			mWeightWheel.setLabel("KG");
			mWeightWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Index to kilograms, e.g. index 45 gives 75.
					mWeight = newValue + 30;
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
									// Reports BUTTON_POSITIVE with the dialog and leaves dismissal
									// to the listener or cancelDialog.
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
