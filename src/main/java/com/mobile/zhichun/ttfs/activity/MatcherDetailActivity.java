/*
 * Shows the full profile of another account, passed in the launching Intent as a Serializable
 * under MATCHER_ACCOUNT. onCreate reads that account and the step flag, then fills the header, a
 * photo pager with dot indicators, and three tag groups. The groups are built from the account's
 * impression tags, its basic facts and its partner requirements. Scrolling down offers a one-time
 * greeting dialog per account, and the chat button opens a private chat. In step mode a cover
 * overlay and the back key drive a guided flow through chat launching and a CoverStepEvent.
 */
package com.mobile.zhichun.ttfs.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.common.ObservableScrollView;
import com.mobile.zhichun.ttfs.common.SyaHiDialog;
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
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.CoverStepEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.rongyun.RongCloudEvent;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.PreferenceUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MatcherDetailActivity extends BaseActivity implements
		View.OnClickListener, ObservableScrollView.ScrollListener {
	private TextView mTitleView;
	private RelativeLayout mBackBtn;
	private ImageView mBackImageView;

	private LinearLayout mShareBtn;
	private LinearLayout mChatBtn;

	/**
	 * Intent extra key under which the caller must put the Account to display; onCreate reads it
	 * unconditionally.
	 */
	public static final String MATCHER_ACCOUNT = "matcher_account";

	private Account mAccount;

	private LayoutInflater mInflater;
	private ViewPager mViewPager;
	private LinearLayout mPointLayout;
	private RelativeLayout mPhotoRl;
	private ViewPagerAdapter mAdapter;
	private IndicatorItem mCurImageView;
	private ObservableScrollView mScrollView;
	private TextView mPrivateIntroView;
	private TextView mJobView;
	private ImageView mVView;

	private TagGroup mTagsView;
	private TagGroup mIntroView;
	private TagGroup mRequireTagsView;
	private TextView mOtherRequireView;

	/**
	 * True when launched with ConstantUtil.IS_STEP; it shows the cover overlay and makes back post
	 * a CoverStepEvent.
	 */
	private boolean mIsStep;
	private RelativeLayout mCoverView;

	/**
	 * Pages for the photo pager, in order: the account's photos, then the head image last.
	 */
	private List<View> mViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matcher_detail_layout);
		// Must be read before initViews, which uses mAccount and mIsStep; initPhotos in turn
		// relies on the inflater and layouts found there.
		mAccount = (Account) getIntent().getExtras().getSerializable(
				MATCHER_ACCOUNT);
		mIsStep = getIntent().getBooleanExtra(ConstantUtil.IS_STEP, false);
		initViews();
		initListeners();
		initPhotos();
		initTagsFlowLayout();
		initIntroFlowLayout();
		initRequireFlowLayout();
	}

	private void initViews() {
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mScrollView = (ObservableScrollView) findViewById(R.id.scrollview);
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

		mTitleView.setText(mAccount.getNickName());

		mPrivateIntroView = (TextView) findViewById(R.id.private_intro);
		mPrivateIntroView.setText(mAccount.getDeclaration());

		mOtherRequireView = (TextView) findViewById(R.id.other_require);

		if (mAccount.getStatus() == 4) {// 通过认证
			mJobView.setText(mAccount.getCompany() + " - " + mAccount.getJob());
			mVView.setVisibility(View.VISIBLE);
		} else {// 未通过认证
			mJobView.setText(getResources().getString(R.string.not_attestation));
			mVView.setVisibility(View.GONE);
		}

		mPointLayout = (LinearLayout) findViewById(R.id.point_layout);
		mPhotoRl = (RelativeLayout) findViewById(R.id.photo_rl);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Fixes the photo area to the head image constants so the pages created by createImageView
		// share its size.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mPhotoRl
				.getLayoutParams();
		para.height = ConstantUtil.HEAD_IMG_HEIGHT;
		para.width = ConstantUtil.HEAD_IMG_WIDTH;
		mPhotoRl.setLayoutParams(para);

		// The cover overlay is only found and hooked up in step mode, so its click can reach
		// onClick only then.
		if (mIsStep) {
			mCoverView = (RelativeLayout) findViewById(R.id.cover_two);
			mCoverView.setVisibility(View.VISIBLE);
			mCoverView.setOnClickListener(this);
		}

	}

	private void initListeners() {
		mShareBtn.setOnClickListener(this);
		mChatBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mScrollView.setScrollListener(this);
	}

	private void showSayHiDialog(String id, String name) {
		// A per-account flag in the TTFS preferences, keyed by account id, where 0 or absent means
		// not yet shown. Setting it to 1 right after showing means repeated downward scrolls show
		// the dialog once per account.
		int isShow = PreferenceUtil.getInt(getApplicationContext(),
				ConstantUtil.TTFS, id, 0);
		if (isShow == 0) {
			SyaHiDialog.Builder builder = new SyaHiDialog.Builder(this);
			builder.setTagetId(id);
			builder.setName(name);
			builder.create().show();
			PreferenceUtil.setInt(getApplicationContext(), ConstantUtil.TTFS,
					id, 1);
		}
	}

	private ImageView createImageView() {
		ImageView view = new ImageView(this);
		// Takes the photo container's layout params and sets the same head image size, so each
		// page matches the container.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mPhotoRl
				.getLayoutParams();
		para.height = ConstantUtil.HEAD_IMG_HEIGHT;
		para.width = ConstantUtil.HEAD_IMG_WIDTH;
		view.setLayoutParams(para);
		return view;
	}

	private void initPhotos() {
		String photos = mAccount.getPhotos();
		if (!TextUtils.isEmpty(photos)) {
			// Photos arrive as one string separated by "###". An empty segment still gets a blank
			// ImageView, so page positions follow the segments. For example, "a###b" gives two
			// photo pages, plus the head image for three.
			String photo[] = photos.split("###");
			int length = photo.length;
			for (int i = 0; i < length; i++) {
				ImageView v = createImageView();
				if (!TextUtils.isEmpty(photo[i])) {
					SysEnv.imageLoader.displayImage(
							StringUtils.urlFormat(photo[i],
									"600x600"), v,
							SysEnv.BIG_IMG_OPTION_WITHMEMORY, null);
				}
				mViews.add(v);
			}
		}

		String headImgUrl = mAccount.getHeadImg();
		ImageView view = createImageView();
		if (!TextUtils.isEmpty(headImgUrl)) {
			SysEnv.imageLoader.displayImage(StringUtils.urlFormat(headImgUrl,
					"600x600"), view,
					SysEnv.BIG_IMG_OPTION_WITHMEMORY, null);
		}
		// The head image page is added even without a URL, so the pager always has at least one
		// page.
		mViews.add(view);
		mAdapter = new ViewPagerAdapter(mViews);
		mViewPager.setAdapter(mAdapter);
		// Dots are only added for two or more pages, one per page, so a single page shows no dots.
		// The first dot is marked current and stored in mCurImageView, which onPageSelected swaps
		// from.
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

	private void initTagsFlowLayout() {
		String tagStr = mAccount.getTags();
		if (!TextUtils.isEmpty(tagStr)) {
			// Tags are "###"-separated like photos; with none, a single fixed placeholder tag is
			// shown instead.
			String tag[] = tagStr.split("###");
			mTagsView.setTags(tag);
		} else {
			mTagsView.setTags("还没有人给TA添加好友印象");
		}

	}

	private void initIntroFlowLayout() {
		ArrayList<String> introList = new ArrayList<String>();

		// Age is the current year minus the year before the first '-', ignoring month and day, so
		// a birthday later this year still counts as a full year.
		String birth = mAccount.getBirth().split("-")[0];
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		int age = curYear - Integer.valueOf(birth);
		introList.add(age + "岁");

		String city = mAccount.getCity();
		introList.add(city);

		// Education, income and marital status are stored as indexes into the matching picker
		// dialog arrays and are always shown; house and car below are nullable and only shown when
		// set.
		String edu = EduPickWheelDialog.EDU[mAccount.getEdu()];
		introList.add(edu);

		int height = mAccount.getHeight();
		introList.add(height + "CM");

		int weight = mAccount.getWeight();
		introList.add(weight + "KG");

		String income = IncomePickWheelDialog.INCOME[mAccount.getIncome()];
		introList.add(income);

		String marryStatus = MarryPickWheelDialog.MARRY[mAccount
				.getMaritalStatus()];
		introList.add(marryStatus);

		if (mAccount.getHouse() != null) {
			String house = HousePickWheelDialog.HOUSE[mAccount.getHouse()];
			introList.add(house);
		}

		if (mAccount.getCar() != null) {
			String car = CarPickWheelDialog.CAR[mAccount.getCar()];
			introList.add(car);
		}

		// Constellation is added as stored, as the last fact.
		String constellation = mAccount.getConstellation();
		introList.add(constellation);
		mIntroView.setTags(introList);
	}

	private void initRequireFlowLayout() {
		ArrayList<String> requireList = new ArrayList<String>();
		Require require = mAccount.getRequire();
		if (require != null) {
			// Each bound is optional: only a high bound gives a "less than" tag, only a low bound
			// a "greater than" tag, and both give a range. For example, 25 and 30 give "25 ~ 30岁".
			// When low is not below high, a warning toast replaces the tag.
			Integer ageLow = require.getAge_low();
			Integer ageHigh = require.getAge_high();
			if (!(ageLow == null && ageHigh == null)) {
				if (ageLow == null && ageHigh != null) {
					String age = "小于" + ageHigh + "岁";
					requireList.add(age);
				} else if (ageLow != null && ageHigh == null) {
					String age = "大于" + ageLow + "岁";
					requireList.add(age);
				} else if (ageLow != null && ageHigh != null) {
					if (ageLow < ageHigh)// 年龄信息正常
					{
						String age = ageLow + " ~ " + ageHigh + "岁";
						requireList.add(age);
					} else {
						ToastUtil.showShortToast(getApplicationContext(),
								getResources().getString(R.string.warm_age));
					}
				}

			}

			// Height follows the same four cases as age, with its own warning string and a CM
			// suffix.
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
					if (heightLow < heightHigh)// 身高信息正常
					{
						String height = heightLow + " ~ " + heightHigh + "CM";
						requireList.add(height);
					} else {
						ToastUtil.showShortToast(getApplicationContext(),
								getResources().getString(
										R.string.require_warm_height));
					}
				}
			}

			if (!TextUtils.isEmpty(require.getCity())) {
				requireList.add(require.getCity());
			}

			if (require.getIncome_low() != null) {
				requireList
						.add(IncomePickWheelRequireDialog.INCOME[require
								.getIncome_low()]);
			}

			if (require.getEdu() != null) {
				// Education and marital status are shifted by one when looking up the Require
				// dialog arrays, while income, car and house use the stored value directly.
				requireList
						.add(EduPickWheelRequireDialog.EDU[require.getEdu() + 1]);
			}

			if (require.getMaritalStatus() != null) {
				requireList.add(MarryPickWheelRequireDialog.MARRY[require
						.getMaritalStatus() + 1]);
			}

			if (require.getCar() != null) {
				requireList.add(CarPickWheelRequireDialog.CAR[require.getCar()]);
			}

			if (require.getHouse() != null) {
				requireList.add(HousePickWheelRequireDialog.HOUSE[require
						.getHouse()]);
			}

			// The free-text requirement goes to its own view rather than the tag group, with a
			// fixed placeholder when empty.
			if (!TextUtils.isEmpty(require.getOther())) {
				mOtherRequireView.setText(require.getOther());
			} else {
				mOtherRequireView.setText("无");
			}

			String homeProvice = require.getHomeProvice();
			String homeCity = require.getHomeCity();

			// The hometown tag needs a non-empty province; a non-null city is appended to it
			// without a separator.
			if (homeProvice != null && !"".equals(homeProvice)) {
				if (homeCity == null) {
					requireList.add("家乡: " + homeProvice);
				} else {
					requireList.add("家乡: " + homeProvice + homeCity);
				}
			}

			// If no requirement produced a tag, one fixed catch-all tag is shown and the free-text
			// view is set to the placeholder, replacing any text set above. A null Require gives
			// the same result.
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
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			finish();
			break;
		case R.id.chat:
			// The account id is passed as a string, with the nickname, to open a private chat.
			RongCloudEvent.startPrivateChat(getApplicationContext(), String.valueOf(mAccount.getId()), mAccount.getNickName());
			break;
		case R.id.cover_two:// 引导
			// The extra true argument marks the chat as part of the guided step; the detail screen
			// then closes.
			RongCloudEvent.startPrivateChat(getApplicationContext(), String.valueOf(mAccount.getId()), mAccount.getNickName(), true);
			finish();
		default:
			break;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Marks the newly selected page's dot as current and resets the previous one, relying on
		 * mCurImageView set in initPhotos.
		 */
		@Override
		public void onPageSelected(int position) {
			IndicatorItem view = (IndicatorItem) mPointLayout
					.getChildAt(position);
			view.bind(getResources().getDrawable(R.drawable.page_now));
			mCurImageView.bind(getResources().getDrawable(R.drawable.page));
			mCurImageView = view;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// In step mode, leaving with back posts a CoverStepEvent with -1 to subscribers after
		// super.onBackPressed has begun finishing the screen.
		if (mIsStep) {
			CoverStepEvent event = (CoverStepEvent) BaseEvent
					.makeEvent(BaseEvent.EventType.CoverStep);
			event.setParameters(-1);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void scrollOritention(int oritention) {
		switch (oritention) {
		case ObservableScrollView.SCROLL_TOP:

			break;
		case ObservableScrollView.SCROLL_UP:

			break;

		// Only SCROLL_DOWN triggers the greeting dialog. SCROLL_TOP and SCROLL_UP do nothing.
		case ObservableScrollView.SCROLL_DOWN:
			showSayHiDialog(String.valueOf(mAccount.getId()),
					mAccount.getNickName());
			break;

		default:
			break;
		}
	}
}
