/*
 * A single static factory: it inflates the spinner layout, fills or hides the tip text and wraps
 * the result in a plain Dialog. Nothing is kept between calls.
 */
package com.mobile.zhichun.ttfs.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;

/**
 * 加载中对话框：转圈加一行提示，调用方自己 show() / dismiss()。
 */
public class LoadDialog {

	/**
	 * Builds (does not show) a loading dialog; an empty msg leaves only the spinner. Back still
	 * closes it, a touch outside does not.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.loading_dialog, null);
		TextView tipView = (TextView) layout.findViewById(R.id.tipTextView);
		if (TextUtils.isEmpty(msg)) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setText(msg);
		}
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
