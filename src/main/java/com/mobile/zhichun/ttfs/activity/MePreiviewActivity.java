/*
 * Shows a read-only preview of the signed-in user's profile, built from the UserData read in
 * onCreate. onCreate runs its init steps in a fixed order. Views are looked up first, because the
 * photo pager, the indicator dots and the three TagGroup views filled afterwards all use fields
 * set there. Photos split from a '###'-joined string, plus the head image, become pages of a
 * ViewPager, and an inner page listener moves the highlighted indicator dot. Profile facts and
 * partner requirements become short strings, mostly by indexing the static label arrays of the
 * picker dialog classes, and are shown as tags.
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
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.UserData;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description 个人信息预览界面
 */
public class MePreiviewActivity extends BaseActivity implements View.OnClickListener {

    public static final String MATCHER_ACCOUNT = "matcher_account";

    private RelativeLayout mBackBtn;
    private ImageView mBackImageView;
    private TagGroup mTagsView;
    private TagGroup mRequireTagsView;
    private TagGroup mIntroView;
    private TextView mJobView;
    private ImageView mVView;
    private TextView mTitleView;
    private TextView mPrivateIntroView;
    private TextView mOtherRequireView;
    /**
     * Profile snapshot read once in onCreate; the title, declaration, photos and all tag groups
     * come from it, so it must be set before any init step runs.
     */
    private UserData mUserData;
    private ViewPager mViewPager;
    private RelativeLayout mPhotoRl;
    private LayoutInflater mInflater;
    /**
     * Pages handed to the ViewPagerAdapter, in order: each non-empty photo, then the head image
     * last.
     */
    private List<View> mViews = new ArrayList<View>();
    private ViewPagerAdapter mAdapter;
    private LinearLayout mPointLayout;
    /**
     * Indicator dot currently drawn as selected; it stays null unless initPhotos creates dots,
     * which happens only when there is more than one page.
     */
    private IndicatorItem mCurImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_preview_layout);
        // Must run before initViews, which already reads the nickname and declaration from it.
        mUserData = UserDataUtil.readUserData(this);
        initViews();
        initListeners();
        initPhotos();
        initTagsFlowLayout();
        initIntroFlowLayout();
        initRequireFlowLayout();
    }

    private void initViews() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mBackImageView = (ImageView) findViewById(R.id.back);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
        mJobView = (TextView) findViewById(R.id.job);
        mVView = (ImageView) findViewById(R.id.v);

        mTagsView = (TagGroup) findViewById(R.id.tag);
        mIntroView = (TagGroup) findViewById(R.id.intro);
        mRequireTagsView = (TagGroup) findViewById(R.id.require_tags);

        mTitleView.setText(mUserData.getNickName());

        mPrivateIntroView = (TextView) findViewById(R.id.private_intro);
        mPrivateIntroView.setText(mUserData.getDeclaration());
        mOtherRequireView = (TextView) findViewById(R.id.other_require);

        // The job line reads the shared SysEnv.USER_DATA rather than mUserData. Status 3 shows
        // company and job with the badge, 2, 1 and 0 each show a fixed resource string and hide
        // the badge, and any other value leaves both views as laid out.
        if (SysEnv.USER_DATA.getCompanyStatus() == 3) {
            mJobView.setText(SysEnv.USER_DATA.getCompany() + " - " + SysEnv.USER_DATA.getJob());
            mVView.setVisibility(View.VISIBLE);
        } else if (SysEnv.USER_DATA.getCompanyStatus() == 2) {
            mJobView.setText(getResources().getString(R.string.attestation_fail));
            mVView.setVisibility(View.GONE);
        } else if (SysEnv.USER_DATA.getCompanyStatus() == 1) {
            mJobView.setText(getResources().getString(R.string.attestation_ing));
            mVView.setVisibility(View.GONE);
        } else if (SysEnv.USER_DATA.getCompanyStatus() == 0) {
            mJobView.setText(getResources().getString(R.string.not_attestation));
            mVView.setVisibility(View.GONE);
        }
        mPointLayout = (LinearLayout) findViewById(R.id.point_layout);
        mPhotoRl = (RelativeLayout) findViewById(R.id.photo_rl);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // Sizes the photo container to the fixed head-image dimensions; the cast requires the
        // container's parent to be a LinearLayout.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mPhotoRl.getLayoutParams();
        para.height = ConstantUtil.HEAD_IMG_HEIGHT;
        para.width = ConstantUtil.HEAD_IMG_WIDTH;
        mPhotoRl.setLayoutParams(para);
    }

    private void initListeners() {
        mBackBtn.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Each page is given the photo container's own LayoutParams object, set to the same fixed
     * height and width, so every page matches the container's size.
     */
    private ImageView createImageView() {
        ImageView view = new ImageView(this);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mPhotoRl.getLayoutParams();
        para.height = ConstantUtil.HEAD_IMG_HEIGHT;
        para.width = ConstantUtil.HEAD_IMG_WIDTH;
        view.setLayoutParams(para);
        return view;
    }

    private void initPhotos() {
        String photos = mUserData.getPhotos();
        if (!TextUtils.isEmpty(photos)) {
            // Photo URLs are stored joined by '###', and split can leave empty pieces, which the
            // check below skips; 'a###b' gives two photo pages.
            String[] photo = photos.split("###");
            for (int i = 0, len = photo.length; i < len; i++) {
                // 分割了之后老是有空的
                if (!TextUtils.isEmpty(photo[i])) {
                    ImageView v = createImageView();
                    // Requests the 600x600 variant of the URL through StringUtils.urlFormat, using
                    // the big-image option with memory caching.
                    SysEnv.imageLoader.displayImage(StringUtils.urlFormat(photo[i], "600x600"), v,
                            SysEnv.BIG_IMG_OPTION_WITHMEMORY, null);
                    mViews.add(v);
                }
            }
        }

        String headImgUrl = mUserData.getHeadImg();
        // The head image page is added even when there is no head URL, so the pager always has at
        // least one page and the head image is always last.
        ImageView view = createImageView();
        if (!TextUtils.isEmpty(headImgUrl)) {
            SysEnv.imageLoader.displayImage(StringUtils.urlFormat(headImgUrl, "600x600"), view,
                    SysEnv.BIG_IMG_OPTION_WITHMEMORY, null);
        }
        mViews.add(view);
        mAdapter = new ViewPagerAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
        IndicatorItem item;

        // Dots are built only when there is more than one page. For example, photos 'a###b' plus
        // the head image give three pages and three dots, with the first drawn as current to match
        // page 0.
        if (mViews.size() > 1) {
            for (int i = 0; i < mViews.size(); i++) {
                item = (IndicatorItem) mInflater.inflate(R.layout.indicator_item, null);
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
        String tagStr = mUserData.getTags();
        if (!TextUtils.isEmpty(tagStr)) {
            String[] tag = tagStr.split("###");
            // The split pieces are passed on as they are; when no tags are stored, the else branch
            // shows one fixed placeholder tag instead.
            mTagsView.setTags(tag);
        } else {
            mTagsView.setTags("还没有人给TA添加好友印象");
        }
    }

    private void initIntroFlowLayout() {
        ArrayList<String> introList = new ArrayList<String>();
        // Only the text before the first '-' is parsed as the birth year, so the age is the
        // current calendar year minus that year, with month and day ignored. A first part that is
        // not a number throws NumberFormatException.
        String birth = mUserData.getBirth().split("-")[0];
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int age = curYear - Integer.valueOf(birth);
        introList.add(age + "岁");
        String city = mUserData.getCity();
        introList.add(city);
        // Edu, income and marital status index the picker dialogs' label arrays directly, so the
        // stored codes must lie inside those arrays. House and car are boxed and skipped when
        // null.
        String edu = EduPickWheelDialog.EDU[mUserData.getEdu()];
        introList.add(edu);
        int height = mUserData.getHeight();
        introList.add(height + "CM");
        int weight = mUserData.getWeight();
        introList.add(weight + "KG");
        String income = IncomePickWheelDialog.INCOME[mUserData.getIncome()];
        introList.add(income);
        String marryStatus = MarryPickWheelDialog.MARRY[mUserData.getMaritalStatus()];
        introList.add(marryStatus);
        if (mUserData.getHouse() != null) {
            String house = HousePickWheelDialog.HOUSE[mUserData.getHouse()];
            introList.add(house);
        }
        if (mUserData.getCar() != null) {
            String car = CarPickWheelDialog.CAR[mUserData.getCar()];
            introList.add(car);
        }
        String constellation = mUserData.getConstellation();
        // Tags are shown in the order they are added, so constellation always comes last.
        introList.add(constellation);
        mIntroView.setTags(introList);
    }

    private void initRequireFlowLayout() {
        ArrayList<String> requireList = new ArrayList<String>();
        // With no Require at all, the else branch shows a single fallback tag and fallback
        // other-requirements text.
        Require require = mUserData.getRequire();
        if (require != null) {
            Integer ageLow = require.getAge_low();
            Integer ageHigh = require.getAge_high();
            // Each range becomes at most one tag. Only a high bound gives a 'less than' tag, only
            // a low bound gives a 'greater than' tag, and both give 'low ~ high'; for example, 20
            // and 30 give '20 ~ 30' plus the unit. When low is not below high, a toast warns and
            // no age tag is added.
            if (ageLow != null || ageHigh != null) {
                if (ageLow == null && ageHigh != null) {
                    String age = "小于" + ageHigh + "岁";
                    requireList.add(age);
                } else if (ageLow != null && ageHigh == null) {
                    String age = "大于" + ageLow + "岁";
                    requireList.add(age);
                } else if (ageLow != null && ageHigh != null) {
                    if (ageLow >= ageHigh) {
                        ToastUtil.showShortToast(getApplicationContext(),
                                getResources().getString(R.string.warm_age));
                    } else {
                        String age = ageLow + " ~ " + ageHigh + "岁";
                        requireList.add(age);
                    }
                }
            }
            if (!TextUtils.isEmpty(require.getCity())) {
                requireList.add(require.getCity());
            }
            Integer heightLow = require.getHeight_low();
            Integer heightHigh = require.getHeight_high();
            // Same range rules as age, with CM as the unit and its own warning string.
            if (heightLow != null || heightHigh != null) {
                if (heightLow == null && heightHigh != null) {
                    String height = "小于" + heightHigh + "CM";
                    requireList.add(height);
                } else if (heightLow != null && heightHigh == null) {
                    String height = "大于" + heightLow + "CM";
                    requireList.add(height);
                } else if (heightLow != null && heightHigh != null) {
                    if (heightLow >= heightHigh) {
                        ToastUtil.showShortToast(getApplicationContext(),
                                getResources().getString(R.string.require_warm_height));
                    } else {
                        String height = heightLow + " ~ " + heightHigh + "CM";
                        requireList.add(height);
                    }
                }
            }
            // Income, car and house index the require-dialog arrays directly, while edu and
            // marital status read one slot further: a stored 0 reads index 1. A stored value there
            // must therefore be less than the array length minus one.
            if (require.getIncome_low() != null) {
                requireList.add(IncomePickWheelRequireDialog.INCOME[require
                        .getIncome_low()]);
            }
            if (require.getEdu() != null) {
                requireList
                        .add(EduPickWheelRequireDialog.EDU[require.getEdu() + 1]);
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
                requireList.add(HousePickWheelRequireDialog.HOUSE[require
                        .getHouse()]);
            }
            // This text can still be replaced by the fallback below if no requirement tags are
            // collected.
            if (!TextUtils.isEmpty(require.getOther())) {
                mOtherRequireView.setText(require.getOther());
            } else {
                mOtherRequireView.setText("无");
            }
            String homeProvice = require.getHomeProvice();
            String homeCity = require.getHomeCity();
            // Province must be non-empty. A non-null city is appended with no separator, so an
            // empty-string city adds nothing visible.
            if (homeProvice != null && !"".equals(homeProvice)) {
                if (homeCity == null) {
                    requireList.add("家乡: " + homeProvice);
                } else {
                    requireList.add("家乡: " + homeProvice + homeCity);
                }
            }
            // When a Require exists but produces no tags, the fallback tag is shown and the
            // other-requirements text is reset to the fallback, even if it was set just above.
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
            default:
                break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position maps to the dot at the same index, one dot per page, and dots exist only
            // when there are several pages. The new dot is highlighted first, then the previous
            // one is reset, then the reference moves, so reselecting the current page still leaves
            // it highlighted.
            IndicatorItem view = (IndicatorItem) mPointLayout.getChildAt(position);
            view.bind(getResources().getDrawable(R.drawable.page_now));
            mCurImageView.bind(getResources().getDrawable(R.drawable.page));
            mCurImageView = view;
        }
    }
}
