/*
 * Edit screen for a free-text field that is prefilled from the PRIVATEINFO extra. The action bar
 * back button closes it only when the text is non-empty and otherwise shows a toast. On destroy
 * the current text, if non-empty, is posted as an EditPrivateInfoEvent, so the edited value is
 * delivered however the screen ends.
 */
package com.mobile.zhichun.ttfs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.EditPrivateInfoEvent;

import de.greenrobot.event.EventBus;

/**
 * 编辑其他基本信息
 */
public class EditPrivateInfoActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout mBackBtn;
    private TextView mTitleView;
    private ImageView mBackImageView;
    private EditText mInfoView;

    private String mInfo;

    public static final String PRIVATEINFO = "privateinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_private_info_layout);
        mInfo = getIntent().getStringExtra(PRIVATEINFO);
        initViews();
        initListeners();
    }

    private void initViews() {
        mBackImageView = (ImageView) findViewById(R.id.back);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mTitleView.setText(getResources().getString(R.string.me_userinfo_private_baseinfo));
        mInfoView = (EditText) findViewById(R.id.edit_info);

        // Only a non-empty incoming value is placed in the field.
        if (!TextUtils.isEmpty(mInfo)) {
            mInfoView.setText(mInfo);
        }
    }

    private void initListeners() {
        mBackBtn.setOnClickListener(this);
    }

    private boolean isInfoNull() {
        // Also refreshes mInfo with the field's current text, so onDestroy posts the latest edit;
        // an empty string counts as null.
        mInfo = mInfoView.getText().toString();
        return TextUtils.isEmpty(mInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_bar_left_btn:
            // Blocks leaving by the action bar while the field is empty; the system back key is
            // not intercepted here.
            if (!isInfoNull()) {
                EditPrivateInfoActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.warm_intro),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing is posted when the field is empty at destroy time.
        if (!isInfoNull()) {
            EditPrivateInfoEvent event = (EditPrivateInfoEvent) BaseEvent
                    .makeEvent(BaseEvent.EventType.EditPrivateInfo);
            event.setParameters(mInfo);
            EventBus.getDefault().post(event);
        }
        super.onDestroy();
    }
}
