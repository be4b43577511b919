/*
 * A home-region picker that slides up from the bottom of the screen, with two linked wheels. The
 * province wheel lists WheelValueUtil.PROVICE1, and the down-town wheel lists the array at the
 * same index in the list from getCityList2(). Changing the province replaces the down-town adapter
 * and sets the down-town choice to that array's first entry. The selected indices and names live
 * in Builder fields, so they outlive each dialog and are readable through the getters.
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
import com.mobile.zhichun.ttfs.utils.WheelValueUtil;

import java.util.ArrayList;

/**
 * @Description 家乡选择
 * 
 */
@SuppressLint("NewApi")
public class HomePickWheelRequireDialog extends Dialog {

	/**
	 * Sets the same bottom-anchored, full-width, content-height window with the AnimBottom
	 * animation as the other pickers.
	 */
	public HomePickWheelRequireDialog(Context context) {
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

		private WheelView mProviceWheel;
		private WheelView mDownTownWheel;

		/**
		 * Both indices start at 0, so the first create() opens on the first province and its first
		 * down-town.
		 */
		private int mProviceIndex = 0;
		private int mDownTownIndex = 0;

		/**
		 * Province index 0 is reported as "不限" rather than read from PROVICE1. The down-town name
		 * starts with the same text until a wheel changes.
		 */
		private String mProvice = "不限";
		private String mDownTown = "不限";

		private HomePickWheelRequireDialog dialog;

		/**
		 * Depends on create() having assigned dialog.
		 */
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

		@SuppressLint("InflateParams")
		public HomePickWheelRequireDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each call builds a new dialog, but the selection fields are kept, which lets the
			// restore steps below reopen on the earlier choice.
			dialog = new HomePickWheelRequireDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.city_pick_layout, null);

			// Entry i holds the down-town names for PROVICE1[i], so the list must have an entry
			// for every province index.
			final ArrayList<String[]> list = WheelValueUtil.getCityList2();
			
			mProviceWheel = (WheelView)layout.findViewById(R.id.provice);
			mProviceWheel.setAdapter(new ArrayWheelAdapter<String>(WheelValueUtil.PROVICE1));
			// A later create() shows the province and city chosen before, as the getters hold them.
			mProviceWheel.setCurrentItem(mProviceIndex);
			mProviceWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// mProviceIndex is updated first, because both the adapter swap below and the
					// down-town listener read it.
					mProviceIndex = newValue;
					// Each province change swaps in a fresh down-town adapter, and mDownTown follows
					// it to its first entry.
					mDownTownWheel.setAdapter(new ArrayWheelAdapter<String>(list.get(mProviceIndex)));
					mDownTownIndex = 0;
					// Set directly rather than through the down-town listener. For example,
					// choosing province 3 sets mDownTown to list.get(3)[0] and mDownTownIndex to
					// 0.
					mDownTown = list.get(mProviceIndex)[0];
					// Index 0 maps to "不限" regardless of what PROVICE1[0] contains.
					if (mProviceIndex == 0) {
						mProvice = "不限";
					} else {
						mProvice = WheelValueUtil.PROVICE1[mProviceIndex];
					}
				}
			});
			
			mDownTownWheel = (WheelView)layout.findViewById(R.id.downtown);
			// Built from the restored province index so that the restored down-town index points
			// into the matching array.
			mDownTownWheel.setAdapter(new ArrayWheelAdapter<String>(list.get(mProviceIndex)));
			mDownTownWheel.setCurrentItem(mDownTownIndex);
			mDownTownWheel.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mDownTownIndex = newValue;
					// Uses the current mProviceIndex, so a down-town index is always read against
					// the array that the adapter was built from.
					mDownTown = list.get(mProviceIndex)[newValue];
				}
			});
			
			// set the ok button
			if (okText != null) {
				((TextView) layout.findViewById(R.id.ok)).setText(okText);
				// A label without a listener leaves the button visible but with no handler from
				// this code.
				if (okClickListener != null) {
					((TextView) layout.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(View v) {
									okClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// A null label hides the button with GONE.
				layout.findViewById(R.id.ok).setVisibility(View.GONE);
			}
			// set the cancel button
			if (cancelText != null) {
				((TextView) layout.findViewById(R.id.cancel)).setText(cancelText);
				if (cancelClickListener != null) {
					((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(View v) {
									cancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.cancel).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Gives "不限" for province index 0, and otherwise the PROVICE1 entry at that index.
		 */
		public String getProvice() {
			return mProvice;
		}

		public String getDownTown() {
			return mDownTown;
		}

		/**
		 * Index into PROVICE1 and the city list, which lets a caller map the choice back to the
		 * source arrays.
		 */
		public int getProviceIndex() {
			return mProviceIndex;
		}

		/**
		 * Index into list.get(getProviceIndex()), reset to 0 whenever the province changes.
		 */
		public int getDownTownIndex() {
			return mDownTownIndex;
		}
	}
}
