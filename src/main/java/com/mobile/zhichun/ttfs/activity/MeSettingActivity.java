/*
 * Settings screen that shows the app version and the current cache size, and offers clear-cache,
 * about-us and logout. onCreate builds the views and then the listeners, and every click goes
 * through one switch in onClick. Clearing the cache recomputes the size label straight away
 * through showCacheSize. Logout is passed on over EventBus, and this screen then closes.
 */
package com.mobile.zhichun.ttfs.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.utils.CacheUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置：版本号、清除缓存、关于我们、退出登录
 */
public class MeSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout mBackBtn;
	private TextView mTitleView;
	private ImageView mBackImageView;

	private TextView mVersionView;
	private TextView mClearView;
	private TextView mAboutUsView;
	private TextView mExitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_settting_layout);
		initViews();
		initListeners();
	}

	private void initViews() {
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.me_setting));
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);

		mVersionView = (TextView) findViewById(R.id.version);
		// Filled once in onCreate. If the package lookup fails, the row shows empty text.
		mVersionView.setText(getVersionName());

		mClearView = (TextView) findViewById(R.id.clear);
		showCacheSize();

		mAboutUsView = (TextView) findViewById(R.id.about_us);
		mExitView = (TextView) findViewById(R.id.exit);
	}

	private void initListeners() {
		mBackBtn.setOnClickListener(this);
		mClearView.setOnClickListener(this);
		mAboutUsView.setOnClickListener(this);
		mExitView.setOnClickListener(this);
	}

	/**
	 * 清除缓存一行显示当前缓存大小
	 */
	private void showCacheSize() {
		// The label is rebuilt from scratch on each call: resource text, two spaces, then the
		// formatted size. Calling it again after a clear therefore replaces the text and does not
		// append to it.
		mClearView.setText(getResources().getString(
				R.string.me_setting_clear_cache)
				+ "  "
				+ CacheUtil.formatSpaceSize(CacheUtil.calculateSpaceUsed()));
	}

	/**
	 * 取不到时返回空串
	 */
	private String getVersionName() {
		try {
			// Flag 0 asks for no optional package details. Only versionName is read.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			finish();
			break;
		case R.id.clear:
			CacheUtil.clearCache();
			// Runs after clearCache, so the label shows what remains after clearing and not the
			// old size.
			showCacheSize();
			ToastUtil.showShortToast(getApplicationContext(), getResources()
					.getString(R.string.clear_finish));
			break;
		case R.id.about_us:
			Intent intent = new Intent(this, ContactUsActivity.class);
			startActivity(intent);
			break;
		case R.id.exit:
			// 退出登录由 MainActivity 处理：注销、清空本地资料并回到登录页
			EventBus.getDefault().post(
					BaseEvent.makeEvent(BaseEvent.EventType.Exit));
			// This screen closes right after posting and does none of the logout work itself.
			finish();
			break;
		default:
			break;
		}
	}
}
