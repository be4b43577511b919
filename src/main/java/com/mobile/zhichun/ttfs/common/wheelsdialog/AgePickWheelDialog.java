/*
 * Bottom-anchored dialog for picking an age range on two wheels that both list
 * WheelValueUtil.getAgeLow(). The Builder stores button texts and listeners; create() inflates
 * age_pick_layout, makes each wheel's change update mAgeLow or mAgeHigh, and returns the dialog
 * for the caller to show. Callers read getAgeLow and getAgeHigh afterwards, for example inside the
 * positive listener. Each value is -1 until its wheel moves and goes back to -1 whenever its wheel
 * lands on index 0.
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
import com.mobile.zhichun.ttfs.utils.WheelValueUtil;

public class AgePickWheelDialog extends Dialog {

	/**
	 * Pins the window to the bottom at full screen width and content height, with decor padding
	 * cleared so the layout reaches both edges.
	 */
	public AgePickWheelDialog(Context context) {
		super(context, R.style.custom_dialog);

		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.AnimBottom); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置window的属性
		wl.gravity = Gravity.BOTTOM; // 对齐方式
		wl.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		window.setAttributes(wl);

	}

	/**
	 * Setters must run before create(), which reads okText, cancelText and both listeners once
	 * while building the layout.
	 */
	public static class Builder {
		private Context context;
		private String okText;
		private String cancelText;
		private SpannableStringBuilder builder;
		private OnClickListener okClickListener;
		private OnClickListener cancelClickListener;
		private AgePickWheelDialog dialog;
		private View contentView;

		private WheelView mAgeLowWheel;
		private WheelView mAgeHighWheel;
		/**
		 * -1 means no pick. create() does not reset these fields, so a second create() on the same
		 * builder starts with the earlier picks.
		 */
		private int mAgeLow = -1;
		private int mAgeHigh = -1;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * dialog is assigned only in create(), so this needs create() to have run.
		 */
		public boolean isDialogShowing() {
			return dialog.isShowing();
		}

		/**
		 * Set the Dialog message
		 * 
		 * @param builder
		 */
		public Builder setMessage(SpannableStringBuilder builder) {
			this.builder = builder;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param okText
		 */
		public Builder setPositiveButton(int okText, OnClickListener listener) {
			this.okText = (String) context.getText(okText);
			this.okClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String okText, OnClickListener listener) {
			this.okText = okText;
			this.okClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int cancelText,
				OnClickListener listener) {
			this.cancelText = (String) context.getText(cancelText);
			this.cancelClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String cancelText,
				OnClickListener listener) {
			this.cancelText = cancelText;
			this.cancelClickListener = listener;
			return this;
		}

		/**
		 * Does nothing before create(); afterwards it dismisses the dialog made by the latest
		 * create().
		 */
		public void cancelDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public int getAgeLow() {
			return mAgeLow;
		}

		public int getAgeHigh() {
			return mAgeHigh;
		}

		public AgePickWheelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new AgePickWheelDialog(context);
			// Taps outside the window leave it open.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.age_pick_layout, null);

			mAgeLowWheel = (WheelView) layout.findViewById(R.id.age_low);
			mAgeLowWheel.setLabel("岁");
			final String[] ageLow = WheelValueUtil.getAgeLow();
			mAgeLowWheel.setAdapter(new ArrayWheelAdapter<String>(ageLow));
			mAgeLowWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel,int oldValue, int newValue) {
					// Index 0 maps to -1. Any other index parses its array entry, so every entry
					// after the first must be a decimal integer or Integer.valueOf throws; if
					// entry 2 is "19", landing on it sets mAgeLow to 19.
					if (newValue == 0) {
						mAgeLow = -1;
					} else {
						mAgeLow = Integer.valueOf(ageLow[newValue]);
					}
				}

			});

			mAgeHighWheel = (WheelView) layout.findViewById(R.id.age_high);
			mAgeHighWheel.setLabel("岁");
			// Uses the low wheel's array, so both wheels offer the same choices and index 0 again
			// means -1.
			mAgeHighWheel.setAdapter(new ArrayWheelAdapter<String>(ageLow));
			mAgeHighWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (newValue == 0) {
						mAgeHigh = -1;
					} else {
						mAgeHigh = Integer.valueOf(ageLow[newValue]);
					}
				}

			});
			// set the confirm button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// With text but no listener the button shows and a click does nothing. The
				// listener receives this dialog and BUTTON_POSITIVE, and nothing here dismisses
				// the dialog, so the listener or cancelDialog has to close it.
				if (okClickListener != null) {
					((TextView) layout.findViewById(R.id.ok))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									okClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// A null okText hides the confirm button entirely.
				layout.findViewById(R.id.ok).setVisibility(View.GONE);
			}
			// set the cancel button
			if (cancelText != null) {
				((TextView) layout.findViewById(R.id.cancel))
						.setText(cancelText);
				// The negative listener receives the dialog and BUTTON_NEGATIVE; as with confirm,
				// the dialog stays open unless the listener closes it.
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
			// The freshly inflated layout becomes the dialog's whole content.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
