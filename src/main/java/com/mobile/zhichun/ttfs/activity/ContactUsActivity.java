/*
 * Static contact-us screen whose only behaviour is closing when the action bar's left button is
 * tapped.
 */
package com.mobile.zhichun.ttfs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;

/**
 * 关于我们
 */
public class ContactUsActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout mBackBtn;
    private TextView mTitleView;
    private ImageView mBackImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_layout);
        initViews();
        initListeners();
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mTitleView.setText(getResources().getString(R.string.setting_contact_us));
        mBackImageView = (ImageView) findViewById(R.id.back);
        // The back arrow is made visible here, while the click listener goes on the whole left
        // button area rather than the arrow image.
        mBackImageView.setVisibility(View.VISIBLE);
        mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
    }

    private void initListeners() {
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_bar_left_btn:
            ContactUsActivity.this.finish();
            break;
        default:
            break;
        }
    }
}
