/*
 * Crop screen that loads the image whose path arrives in the IMG_DIR extra and shows it in
 * ClipImageLayout. Each rotate press turns the shown bitmap by another 90 degrees. OK clips the
 * framed area and posts it on EventBus, then closes. The event type is picked by the static
 * ConstantUtil.OPERATE: -1 gives RegistClipImageEvent, -2 gives AttestationImageEvent, and any
 * other value gives PhotoClipImageEvent.
 */
package com.mobile.zhichun.ttfs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.clipimage.ClipImageLayout;
import com.mobile.zhichun.ttfs.event.AttestationImageEvent;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.PhotoClipImageEvent;
import com.mobile.zhichun.ttfs.event.RegistClipImageEvent;
import com.mobile.zhichun.ttfs.utils.BitmapHelper;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.FastActionGuard;

import de.greenrobot.event.EventBus;

/**
 * 剪裁相片
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private ClipImageLayout mClipImageLayout;
    private Bitmap mBitmap;
    private Bitmap mShowBitmap;
    private Button mSureBtn;
    private Button mRoteBtn;

    public static final String IMG_DIR = "imgdir";
    public static final String BITMAP = "bitmap";

    private static final String FILE_PREFIX = "file://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipimage_layout);
        Intent intent = getIntent();
        // The intent must carry extras with IMG_DIR; otherwise getExtras() or picDir is null and
        // this line throws.
        String picDir = intent.getExtras().getString(IMG_DIR);
        if (picDir.startsWith(FILE_PREFIX)) {
            picDir = picDir.replace(FILE_PREFIX, "");
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mShowBitmap = BitmapHelper.convertToBitmap(picDir, 600, 600);
        mClipImageLayout.setBitmap(mShowBitmap);
        mSureBtn = (Button) findViewById(R.id.ok);
        mRoteBtn = (Button) findViewById(R.id.rote);
        mSureBtn.setOnClickListener(this);
        mRoteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok:
            // Ignores a tap that comes too soon after the last one, so a double tap cannot post
            // two clipped bitmaps.
            if (FastActionGuard.isActionTooFast()) {
                return;
            }

            mBitmap = mClipImageLayout.clip();
            // OPERATE is a shared static, so whichever screen last set it decides which event
            // receives the bitmap.
            if (ConstantUtil.OPERATE == -1) {
                RegistClipImageEvent event = (RegistClipImageEvent) BaseEvent
                        .makeEvent(BaseEvent.EventType.RegistClipImage);
                event.setParameters(mBitmap);
                EventBus.getDefault().post(event);
            } else if (ConstantUtil.OPERATE == -2) {
                AttestationImageEvent event = (AttestationImageEvent) BaseEvent
                        .makeEvent(BaseEvent.EventType.AttestationImage);
                event.setParameters(mBitmap);
                EventBus.getDefault().post(event);
            } else {
                PhotoClipImageEvent event = (PhotoClipImageEvent) BaseEvent
                        .makeEvent(BaseEvent.EventType.PhotoClipImage);
                event.setParameters(mBitmap);
                EventBus.getDefault().post(event);
            }
            finish();
            break;
        case R.id.rote:
            if (mClipImageLayout != null && mShowBitmap != null) {
                // Rotates the bitmap already shown, so four presses bring it back to where it
                // started; the layout is given the new bitmap each time.
                mShowBitmap = BitmapHelper.adjustPhotoRotation(mShowBitmap, 90);
                mClipImageLayout.setBitmap(mShowBitmap);
            }
            break;
        default:
            break;

        }
    }

}
