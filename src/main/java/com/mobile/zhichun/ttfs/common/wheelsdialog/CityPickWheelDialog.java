/*
 * Shows a bottom-anchored, full-width dialog with two linked wheels, one to pick a province and
 * one to pick a city within it. Callers set button captions and listeners on the nested Builder,
 * call create() to inflate the layout and wire the wheels, then show the returned dialog. The
 * wheels' change listeners write the current choice into Builder fields, and the getters read
 * those fields back, typically from inside a button listener. Row i of the city list holds the
 * cities for province i, so the province array and the city rows must stay index-aligned.
 */
package com.mobile.zhichun.ttfs.common.wheelsdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * All window placement is fixed here in the constructor; the content view is attached later by
 * Builder.create().
 */
public class CityPickWheelDialog extends Dialog {
    public CityPickWheelDialog(Context context) {
        super(context, R.style.custom_dialog);
        Window window = this.getWindow();
        // Clearing the decor view's padding lets the layout reach the screen edges, so the
        // MATCH_PARENT width set below spans the full screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.AnimBottom);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Edits to the params object take effect only when it is passed back through
        // setAttributes().
        window.setAttributes(wl);
    }

    /**
     * Holds the button configuration and, once create() has run, the live selection. Each create()
     * call replaces the dialog and both wheel references but keeps the selection fields.
     */
    public static class Builder {
        private Context context;
        private SpannableStringBuilder builder;
        private String okText, cancelText;
        private OnClickListener okClickListener, cancelClickListener;
        private View contentView;
        private CityPickWheelDialog dialog;
        private WheelView mProviceWheel;
        private WheelView mDownTownWheel;
        /**
         * These defaults are what the getters return until a wheel reports a change.
         */
        private int mProviceIndex = 0;// 省索引
        private int mDownTownIndex = 0;// 市区索引
        private String mProvice = "北京市";

        private String mDownTown = "北京市";


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Reads the dialog built by the last create(), so call it only after create(); dialog is
         * null until then.
         */
        public boolean isDialogShowing() {
            return dialog.isShowing();
        }

        public Builder setMessage(SpannableStringBuilder builder) {
            this.builder = builder;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Resolves the caption from a string resource through the context. The listener later
         * receives the dialog and BUTTON_POSITIVE.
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

        /**
         * Resolves the caption from a string resource; the listener later receives the dialog and
         * BUTTON_NEGATIVE.
         */
        public Builder setNegativeButton(int cancelText, OnClickListener listener) {
            this.cancelText = (String) context.getText(cancelText);
            this.cancelClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancelText, OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelClickListener = listener;
            return this;
        }

        /**
         * Does nothing before create(), because no dialog exists yet. Otherwise it dismisses the
         * most recently created dialog.
         */
        public void cancelDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Returns the province name last reported by the province wheel, or the default if no
         * change was reported. The OK listener can read these getters to get the final choice.
         */
        public String getProvice() {
            return mProvice;
        }

        public String getDownTown() {
            return mDownTown;
        }

        public int getProviceIndex() {
            return mProviceIndex;
        }

        public int getDownTownIndex() {
            return mDownTownIndex;
        }

        /**
         * Builds a new dialog on each call. It inflates city_pick_layout, fills the province wheel
         * from WheelValueUtil.PROVICE and the city wheel from the getCityList() row at the current
         * province index, then shows or hides each button.
         */
        public CityPickWheelDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CityPickWheelDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.city_pick_layout, null);
            // The list is fetched once and captured by both listeners, so city lookups use the
            // same rows for this dialog's lifetime.
            final ArrayList<String[]> list = WheelValueUtil.getCityList();

            // 地点
            mProviceWheel = ((WheelView) layout.findViewById(R.id.provice));
            mProviceWheel.setAdapter(new ArrayWheelAdapter<String>(
                    WheelValueUtil.PROVICE));
            // A later create() shows the province and city chosen before, as the getters hold them.
            mProviceWheel.setCurrentItem(mProviceIndex);
            mProviceWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Example: moving the province wheel to index 2 sets mProviceIndex to 2 and
                    // mProvice to PROVICE[2], and gives the city wheel list.get(2). It then resets
                    // the city choice to index 0, list.get(2)[0], so the city fields never point
                    // into the previous province's row.
                    mProviceIndex = newValue;
                    mProvice = WheelValueUtil.PROVICE[mProviceIndex];

                    mDownTownWheel.setAdapter(new ArrayWheelAdapter<String>(
                            list.get(mProviceIndex)));
                    mDownTownIndex = 0;
                    mDownTown = list.get(mProviceIndex)[0];
                }
            });
            // The province listener uses mDownTownWheel only when a change fires, and by then this
            // assignment has run.
            mDownTownWheel = (WheelView) layout.findViewById(R.id.downtown);
            mDownTownWheel.setAdapter(new ArrayWheelAdapter<String>(
                    list.get(mProviceIndex)));
            mDownTownWheel.setCurrentItem(mDownTownIndex);
            mDownTownWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The row is picked by mProviceIndex, which the province listener keeps
                    // current. newValue comes from a wheel over that same row, so it stays within
                    // the row's length.
                    mDownTownIndex = newValue;
                    mDownTown = list.get(mProviceIndex)[newValue];
                }
            });

            // With no caption set, the button is hidden. With a caption but no listener, it is
            // shown but does nothing when tapped.
            if (okText != null) {
                ((TextView) layout.findViewById(R.id.ok)).setText(okText);
                if (okClickListener != null) {
                    ((TextView) layout.findViewById(R.id.ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click only forwards to the listener; nothing here
                                    // dismisses the dialog, so the listener must call dismiss() or
                                    // cancelDialog() itself.
                                    okClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.ok).setVisibility(View.GONE);
            }

            // The cancel button follows the same rules: it is hidden without a caption and inert
            // without a listener.
            if (cancelText != null) {
                ((TextView) layout.findViewById(R.id.cancel)).setText(cancelText);
                if (cancelClickListener != null) {
                    ((TextView) layout.findViewById(R.id.cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // As with OK, the dialog stays open unless the listener closes
                                    // it.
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
