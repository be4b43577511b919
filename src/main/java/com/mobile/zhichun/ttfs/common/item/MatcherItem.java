/*
 * Renders one account as a clickable row: head image, nickname, company and job or a not-verified
 * text with a verified badge, and a tag group. onFinishInflate looks up the children and sizes the
 * head image, so bind may only be called after inflation. bind fills the row and keeps the
 * account, which onClick sends to MatcherDetailActivity. Stored tags are shown when present;
 * otherwise initIntroFlowLayout builds tags from height, age and gender-dependent fields.
 */
package com.mobile.zhichun.ttfs.common.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.activity.MatcherDetailActivity;
import com.mobile.zhichun.ttfs.common.TagGroup;
import com.mobile.zhichun.ttfs.common.wheelsdialog.EduPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HousePickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.IncomePickWheelDialog;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class MatcherItem extends LinearLayout implements View.OnClickListener {

	/**
	 * Last account passed to bind; onClick puts it in the intent, so it is null there if bind
	 * never received an account.
	 */
	private Account mAccount;

	private ImageView mHeadImgView;
	private TextView mNickNameView;
	private TextView mJobView;
	private ImageView mVView;
	private TagGroup mTagView;

	public MatcherItem(Context context) {
		super(context);
	}

	public MatcherItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatcherItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initViews();
		initListeners();
	}

	private void initViews() {
		mHeadImgView = (ImageView) findViewById(R.id.head_img);
		// The inherited name LayoutParams resolves to LinearLayout.LayoutParams, so the cast needs
		// head_img to sit directly in a LinearLayout.
		LayoutParams para = (LayoutParams) mHeadImgView.getLayoutParams();
		para.height = ConstantUtil.HEAD_IMG_HEIGHT;
		para.width = ConstantUtil.HEAD_IMG_WIDTH;
		mHeadImgView.setLayoutParams(para);

		mJobView = (TextView) findViewById(R.id.job);
		mVView = (ImageView) findViewById(R.id.v);
		mTagView = (TagGroup) findViewById(R.id.tag);
		mNickNameView = (TextView) findViewById(R.id.nickname);
	}

	private void initListeners() {
		setOnClickListener(this);
	}

	public void bind(Account account) {
		// A null account leaves the row showing whatever it held before.
		if (account != null) {
			mAccount = account;

			mNickNameView.setText(mAccount.getNickName());
			// Clears the previous binding's tags before either branch below adds new ones.
			mTagView.removeAllViews();
			
			String headImgUrl = null;
			// Photos are "###"-separated and the first one becomes the head image, e.g.
			// "a.jpg###b.jpg" gives "a.jpg". getHeadImg is used only when photos is empty; a value
			// of just "###" splits to an empty array and leaves no URL at all.
			String photo = mAccount.getPhotos();
			if (!TextUtils.isEmpty(photo)) {
				String[] photos = photo.split("###");
				if (photos != null && photos.length > 0) {
					headImgUrl = photos[0];
				}
			} else {
				headImgUrl = mAccount.getHeadImg();
			}
			// Without a URL the option's empty-uri image replaces what a recycled row showed.
			if (!TextUtils.isEmpty(headImgUrl)) {
				SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
						headImgUrl, "600x600"), mHeadImgView,
						SysEnv.HEAD_IMG_OPTION_WITHMEMORY, null);
			} else {
				SysEnv.imageLoader.displayImage(null, mHeadImgView,
						SysEnv.HEAD_IMG_OPTION_WITHMEMORY, null);
			}

			// status 4: the account has been verified
			if (mAccount.getStatus() == 4) {
				// Java string concatenation prints a null company or job as "null".
				mJobView.setText(mAccount.getCompany() + " - "
						+ mAccount.getJob());
				mVView.setVisibility(View.VISIBLE);
			} else {
				mJobView.setText(getResources().getString(
						R.string.not_attestation));
				mVView.setVisibility(View.GONE);
			}
			
			String tagStr = mAccount.getTags();
			if (!TextUtils.isEmpty(tagStr)) {
				// "###"-separated tags, e.g. "a###b" shows two tags "a" and "b".
				String[] tag = tagStr.split("###");
				mTagView.setTags(tag);
			} else {
				initIntroFlowLayout();
			}
		}
	}

	/**
	 * Builds fallback tags. A birth that does not begin with a numeric year gives no age tag, and
	 * edu, income and house must be valid indexes into the picker arrays. Age counts whole years
	 * only: birth "1990-12-31" gives 34 throughout 2024.
	 */
	private void initIntroFlowLayout() {
		ArrayList<String> introList = new ArrayList<String>();
		String gender = mAccount.getGender();
		String birth = mAccount.getBirth() == null ? "" : mAccount.getBirth().split("-")[0];
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		boolean hasAge = birth.matches("\\d+");
		int age = hasAge ? curYear - Integer.valueOf(birth) : 0;
		String edu = EduPickWheelDialog.EDU[mAccount.getEdu()];
		int height = mAccount.getHeight();
		int weight = mAccount.getWeight();
		String income = IncomePickWheelDialog.INCOME[mAccount.getIncome()];

		introList.add(height + "CM");
		if (hasAge) {
			introList.add(age + "岁");
		}
		// "male" accounts show income and, when set, house. All other values, an unset gender
		// too, show weight and education.
		if ("male".equals(gender)) {
			introList.add(income);
			// House is checked for null before use as an index, so an unset house adds no tag.
			if (mAccount.getHouse() != null) {
				String house = HousePickWheelDialog.HOUSE[mAccount.getHouse()];
				introList.add(house);
			}
		}else {
			introList.add(weight + "KG");
			introList.add(edu);
		}
		// Heights and weights are added even when zero, giving tags such as "0CM".
		mTagView.setTags(introList);
	}
	
	@Override
	public void onClick(View v) {
		// The account goes in as a Serializable extra under MATCHER_ACCOUNT and the activity is
		// started from this view's context.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(MatcherDetailActivity.MATCHER_ACCOUNT, mAccount);
		intent.putExtras(bundle);
		intent.setClass(getContext(), MatcherDetailActivity.class);
		getContext().startActivity(intent);
	}

}
