/*
 * Shows a full-width dialog anchored at the bottom with a text field, and lets the caller read the
 * text back from the Builder that made it. The constructor shapes the window: no decor padding, a
 * window animation style, bottom gravity, match-parent width and wrap-content height. Builder
 * first collects labels and listeners. create() then inflates the layout, keeps its EditText for
 * getIntro() and wires the buttons, so getIntro() must be read from that same Builder.
 */
package com.mobile.zhichun.ttfs.common.wheelsdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;

/**
 * Bottom sheet with one multi-line input for a free text (intro, other requirements); Builder
 * hands the text out through getIntro().
 */
public class InputIntroDialog extends Dialog {

	public InputIntroDialog(Context context) {
		super(context, R.style.custom_dialog);

		Window window = getWindow();
		// Zeroing the decor padding lets the content reach the screen edges under the MATCH_PARENT
		// width set below.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.AnimBottom); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM; // 设置dialog 在底部
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		// 弹出时带出软键盘
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static class Builder {
		private Context context;
		private String okText;
		private String cancelText;
		private DialogInterface.OnClickListener okClickListener;
		private DialogInterface.OnClickListener cancelClickListener;
		/**
		 * Set by create(); the button handlers read this field when clicked and pass it on as the
		 * DialogInterface.
		 */
		private InputIntroDialog dialog;
		private EditText mInputView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String okText,
				DialogInterface.OnClickListener listener) {
			this.okText = okText;
			this.okClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String cancelText,
				DialogInterface.OnClickListener listener) {
			this.cancelText = cancelText;
			this.cancelClickListener = listener;
			return this;
		}

		/**
		 * The text typed so far, trimmed; "" before create().
		 */
		public String getIntro() {
			if (mInputView == null) {
				return "";
			}
			// Trimmed, so input made only of spaces reads as an empty string.
			return mInputView.getText().toString().trim();
		}

		public InputIntroDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new InputIntroDialog(context);
			dialog.setCanceledOnTouchOutside(false); // 点击外部不消失
			// Inflated with a null parent, so layout attributes on the XML root are ignored.
			View layout = inflater.inflate(R.layout.input_intro_dialog_layout, null);
			mInputView = (EditText) layout.findViewById(R.id.input);

			// set the confirm button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// A label without a listener shows a button that does nothing on click; with no
				// label the button is hidden.
				if (okClickListener != null) {
					((TextView) layout.findViewById(R.id.ok))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Nothing here dismisses the dialog, so the listener must call
									// dismiss itself.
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
				((TextView) layout.findViewById(R.id.cancel)).setText(cancelText);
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
