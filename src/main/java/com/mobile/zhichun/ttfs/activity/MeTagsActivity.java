/*
 * Lets the user drop tags from their stored impression-tag list, save the remaining ones, and
 * share a tag page. onCreate starts a background HTTP GET for a share link before building views,
 * and the result comes back through mHandler into mUrl. Each stored tag becomes a TextView in a
 * FlowLayout that removes itself when tapped. Save joins the remaining tag texts with '###' and
 * sends them with EditTagsAsyncTask. The listener callbacks then run on the UI thread, dismiss the
 * loading dialog, and on an OK status copy that same string into the shared user data and persist
 * it.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.EditTagsAsyncTask;
import com.mobile.zhichun.ttfs.common.FlowLayout;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.UserData;
import com.mobile.zhichun.ttfs.share.ShareTagDialog;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpThread;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;
import com.umeng.socialize.UMShareAPI;

import java.net.HttpURLConnection;

/**
 * @Description 个人信息修改有印象标签编辑界面
 */
public class MeTagsActivity extends BaseActivity implements View.OnClickListener,
        EditTagsAsyncTask.EditTagsAsyncTaskListener {
    private RelativeLayout mBackBtn;
    private ImageView mBackImageView;
    private TextView mTitleView;
    private RelativeLayout mSaveRL;
    private FlowLayout mTagView;
    private LayoutInflater mInflater;
    /**
     * Kept as a field so onSuccess stores exactly the string that save sent.
     */
    private StringBuilder mSb;
    private Dialog mLoadingDialog;
    private TextView mNullView;
    private TextView mShareView;
    /**
     * Share link returned by the server; null until that request comes back OK.
     */
    private String mUrl;

    /**
     * Bound to the creating thread's looper, here the main thread, and handles only what 0, the
     * code passed to HttpThread in initShareUrl. An OK result's entity becomes mUrl; other
     * statuses leave it unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case 0:
                    if (result.getStatus() == HttpURLConnection.HTTP_OK) {
                        mUrl = result.getEntity();
                    }
                    break;
            }
        }
    };
    private TextView mSaveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_tags_layout);
        initShareUrl();
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        mLoadingDialog = LoadDialog.createLoadingDialog(MeTagsActivity.this, "");
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mTitleView.setText(getResources().getString(R.string.me_tags));
        mSaveRL = (RelativeLayout) findViewById(R.id.action_bar_right_btn);
        mSaveView = (TextView) findViewById(R.id.action_bar_right_textview);
        mSaveView.setText(getResources().getString(R.string.me_save));
        mSaveView.setVisibility(View.VISIBLE);
        mBackImageView = (ImageView) findViewById(R.id.back);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
        mTagView = (FlowLayout) findViewById(R.id.tag);
        mShareView = (TextView) findViewById(R.id.share);
        mNullView = (TextView) findViewById(R.id.null_tag);
    }

    private void initListeners() {
        mBackBtn.setOnClickListener(this);
        mSaveRL.setOnClickListener(this);
        mShareView.setOnClickListener(this);
    }

    private void initData() {
        UserData userData = UserDataUtil.readUserData(getApplicationContext());
        String tagStr = userData.getTags();
        if (!TextUtils.isEmpty(tagStr)) {
            mNullView.setVisibility(View.GONE);
            mTagView.setVisibility(View.VISIBLE);

            // Tapping a tag removes only its view; nothing is sent until save, so leaving through
            // back discards the removals.
            String[] tag = tagStr.split("###");
            for (int i = 0; i < tag.length; i++) {
                final TextView view = (TextView) mInflater.inflate(R.layout.me_tag, null);
                view.setText(tag[i]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTagView.removeView(view);
                    }
                });
                mTagView.addView(view);
            }
        } else {
            mNullView.setVisibility(View.VISIBLE);
            mTagView.setVisibility(View.GONE);
        }

    }

    private void save() {
        mLoadingDialog.show();
        mSb = new StringBuilder();
        // Empty texts are skipped. The separator follows each kept tag except the one at the last
        // index, so tags a, b and c give 'a###b###c'.
        int count = mTagView.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView view = (TextView) mTagView.getChildAt(i);
            String tag = view.getText().toString();
            if (!TextUtils.isEmpty(tag)) {
                if (i == count - 1) {
                    mSb.append(tag);
                } else {
                    mSb.append(tag).append("###");
                }
            }
        }
        // Runs on the shared thread pool; its results arrive through the listener callbacks below,
        // which switch to the UI thread before touching views.
        new EditTagsAsyncTask(getApplicationContext(), MeTagsActivity.this, mSb.toString()).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
    }

    private void initShareUrl() {
        HttpThread shareLinkThread = new HttpThread(ConstantUtil.SHARE_URL, "", mHandler,
                ConstantUtil.GET, 0);
        new Thread(shareLinkThread).start();
    }

    private void goShare() {
        ShareTagDialog.Builder d = new ShareTagDialog.Builder(MeTagsActivity.this);
        d.setActivity(MeTagsActivity.this);
        // If the share link has not arrived or was not OK, a link built from the user's id is used
        // instead.
        if (!TextUtils.isEmpty(mUrl)) {
            d.setUrl(mUrl);
        } else {
            d.setUrl("http://www.tagshare.example/impress/?id=" + SysEnv.USER_DATA.getId());
        }
        d.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_left_btn:
                finish();
                break;
            case R.id.action_bar_right_btn:
                save();
                break;
            case R.id.share:
                goShare();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // A non-OK status shows the server's entity text as a toast and keeps the screen
                // open, so the user can save again.
                if (result.getStatus() == HttpURLConnection.HTTP_OK) {
                    SysEnv.USER_DATA.setTags(mSb.toString());
                    UserDataUtil.updateUserData(getApplicationContext(), SysEnv.USER_DATA);
                    finish();
                } else {
                    ToastUtil.showShortToast(MeTagsActivity.this.getApplicationContext(), result.getEntity());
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
                ToastUtil.showShortToast(MeTagsActivity.this.getApplicationContext(), result.getEntity());
            }
        });
    }

    @Override
    public void onCancelled() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the UMShareAPI instance for this activity, after the base
        // class has handled them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
