/*
 * Bottom-anchored dialog with one wheel choosing between the two CAR entries. The Builder collects
 * button texts and listeners before create(). create() inflates car_pick_layout, binds the wheel
 * to CAR and keeps mIndex and mCar in step with the wheel, then returns the dialog for the caller
 * to show. getIndex and getCar report the latest pick, for example when read from the positive
 * listener.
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

public class CarPickWheelDialog extends Dialog {
	
	/**
	 * Wheel entries; the chosen index is what getIndex returns and CAR at that index is what
	 * getCar returns.
	 */
	public static String[] CAR = {"未购车", "已购车"};

	/**
	 * Same bottom placement as the other pick dialogs: full width, content height, no decor
	 * padding.
	 */
	public CarPickWheelDialog(Context context) {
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
	 * Setters only take effect if called before create(), which reads the texts and listeners
	 * once.
	 */
	public static class Builder {
		private Context context;
		private String okText;
		private String cancelText;
		private SpannableStringBuilder builder;
		private OnClickListener okClickListener;
		private OnClickListener cancelClickListener;
		private CarPickWheelDialog dialog;
		private View contentView;

		private WheelView mCarWheel;
		/**
		 * Start at CAR[0] and index 0, so the getters report the first entry if the wheel never
		 * moves. create() does not reset them.
		 */
		private String mCar = CAR[0];
		private int mIndex;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Needs create() first, since that is where dialog is assigned.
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
		 * Does nothing before create().
		 */
		public void cancelDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public String getCar() {
			return mCar;
		}

		public int getIndex() {
			return mIndex;
		}
		
		public CarPickWheelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new CarPickWheelDialog(context);
			// Taps outside the window leave it open.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.car_pick_layout, null);

			mCarWheel = (WheelView) layout.findViewById(R.id.car);
			mCarWheel.setAdapter(new ArrayWheelAdapter<String>(CAR));
			mCarWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// newValue is used directly as an index, so it must lie in 0..1 for this
					// two-entry array; 1 gives mIndex 1 and mCar CAR[1].
					mIndex = newValue;
					mCar = CAR[newValue];
				}

			});
			// set the confirm button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// A click passes this dialog and BUTTON_POSITIVE to the listener without
				// dismissing it. With text but no listener the button shows and ignores clicks.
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
				// The negative listener gets BUTTON_NEGATIVE; closing the dialog is left to it or
				// to cancelDialog.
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
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
