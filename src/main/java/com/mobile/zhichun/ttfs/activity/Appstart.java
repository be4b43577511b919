/*
 * Splash screen that shows a saved start image or the bundled default, starts the IM, push and
 * analytics SDKs, and after a 2-second delay loads saved user and requirement data into SysEnv and
 * routes the user onward. With network and a saved token it opens MainActivity when
 * ChargeIsFinishInfoUtil.isFinish is true and LoginActivity otherwise. Without a token it opens
 * GuideActivity on the first run and LoginActivity after that. Without network it shows a toast
 * and opens LoginActivity. onDestroy clears the handler, so leaving the splash early cancels the
 * routing.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ChargeIsFinishInfoUtil;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.DeviceInfoUtil;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.io.File;

/**
 * app启动页
 */
public class Appstart extends BaseActivity {

    private ImageView mAppStartImgView;
    /**
     * Created on the main thread, so the posted routing runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appstart);

        mAppStartImgView = (ImageView) findViewById(R.id.img);

        setAppstartImg();

        // Reads the UMENG_CHANNEL value from the manifest meta-data.
        getChannelName(Appstart.this);

        // Initialises RongIM only when no instance exists yet, so returning to the splash does not
        // initialise it twice.
        if (RongIM.getInstance() == null) {
            RongIM.init(this);
        }

        PushManager.getInstance().initialize(this);

        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        // The saved data is loaded inside the delayed task, so the SysEnv fields are set just
        // before the next screen starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SysEnv.USER_DATA = UserDataUtil
                        .readUserData(getApplicationContext());
                SysEnv.REQUIRE = RequireDataUtil
                        .readrequire(getApplicationContext());
                if (DeviceInfoUtil.isNetworkConnected(getApplicationContext())) {
                	Intent intent = null;
                    // A non-empty saved token skips the guide; isFinish then picks between the
                    // main screen and the login screen.
                    if (!TextUtils.isEmpty(SysEnv.USER_DATA.getToken())) {
                        if (ChargeIsFinishInfoUtil.isFinish(getApplicationContext())) {
                            intent = new Intent(Appstart.this,
                                    MainActivity.class);
                        } else {
                            intent = new Intent(Appstart.this,
                                    LoginActivity.class);
                        }
                    } else {
                        if (SysEnv.USER_DATA.isFirstrun()) {
                            // The first-run flag is cleared and written back before the guide
                            // starts, so the guide appears only once.
                            SysEnv.USER_DATA.setFirstrun(false);
                            UserDataUtil.updateUserData(getApplicationContext(),
                                    SysEnv.USER_DATA);
                            intent = new Intent(Appstart.this,
                                    GuideActivity.class);
                        } else {
                            intent = new Intent(Appstart.this,
                                    LoginActivity.class);
                        }
                    }
                    startActivity(intent);
                    // Finishing the splash means back from the next screen does not return here.
                    Appstart.this.finish();
                } else {
                    // When offline, the login screen is opened whatever token is saved.
                    ToastUtil.showShortToast(
                            Appstart.this,
                            Appstart.this.getResources().getString(
                                    R.string.network_error));
                    Intent intent = new Intent(Appstart.this,
                            LoginActivity.class);
                    startActivity(intent);
                    Appstart.this.finish();
                }
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early drops the pending routing.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
	private void setAppstartImg() {
        // The custom start image is looked up under the image save path; if no file is there, the
        // bundled appstart drawable is used.
        String path = ConstantUtil.IMAGE_SAVE_PATH + "/" + ConstantUtil.OPEN_APPSTART_PNG;
        File file = new File(path);
        if (file.exists()) {
            // If decoding runs out of memory, the default drawable is used.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                mAppStartImgView.setImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                mAppStartImgView.setImageDrawable(getResources().getDrawable(R.drawable.appstart));
            }
        } else {// 否则，用默认的
            mAppStartImgView.setImageDrawable(getResources().getDrawable(
                    R.drawable.appstart));
        }
    }

    /**
     * 功能：获取渠道名称
     * 
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static String getChannelName(Activity ctx) {

        // 提取的数据
        String channelName = null;

        try {

            PackageManager packageManager = null;

            ApplicationInfo applicationInfo = null;

            // A null context returns null without touching the package manager.
            if (ctx == null) {

                return channelName;

            } else {

                packageManager = ctx.getPackageManager();

                if (packageManager != null) {

                    // 注意此处为ApplicationInfo 而不是 ActivityInfo
                    applicationInfo = packageManager.getApplicationInfo(
                            ctx.getPackageName(), PackageManager.GET_META_DATA);

                    if (applicationInfo != null) {

                        // Manifests without meta-data give a null metaData bundle, which leaves
                        // the result null.
                        if (applicationInfo.metaData != null) {
                            channelName = applicationInfo.metaData
                                    .getString("UMENG_CHANNEL");
                        }

                    }

                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is logged, and null is returned.
            e.printStackTrace();
        }

        return channelName;
    }

}
