/*
 * Shows a bottom-anchored, full-width province-and-city wheel dialog whose lists include an
 * unrestricted choice; the lists come from WheelValueUtil.PROVICE1 and getCityList1(). The caller
 * sets buttons on the Builder, calls create(), shows the dialog and reads getProvice() and
 * getDownTown() from a button listener. The wheel listeners keep those fields current. Province
 * index i selects row i of the city list, so the two sources must stay index-aligned.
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
 * Window placement matches CityPickWheelDialog: zero decor padding, the AnimBottom animation,
 * bottom gravity, full width and wrapped height, applied through setAttributes().
 */
public class CityPickWheelRequireDialog extends Dialog {
    public CityPickWheelRequireDialog(Context context) {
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
     * Holds the button configuration and the selection that the wheel listeners write. The
     * selection fields outlive each dialog built by create().
     */
    public static class Builder {
        private Context context;
        private SpannableStringBuilder builder;
        private String okText, cancelText;
        private OnClickListener okClickListener, cancelClickListener;
        private View contentView;
        private CityPickWheelRequireDialog dialog;
        private WheelView mProviceWheel;
        private WheelView mDownTownWheel;
        private int mProviceIndex = 0;// 省索引
        private int mDownTownIndex = 0;// 市区索引
        /**
         * Both names start as the unrestricted label, so a caller that reads the getters before
         * any wheel change gets no-restriction values.
         */
        private String mProvice = "不限";

        private String mDownTown = "不限";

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
         * Does nothing before create(); otherwise it dismisses the most recently created dialog.
         */
        public void cancelDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Returns the last province name reported by the wheel, or the unrestricted default.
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
         * Builds a new dialog each call. The province wheel is not moved back to mProviceIndex
         * here, while the city wheel is filled from the row at mProviceIndex and placed at item 0.
         */
        public CityPickWheelRequireDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CityPickWheelRequireDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.city_pick_layout, null);
            // These rows pair with PROVICE1 below. The province wheel's index is used directly as
            // the row index, so both must come from the same variant.
            final ArrayList<String[]> list = WheelValueUtil.getCityList1();

            // 地点
            mProviceWheel = ((WheelView) layout.findViewById(R.id.provice));
            mProviceWheel.setAdapter(new ArrayWheelAdapter<String>(
                    WheelValueUtil.PROVICE1));
            mProviceWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Index 0 is handled specially below: the city name becomes the unrestricted
                    // label instead of the row's first entry. Example: index 0 gives mDownTown
                    // "不限", and index 3 gives list.get(3)[0].
                    mProviceIndex = newValue;
                    mProvice = WheelValueUtil.PROVICE1[mProviceIndex];

                    // The city wheel is refilled with the new province's row before the city name
                    // is chosen, so later city changes index into that row.
                    mDownTownWheel.setAdapter(new ArrayWheelAdapter<String>(
                            list.get(mProviceIndex)));

                    if (mProviceIndex == 0) {
                        mDownTown = "不限";
                    } else {
                        mDownTown = list.get(mProviceIndex)[0];
                    }
                }
            });
            mDownTownWheel = (WheelView) layout.findViewById(R.id.downtown);
            mDownTownWheel.setAdapter(new ArrayWheelAdapter<String>(
                    list.get(mProviceIndex)));
            mDownTownWheel.setCurrentItem(0);
            mDownTownWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Only the name is stored. It is looked up in the row of the current province
                    // index, so a city change after a province change reads the new row.
                    mDownTown = list.get(mProviceIndex)[newValue];
                }
            });

            // With no caption the button is hidden; with a caption but no listener it shows but
            // does nothing when tapped.
            if (okText != null) {
                ((TextView) layout.findViewById(R.id.ok)).setText(okText);
                if (okClickListener != null) {
                    ((TextView) layout.findViewById(R.id.ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click only forwards BUTTON_POSITIVE to the listener;
                                    // closing the dialog is up to the listener.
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
