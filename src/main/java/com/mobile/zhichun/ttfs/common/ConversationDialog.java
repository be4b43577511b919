/*
 * Builds a message-options dialog whose copy and delete entries call back to listeners supplied
 * through a fluent Builder. The Builder collects the listeners, then create() inflates
 * conversation_dialog_layout and wires each listener that is present to its TextView. It also
 * keeps the dialog so that cancelDialog and isDialogShowing can act on it later.
 */
package com.mobile.zhichun.ttfs.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;

public class ConversationDialog extends Dialog{

	public ConversationDialog(Context context) {
		super(context, R.style.custom_dialog);
	}

	public static class Builder {
		private SpannableStringBuilder builder;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private Context context;
		private DialogInterface.OnClickListener copyClickListener;
		private DialogInterface.OnClickListener deleteClickListener;
		private ConversationDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Only valid after create(), the sole place dialog is assigned; before that the call
		 * throws a NullPointerException.
		 */
		public boolean isDialogShowing() {
			return dialog.isShowing();
		}

		public Builder setMessage(SpannableStringBuilder b) {
			this.builder = b;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setCopyButton(
				DialogInterface.OnClickListener listener) {
			this.copyClickListener = listener;
			return this;
		}
		
		public Builder setDeleteButton(
				DialogInterface.OnClickListener listener) {
			this.deleteClickListener = listener;
			return this;
		}
		
		public void cancelDialog() {
			if (dialog != null)
				dialog.dismiss();
		}

		public ConversationDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new ConversationDialog(context);
			// Tapping outside leaves the dialog open, so it closes only through an explicit
			// dismiss such as cancelDialog.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.conversation_dialog_layout,
					null);

			// A missing copy listener hides the copy entry entirely. A click passes the dialog and
			// BUTTON_POSITIVE to the listener without dismissing the dialog, so the listener must
			// close it if needed.
			if (copyClickListener != null) {
				((TextView) layout.findViewById(R.id.copy))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								copyClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			} else {
				((TextView) layout.findViewById(R.id.copy))
						.setVisibility(View.GONE);
			}
			// Without a delete listener, the delete entry stays visible but does nothing on click;
			// with one, clicks report BUTTON_NEGATIVE and leave the dialog open.
			if (deleteClickListener != null) {
				((TextView) layout.findViewById(R.id.delete))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								deleteClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			} 

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
