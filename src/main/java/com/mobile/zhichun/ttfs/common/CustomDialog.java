/*
 * Builds a message dialog with at most two buttons. The Builder only stores text and listeners;
 * create() inflates the layout, fills it and wires the buttons in a single pass. Each create()
 * call makes a new dialog, so setters called afterwards do not change dialogs that were already
 * built. A button with text but a null listener stays visible and does nothing.
 */
package com.mobile.zhichun.ttfs.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;

/**
 * 通用提示框：一段消息，加上确定、取消两个按钮。没有设置的按钮不显示；按钮只回调监听，关闭由监听自己做。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
	}

	public static class Builder {
		private Context mContext;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mPositiveText = text;
			this.mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mNegativeText = text;
			this.mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(mContext);
			// Inflated with no parent because setContentView attaches it afterwards.
			View layout = inflater.inflate(R.layout.dialog_layout, null);

			((TextView) layout.findViewById(R.id.message)).setText(mMessage);

			TextView positive = (TextView) layout.findViewById(R.id.positiveButton);
			if (mPositiveText != null) {
				positive.setText(mPositiveText);
				positive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mPositiveListener != null) {
							// Passes the dialog itself so the listener can dismiss it; the local
							// variable is final so the anonymous class can capture it.
							mPositiveListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positive.setVisibility(View.GONE);
			}

			TextView negative = (TextView) layout.findViewById(R.id.negativeButton);
			if (mNegativeText != null) {
				negative.setText(mNegativeText);
				negative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mNegativeListener != null) {
							mNegativeListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negative.setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
