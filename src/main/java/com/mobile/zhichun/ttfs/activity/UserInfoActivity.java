/*
 * Shows another user's profile screen, loaded from the account id passed in the launching Intent.
 * onCreate builds the views, shows a loading dialog and starts an AskOtherUserInfoDataAsyncTask;
 * the views stay empty until the task reports back. A successful reply with HTTP 200 is parsed
 * into an Account, which fills the header, a photo pager with dot indicators, and three tag
 * groups. mAccount, mViews and mCurImageView are set during that fill and read later by the click
 * and page listeners. The task is kept so onDestroy can cancel it.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.AskOtherUserInfoDataAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.common.TagGroup;
import com.mobile.zhichun.ttfs.common.item.IndicatorItem;
import com.mobile.zhichun.ttfs.common.viewpager.ViewPagerAdapter;
import com.mobile.zhichun.ttfs.common.wheelsdialog.CarPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.CarPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.EduPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.EduPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HousePickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HousePickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.IncomePickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.IncomePickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.MarryPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.MarryPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.rongyun.RongCloudEvent;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用户详情页
 * */
public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener, AskOtherUserInfoDataAsyncTask.AskOtherUserInfoDataAsyncTaskListener {

	/**
	 * Intent extra key holding the account id; onCreate reads it and it is sent with the request.
	 */
	public static final String ACCOUNT_ID = "account_id";

	private ImageView mBackImageView;
	private RelativeLayout mBackBtn;
	private LinearLayout mChatBtn;
	private LinearLayout mShareBtn;
	private LinearLayout mPointLayout;
	private Dialog mLoadingDialog;
	private RelativeLayout mPhotoRl;

	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	/**
	 * Pages for the photo pager, filled once by initPhotos; each index matches a dot in
	 * mPointLayout.
	 */
	private List<View> mViews = new ArrayList<View>();
	private LayoutInflater mInflater;
	/**
	 * The dot drawn as the current page, swapped by onPageSelected.
	 */
	private IndicatorItem mCurImageView;

	private String mId;
	private Account mAccount;

	private TextView mTitleView;
	private TextView mJobView;
	private TextView mPrivateIntroView;
	private TextView mOtherRequireView;
	private TagGroup mTagsView;
	private TagGroup mIntroView;
	private TagGroup mRequireTagsView;
	private ImageView mVView;
	private String mUrl;
	private String mError;
	private AsyncTask<String, Void, Result> mTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_layout);
		// initViews must run before askData, because askData shows mLoadingDialog, which initViews
		// creates.
		mId = getIntent().getStringExtra(ACCOUNT_ID);

		initViews();

		askData();

		initListeners();
	}

	/**
	 * 异步获取数据
	 * */
	private void askData() {
		mLoadingDialog.show();
		// executeOnExecutor with the thread pool starts this task at once instead of queueing it
		// behind other AsyncTasks. The returned task is stored so onDestroy can cancel it; the
		// single null argument fills the varargs String parameter.
		mTask = new AskOtherUserInfoDataAsyncTask(getApplicationContext(), this, mId)
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						(String) null);
	}

	private void initViews() {

		mLoadingDialog = LoadDialog.createLoadingDialog(UserInfoActivity.this,
				"");

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackImageView.setVisibility(View.VISIBLE);

		mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);

		mChatBtn = (LinearLayout) findViewById(R.id.chat);
		mShareBtn = (LinearLayout) findViewById(R.id.share);
		mJobView = (TextView) findViewById(R.id.job);
		mVView = (ImageView) findViewById(R.id.v);

		mTagsView = (TagGroup) findViewById(R.id.tag);
		mIntroView = (TagGroup) findViewById(R.id.intro);
		mRequireTagsView = (TagGroup) findViewById(R.id.require_tags);
		mPrivateIntroView = (TextView) findViewById(R.id.private_intro);
		mOtherRequireView = (TextView) findViewById(R.id.other_require);

		mPointLayout = (LinearLayout) findViewById(R.id.point_layout);

		mPhotoRl = (RelativeLayout) findViewById(R.id.photo_rl);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Resizes the photo header to the fixed head-image size from ConstantUtil, whatever size
		// the layout file gives it.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mPhotoRl.getLayoutParams();
		para.height = ConstantUtil.HEAD_IMG_HEIGHT;
		para.width = ConstantUtil.HEAD_IMG_WIDTH;
		mPhotoRl.setLayoutParams(para);
	}

	/**
	 * 初始化头部数据
	 * */
	private void initBase() {
		mPrivateIntroView.setText(mAccount.getDeclaration());
		mTitleView.setText(mAccount.getNickName());
		// Only status 4 shows "company - job" and the V badge; any other status shows the
		// not-attested text and hides the badge.
		if (mAccount.getStatus() == 4) {
			mJobView.setText(mAccount.getCompany() + " - " + mAccount.getJob());
			mVView.setVisibility(View.VISIBLE);
		} else {
			mJobView.setText(getResources().getString(R.string.not_attestation));
			mVView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化监听
	 * */
	private void initListeners() {
		mShareBtn.setOnClickListener(this);
		mChatBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private ImageView createImageView() {
		ImageView view = new ImageView(this);
		// Reuses the header's LayoutParams object, so each page gets the same fixed height and
		// width as the header.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mPhotoRl.getLayoutParams();
		para.height = ConstantUtil.HEAD_IMG_HEIGHT;
		para.width = ConstantUtil.HEAD_IMG_WIDTH;
		view.setLayoutParams(para);
		return view;
	}

	/**
	 * 初始化头像
	 * 需要访问网络
	 * */
	private void initPhotos() {
		String photos = mAccount.getPhotos();
		if (!TextUtils.isEmpty(photos)) {
			// Photo URLs are joined with "###". An empty piece, as between two separators, still
			// adds a blank page, but split drops empty pieces at the end.
			String[] photo = photos.split("###");
			for (String photoUrl : photo) {
				ImageView v = createImageView();
				if (!TextUtils.isEmpty(photoUrl)) {
					// Each URL is formatted with a "600x600" size before loading, and the loader
					// is given the memory-caching big-image options.
					SysEnv.imageLoader.displayImage(
							StringUtils.urlFormat(photoUrl,
									"600x600"),
							v,
							SysEnv.BIG_IMG_OPTION_WITHMEMORY,
							null);
				}
				mViews.add(v);
			}
		}

		// The head image always becomes the last page, even when its URL is empty. For example,
		// photos "a###b" gives three pages: a, b, then the head image.
		String headImgUrl = mAccount.getHeadImg();
		ImageView view = createImageView();
		if (!TextUtils.isEmpty(headImgUrl)) {
			SysEnv.imageLoader
					.displayImage(StringUtils.urlFormat(headImgUrl,
							"600x600"),
							view,
							SysEnv.BIG_IMG_OPTION_WITHMEMORY,
							null);
		}
		mViews.add(view);
		
		mAdapter = new ViewPagerAdapter(mViews);
		mViewPager.setAdapter(mAdapter);

		// Dots are drawn only when there is more than one page. The first dot starts as current,
		// matching the pager's first page, so a lone head image shows no indicator.
		if (mViews.size() > 1) {
			for (int i = 0; i < mViews.size(); i++) {
				IndicatorItem item = (IndicatorItem) mInflater.inflate(
						R.layout.indicator_item, null);
				if (i == 0) {
					item.bind(getResources().getDrawable(R.drawable.page_now));
					mCurImageView = item;
				} else {
					item.bind(getResources().getDrawable(R.drawable.page));
				}
				mPointLayout.addView(item);
			}
		}
	}

	/**
	 * 初始化自我标签
	 * */
	private void initTagsFlowLayout() {
		String tagStr = mAccount.getTags();
		if (!TextUtils.isEmpty(tagStr)) {
			// Tags are "###"-separated too; when the string is empty, a single placeholder tag is
			// shown instead.
			String[] tag = tagStr.split("###");
			mTagsView.setTags(tag);
		} else {
			mTagsView.setTags("还没有人给TA添加好友印象");
		}
	}

	/**
	 * 初始化个人基本信息
	 * */
	private void initIntroFlowLayout() {
		ArrayList<String> introList = new ArrayList<String>();

		// Age takes only the year part of the birth string and subtracts it from the current
		// calendar year, so month and day play no part.
		String birth = mAccount.getBirth().split("-")[0];
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		int age = curYear - Integer.valueOf(birth);
		introList.add(age + "岁");

		String city = mAccount.getCity();
		introList.add(city);

		// Education, income and marital status are stored as codes used directly as indexes into
		// the profile wheel dialogs' label arrays.
		String edu = EduPickWheelDialog.EDU[mAccount.getEdu()];
		introList.add(edu);

		int height = mAccount.getHeight();
		introList.add(height + "CM" );
		
		int weight = mAccount.getWeight();
		introList.add(weight + "KG");

		String income = IncomePickWheelDialog.INCOME[mAccount.getIncome()];
		introList.add(income);

		String marryStatus = MarryPickWheelDialog.MARRY[mAccount
				.getMaritalStatus()];
		introList.add(marryStatus);

		// House and car are optional; a null value adds no tag, unlike the fields above, which are
		// always added.
		if (mAccount.getHouse() != null) {
			String house = HousePickWheelDialog.HOUSE[mAccount.getHouse()];
			introList.add(house);
		}

		if (mAccount.getCar() != null) {
			String car = CarPickWheelDialog.CAR[mAccount.getCar()];
			introList.add(car);
		}

		String constellation = mAccount.getConstellation();
		introList.add(constellation);

		mIntroView.setTags(introList);
	}

	/**
	 * 初始化择偶要求
	 * */
	private void initRequireFlowLayout() {
		ArrayList<String> requireList = new ArrayList<String>();

		Require require = mAccount.getRequire();
		if (require != null) {
			Integer ageLow = require.getAge_low();
			Integer ageHigh = require.getAge_high();
			// Range tags follow one pattern, used for age and height. Only a high bound of 30
			// gives "小于30岁". Only a low bound of 25 gives "大于25岁". Both bounds of 25 and 30 give
			// "25 ~ 30岁". A low bound at or above the high bound shows a warning toast and adds no
			// tag.
			if (!(ageLow == null && ageHigh == null)) {
				if (ageLow == null && ageHigh != null) {
					String age = "小于" + ageHigh + "岁";
					requireList.add(age);
				} else if (ageLow != null && ageHigh == null) {
					String age = "大于" + ageLow + "岁";
					requireList.add(age);
				} else if (ageLow != null && ageHigh != null) {
					if (ageLow >= ageHigh) {
						ToastUtil.showShortToast(
								getApplicationContext(), getResources().getString(R.string.warm_age));
					} else {
						String age = ageLow + " ~ " + ageHigh + "岁";
						requireList.add(age);
					}
				}
			}

			Integer heightLow = require.getHeight_low();
			Integer heightHigh = require.getHeight_high();
			if (!(heightLow == null && heightHigh == null)) {
				if (heightLow == null && heightHigh != null) {
					String height = "小于" + heightHigh + "CM";
					requireList.add(height);
				} else if (heightLow != null && heightHigh == null) {
					String height = "大于" + heightLow + "CM";
					requireList.add(height);
				} else if (heightLow != null && heightHigh != null) {
					if (heightLow >= heightHigh) {
						ToastUtil.showShortToast(
								getApplicationContext(), getResources().getString(R.string.require_warm_height));
					} else {
						String height = heightLow + " ~ " + heightHigh
								+ "CM";
						requireList.add(height);
					}
				}
			}

			if (!TextUtils.isEmpty(require.getCity())) {
				requireList.add(require.getCity());
			}

			// Income and the options below use the require-dialog arrays, not the profile ones.
			if (require.getIncome_low() != null) {
				requireList
						.add(IncomePickWheelRequireDialog.INCOME[require
								.getIncome_low()]);
			}

			if (require.getEdu() != null) {
				// Education and marital status are shifted by one before indexing the require
				// arrays, so a stored 0 shows label 1. Car, house and income are not shifted.
				requireList.add(EduPickWheelRequireDialog.EDU[require
						.getEdu() + 1]);
			}

			if (require.getMaritalStatus() != null) {
				requireList.add(MarryPickWheelRequireDialog.MARRY[require
						.getMaritalStatus() + 1]);
			}

			if (require.getCar() != null) {
				requireList.add(CarPickWheelRequireDialog.CAR[require
						.getCar()]);
			}

			if (require.getHouse() != null) {
				requireList
						.add(HousePickWheelRequireDialog.HOUSE[require
								.getHouse()]);
			}

			// The free-text requirement goes to its own TextView, not into the tag list, and shows
			// "无" when empty.
			if (!TextUtils.isEmpty(require.getOther())) {
				mOtherRequireView.setText(require.getOther());
			} else {
				mOtherRequireView.setText("无");
			}
			
			String homeProvice = require.getHomeProvice();
			String homeCity = require.getHomeCity();
			// The home tag needs a non-empty province. The city is appended with no separator, or
			// left off when it is null.
			if (homeProvice != null && !"".equals(homeProvice)) {
				if (homeCity == null) {
					requireList.add("家乡: " + homeProvice);
				} else {
					requireList.add("家乡: " + homeProvice + homeCity);
				}
			}

			if (requireList.size() == 0) {
				requireList.add("全部不限");
				mOtherRequireView.setText("无");
			}
		} else {
			requireList.add("全部不限");
			mOtherRequireView.setText("无");
		}

		mRequireTagsView.setTags(requireList);

	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen and the chat button opens a private chat with the
		// loaded account's id and nickname. Any other id, including the share button, reaches
		// default and does nothing.
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			finish();
			break;

		case R.id.chat:
			RongCloudEvent.startPrivateChat(getApplicationContext(), String.valueOf(mAccount.getId()), mAccount.getNickName());
			break;

		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Dot children are added in page order, so the selected position is also the index of
			// its dot. The new dot is marked current, then the old one is cleared.
			IndicatorItem view = (IndicatorItem) mPointLayout
					.getChildAt(position);

			view.bind(getResources().getDrawable(R.drawable.page_now));
			mCurImageView.bind(getResources().getDrawable(R.drawable.page));
			mCurImageView = view;
		}

	}

	@Override
	public void onSuccess(final Result result) {
		// runOnUiThread makes the view updates run on the main thread, whichever thread the task
		// calls back on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog is dismissed and the views filled only for HTTP 200.
				if (result.getStatus() == HttpURLConnection.HTTP_OK) {
					mLoadingDialog.dismiss();
					mAccount = JSON
							.parseObject(result.getEntity(), Account.class);
					// mAccount must be parsed before these calls, since each one reads it.
					// initPhotos then builds the pager and dots that onPageSelected depends on.
					initBase();
					initPhotos();
					initTagsFlowLayout();
					initIntroFlowLayout();
					initRequireFlowLayout();
				}
			}

		});

	}

	@Override
	public void onError(final Result result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Closes the loading dialog and shows the reply's entity text as a short toast.
				mLoadingDialog.dismiss();
				ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
			}

		});
	}

	/**
	 * Cancellation needs no UI work here.
	 */
	@Override
	public void onCancelled() {
	}

	@Override
	protected void onDestroy() {
		// A reply that comes after leaving is dropped.
		mTask.cancel(true);
		super.onDestroy();
	}

}
