/*
 * Shows a bottom-anchored, full-width dialog with a single wheel for choosing one education level
 * from the fixed EDU list. The caller sets button captions and listeners on the Builder, calls
 * create(), shows the dialog, and reads getEdu() or getIndex() from a button listener. The wheel's
 * change listener keeps those two values in step.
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

public class EduPickWheelDialog extends Dialog {
    /**
     * The wheel entries, in display order. A wheel position is used directly as an index into this
     * array, so reordering it changes what each getIndex() value means. The Builder reads EDU[0]
     * when it is constructed.
     */
    public static String[] EDU = {"初中", "高中", "专科", "本科", "硕士", "博士"};

    /**
     * Places the window at the bottom with zero decor padding, full width and wrapped height, and
     * applies the params through setAttributes().
     */
    public EduPickWheelDialog(Context context) {
        super(context, R.style.custom_dialog);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.AnimBottom);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wl);
    }

    /**
     * Holds the button configuration and the chosen level. The choice survives repeated create()
     * calls because the Builder, not the dialog, keeps it.
     */
    public static class Builder {
        private Context context;
        private SpannableStringBuilder builder;
        private String okText, cancelText;
        private OnClickListener okClickListener, cancelClickListener;
        private View contentView;
        private EduPickWheelDialog dialog;
        private WheelView mEduWheel;
        /**
         * mIndex and mEdu move together: the listener writes both from the same newValue, and
         * their defaults, 0 and EDU[0], agree.
         */
        private int mIndex;// 学历索引
        private String mEdu = EDU[0];

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Call only after create(), since dialog is null until then.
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
         * The caption is resolved from a string resource through the context.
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
         * Does nothing before create(); otherwise it dismisses the last created dialog.
         */
        public void cancelDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Returns the last level reported by the wheel, or EDU[0] if no change was reported.
         */
        public String getEdu() {
            return mEdu;
        }

        public int getIndex() {
            return mIndex;
        }

        /**
         * Each call inflates edu_pick_layout and builds a new wheel over EDU. The previous choice
         * stays in mIndex and mEdu, but the wheel is not positioned to it here.
         */
        public EduPickWheelDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new EduPickWheelDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.edu_pick_layout, null);

            // 学历
            mEduWheel = ((WheelView) layout.findViewById(R.id.edu));
            mEduWheel.setAdapter(new ArrayWheelAdapter<String>(EDU));
            mEduWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The adapter is built over EDU itself, so newValue runs from 0 to 5 and
                    // always indexes a valid entry.
                    mIndex = newValue;
                    mEdu = EDU[newValue];
                }
            });

            // With no caption set, the button is hidden. With a caption but no listener, it shows
            // but does nothing when tapped.
            if (okText != null) {
                ((TextView) layout.findViewById(R.id.ok)).setText(okText);
                if (okClickListener != null) {
                    ((TextView) layout.findViewById(R.id.ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click only forwards BUTTON_POSITIVE to the listener; the
                                    // listener must dismiss the dialog if it should close.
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
                                    // The dialog stays open unless this listener dismisses it.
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
