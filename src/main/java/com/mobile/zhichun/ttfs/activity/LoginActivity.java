/*
 * Offers phone sign-up, or third-party login through Umeng's UMShareAPI for the QQ, WEIXIN and
 * SINA platforms. An OAuth result lands in umAuthListener, which picks the platform's user id and
 * a type code (WEIXIN 1, QQ 2, SINA 3) and passes them through mHandler to regist. regist builds a
 * RegisterRequest and runs RegistAsyncTask. On HTTP 200, onSuccess parses a TokenModel, copies its
 * account and tokens into the shared SysEnv.USER_DATA, saves it with UserDataUtil, and opens
 * MainActivity. The activity registers on the default EventBus in onCreate and unregisters in
 * onDestroy, and it closes itself when a FinishActivityEvent arrives.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.RegistAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.event.FinishActivityEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.RegisterRequest;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.DeviceInfoUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        RegistAsyncTask.RegistAsyncTaskListener{

    private RelativeLayout mPhoneLoginView;
    private RelativeLayout mQQLoginView;
    private RelativeLayout mWxLoginView;
    private RelativeLayout mSinaView;
    // umeng
    private UMShareAPI mShareAPI = null;
    // loading
    private Dialog mLoadingDialog;

    /**
     * Runs regist on the thread that created the handler. msg.what carries the type code and
     * msg.obj the uid. A what of 0, meaning no data or an unknown platform, falls to default and
     * is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String uid = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    regist(uid, 1);
                    break;
                case 2:
                    regist(uid, 2);
                    break;
                case 3:
                    regist(uid, 3);
                    break;

                default:
                    break;
            }
        }
    };

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A new Message starts with what 0. It is only filled in when data is non-null and the
            // platform is one of the three handled here.
            Message msg = new Message();
            if (platform == SHARE_MEDIA.QQ) {
                if (data != null) {
                    // QQ and SINA identify the user by the "uid" key, while WEIXIN uses "openid".
                    // The value is later put in the request's phone number field.
                    String uid = data.get("uid");
                    msg.what = 2;
                    msg.obj = uid;
                }
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                if (data != null) {
                    String uid = data.get("openid");
                    msg.what = 1;
                    msg.obj = uid;
                }
            } else if (platform == SHARE_MEDIA.SINA) {
                if (data != null) {
                    String uid = data.get("uid");
                    msg.what = 3;
                    msg.obj = uid;
                }
            }
            // The message is sent even when nothing was filled in; the handler's default branch
            // absorbs that case.
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a recreated or repeated onCreate from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.login_layout);
        mShareAPI = UMShareAPI.get(this);
        initViews(); // 初始化视图
        initListeners(); // 监听器
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mLoadingDialog = LoadDialog.createLoadingDialog(this, "");
        mPhoneLoginView = (RelativeLayout) findViewById(R.id.phone);
        mQQLoginView = (RelativeLayout) findViewById(R.id.qq);
        mWxLoginView = (RelativeLayout) findViewById(R.id.wx);
        mSinaView = (RelativeLayout) findViewById(R.id.sina);
    }

    private void initListeners() {
        mQQLoginView.setOnClickListener(this);
        mWxLoginView.setOnClickListener(this);
        mSinaView.setOnClickListener(this);
        mPhoneLoginView.setOnClickListener(this);
    }

    /**
     * 保存用户信息
     */
    private void saveAccount(Account account) {
        // A null account leaves USER_DATA untouched and saves nothing.
        if (account != null) {
            SysEnv.USER_DATA.setId(account.getId());
            SysEnv.USER_DATA.setPhoneNo(account.getPhoneNo());
            SysEnv.USER_DATA.setNickName(account.getNickName());
            SysEnv.USER_DATA.setHeadImg(account.getHeadImg());
            SysEnv.USER_DATA.setGender(account.getGender());
            SysEnv.USER_DATA.setBirth(account.getBirth());
            SysEnv.USER_DATA.setCity(account.getCity());
            SysEnv.USER_DATA.setHeight(account.getHeight());
            SysEnv.USER_DATA.setWeight(account.getWeight());
            SysEnv.USER_DATA.setDeclaration(account.getDeclaration());
            SysEnv.USER_DATA.setStatus(account.getStatus());
            SysEnv.USER_DATA.setCompanyStatus(account.getCompanyStatus());
            SysEnv.USER_DATA.setDeviceToken(account.getDeviceToken());
            SysEnv.USER_DATA.setInviterId(account.getInviterId());
            SysEnv.USER_DATA.setInviteCode(account.getInviteCode());
            SysEnv.USER_DATA.setEffect(account.getEffect());
            SysEnv.USER_DATA.setTitle(account.getTitle());
            SysEnv.USER_DATA.setLevel(account.getLevel());
            SysEnv.USER_DATA.setPoint(account.getPoint());
            SysEnv.USER_DATA.setType(account.getType());
            SysEnv.USER_DATA.setOtherPlatformId(account.getOtherPlatformId());
            SysEnv.USER_DATA.setCompanyVerify(account.getCompanyVerify());
            SysEnv.USER_DATA.setJob(account.getJob());
            SysEnv.USER_DATA.setTags(account.getTags());
            SysEnv.USER_DATA.setConstellation(account.getConstellation());
            SysEnv.USER_DATA.setProvince(account.getProvince());
            // These five fields are only overwritten when the server sends a value, so a missing
            // one keeps what USER_DATA already holds. Every other field is replaced, even with
            // null.
            if (account.getIncome() != null)
                SysEnv.USER_DATA.setIncome(account.getIncome());
            if (account.getEdu() != null)
                SysEnv.USER_DATA.setEdu(account.getEdu());
            if (account.getCar() != null)
                SysEnv.USER_DATA.setCar(account.getCar());
            if (account.getHouse() != null)
                SysEnv.USER_DATA.setHouse(account.getHouse());
            if (account.getMaritalStatus() != null)
                SysEnv.USER_DATA.setMaritalStatus(account.getMaritalStatus());
            SysEnv.USER_DATA.setPhotos(account.getPhotos());
            SysEnv.USER_DATA.setCompany(account.getCompany());
            SysEnv.USER_DATA.setRequire(account.getRequire());
            // Saves the updated shared USER_DATA object so it is kept beyond this activity.
            UserDataUtil.updateUserData(getApplicationContext(), SysEnv.USER_DATA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq:
                // All three platform buttons share umAuthListener. The type code is chosen later
                // from the platform that the listener reports.
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;

            case R.id.wx:
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;

            case R.id.sina:
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                break;

            case R.id.phone:
                Intent intent = new Intent();
                intent.setClass(this, PhoneRegistActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which delivers the outcome of doOauthVerify to
        // umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void regist(String uid, int type) {
        RegisterRequest registerReq = new RegisterRequest();
        String deviceToken = UmengRegistrar.getRegistrationId(getApplicationContext());
        // The third-party uid goes in the phoneNo field. type carries the 1, 2 or 3 code chosen in
        // umAuthListener.
        registerReq.setPhoneNo(uid);
        registerReq.setType(type);
        // The push registration id is sent with an "android_" prefix, for example "android_"
        // followed by the id.
        registerReq.setDeviceToken("android_" + deviceToken);
        // The dialog is shown before the connectivity check and dismissed at once when the device
        // is offline, so no task is started.
        mLoadingDialog.show();
        if (!DeviceInfoUtil.isNetworkConnected(getApplicationContext())) {
            mLoadingDialog.dismiss();
            ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.network_error));
        } else {
            // Uses the thread pool with a single null String argument. Results return through
            // onSuccess, onError or onCancelled.
            new RegistAsyncTask(getApplicationContext(), this, registerReq).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
        }
    }

    /**
     * 跳转下一个页面
     */
    private void next() {
        Intent intent = null;
        // MainActivity is chosen only when a token is set; onSuccess sets the token just before it
        // calls next.
        if (!TextUtils.isEmpty(SysEnv.USER_DATA.getToken())) {
            intent = new Intent(this, MainActivity.class);
        }
        this.startActivity(intent);
        // finish removes the login screen, so pressing back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void onSuccess(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                if (result.getStatus() == HttpURLConnection.HTTP_OK) {
                    // The entity is a JSON body holding the account, the access token and the IM
                    // token.
                    TokenModel tokenModel = JSON.parseObject(result.getEntity(), TokenModel.class);
                    // saveAccount writes and saves the account first. The tokens and status 1 are
                    // then set on top and saved again, so the account's own status is overwritten
                    // with 1.
                    saveAccount(tokenModel.getAccount());
                    SysEnv.USER_DATA.setToken(tokenModel.getAccessToken());
                    SysEnv.USER_DATA.setImToken(tokenModel.getImToken());
                    SysEnv.USER_DATA.setStatus(1);
                    UserDataUtil.updateUserData(getApplicationContext(), SysEnv.USER_DATA);
                    next();
                } else {
                    ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
                }
            }
        });
    }

    @Override
    public void onError(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
            }
        });
    }

    @Override
    public void onCancelled() {

    }

    /**
     * greenrobot EventBus delivers to methods named onEvent by their parameter type, so posting
     * any FinishActivityEvent closes this screen while it is registered.
     */
    public void onEvent(FinishActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here, before super, stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
