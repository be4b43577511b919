/*
 * First registration form. bindData fills mAccount from locally stored user data and shows those
 * values. Each row opens a picker dialog whose OK button writes one field into both its TextView
 * and mAccount. next() validates mAccount with checkAccount and submits it with NextAsyncTask,
 * with this activity as the listener. On HTTP 200, saveAccount copies the account into
 * SysEnv.USER_DATA and local storage before RegistHeadImgActivity starts. The form stays in the
 * back stack during the later steps.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.NextAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.CarPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.CityPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.EduPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HeightPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HousePickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.IncomePickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.InputIntroDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.InputNickNameDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.MarryPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.TimePickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.WeightPickWheelDialog;
import com.mobile.zhichun.ttfs.event.FinishActivityEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.UserData;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

/**
 * 注册第一步：性别、昵称、生日及基本资料，提交后进入上传头像。
 */
public class RegistUserInfoActivity extends BaseActivity implements View.OnClickListener,
        NextAsyncTask.NextAsyncTaskListener {

    /**
     * Gender strings written into mAccount by the radio buttons. bindData compares stored data
     * against these same values to pre-check a button.
     */
    public static final String MALE = "male";

    public static final String FEMALE = "female";

    private TextView mTitleView;

    private RadioButton mMaleView;

    private RadioButton mFemaleView;

    private RelativeLayout mNickNameRL;

    private TextView mNickNameView;

    private RelativeLayout mBirthRL;

    private TextView mBirthView;

    private RelativeLayout mCityRL;

    private TextView mCityView;

    private RelativeLayout mEduRL;

    private TextView mEduView;

    private RelativeLayout mHeightRL;

    private TextView mHeightView;

    private RelativeLayout mWeightRL;

    private TextView mWeightView;

    private RelativeLayout mIncomeRL;

    private TextView mIncomeView;

    private RelativeLayout mMarryRL;

    private TextView mMarryView;

    private RelativeLayout mHouseRL;

    private TextView mHouseView;

    private RelativeLayout mCarRL;

    private TextView mCarView;

    private RelativeLayout mIntroRL;

    private TextView mIntroView;

    private TextView mNextView;

    /**
     * The fields from here on hold the most recent dialog results. Only mAccount is submitted, so
     * these copies just mirror the last pick.
     */
    private String mNickName;

    private String mBirth;

    private String mCity;

    /**
     * Set together with mCity by the city dialog. Province is stored separately in the account and
     * is never shown on screen.
     */
    private String mProvice;

    /**
     * 选择器的结果，-1 表示在本页还没选过
     */
    private int mEdu = -1;

    /**
     * Height and weight start at 0, which checkAccount treats as not chosen.
     */
    private int mHeight;

    private int mWeight;

    private int mIncome = -1;

    private int mMarry = -1;

    private int mCar = -1;

    private int mHouse = -1;

    /**
     * Last introduction entered. This field is optional and is not checked before submitting.
     */
    private String mIntro;

    /**
     * 提交的账户，先用本地已保存的资料填好，选择器只改其中的一项
     */
    private Account mAccount;

    /**
     * Shown by next() and dismissed in both onSuccess and onError.
     */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps the activity from registering twice, so FinishActivityEvent reaches
        // onEvent once. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.regist_userinfo_layout);
        initViews();
        // bindData must run after initViews, because it writes into the views found there. It must
        // also run before initListeners, so no click can reach a null mAccount.
        bindData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        mLoadingDialog = LoadDialog.createLoadingDialog(RegistUserInfoActivity.this, "");

        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mTitleView.setText(getResources().getString(R.string.userinfo_title));

        mMaleView = (RadioButton) findViewById(R.id.male);
        mFemaleView = (RadioButton) findViewById(R.id.female);

        mNickNameRL = (RelativeLayout) findViewById(R.id.nickname);
        mNickNameView = (TextView) findViewById(R.id.nickname_value);

        mBirthRL = (RelativeLayout) findViewById(R.id.birth);
        mBirthView = (TextView) findViewById(R.id.birth_value);

        mCityRL = (RelativeLayout) findViewById(R.id.city);
        mCityView = (TextView) findViewById(R.id.city_value);

        mEduRL = (RelativeLayout) findViewById(R.id.edu);
        mEduView = (TextView) findViewById(R.id.edu_value);

        mHeightRL = (RelativeLayout) findViewById(R.id.height);
        mHeightView = (TextView) findViewById(R.id.height_value);

        mWeightRL = (RelativeLayout) findViewById(R.id.weight);
        mWeightView = (TextView) findViewById(R.id.weight_value);

        mIncomeRL = (RelativeLayout) findViewById(R.id.income);
        mIncomeView = (TextView) findViewById(R.id.income_value);

        mMarryRL = (RelativeLayout) findViewById(R.id.marry);
        mMarryView = (TextView) findViewById(R.id.marry_value);

        mHouseRL = (RelativeLayout) findViewById(R.id.house);
        mHouseView = (TextView) findViewById(R.id.house_value);

        mCarRL = (RelativeLayout) findViewById(R.id.car);
        mCarView = (TextView) findViewById(R.id.car_value);

        mIntroRL = (RelativeLayout) findViewById(R.id.intro);
        mIntroView = (TextView) findViewById(R.id.intro_value);

        mNextView = (TextView) findViewById(R.id.next);
    }

    private void initListeners() {
        mMaleView.setOnClickListener(this);
        mFemaleView.setOnClickListener(this);
        mNickNameRL.setOnClickListener(this);
        mBirthRL.setOnClickListener(this);
        mCityRL.setOnClickListener(this);
        mEduRL.setOnClickListener(this);
        mHeightRL.setOnClickListener(this);
        mWeightRL.setOnClickListener(this);
        mIncomeRL.setOnClickListener(this);
        mMarryRL.setOnClickListener(this);
        mHouseRL.setOnClickListener(this);
        mCarRL.setOnClickListener(this);
        mIntroRL.setOnClickListener(this);
        mNextView.setOnClickListener(this);
    }

    /**
     * 用本地保存的资料填好账户和界面（第三方登录时可能已带回部分资料），
     * 未填的数值项不显示。
     */
    private void bindData() {
        // Every getter below is called on the result, so readUserData must return an object here,
        // even for a brand-new user.
        UserData userData = UserDataUtil.readUserData(getApplicationContext());

        // A fresh Account is filled field by field. Edits on this form touch only mAccount, and
        // SysEnv.USER_DATA changes only after a successful submit.
        mAccount = new Account();
        mAccount.setGender(userData.getGender());
        mAccount.setNickName(userData.getNickName());
        mAccount.setBirth(userData.getBirth());
        mAccount.setCity(userData.getCity());
        mAccount.setProvince(userData.getProvince());
        mAccount.setHeight(userData.getHeight());
        mAccount.setWeight(userData.getWeight());
        mAccount.setEdu(userData.getEdu());
        mAccount.setIncome(userData.getIncome());
        mAccount.setMaritalStatus(userData.getMaritalStatus());
        mAccount.setCar(userData.getCar());
        mAccount.setHouse(userData.getHouse());
        mAccount.setDeclaration(userData.getDeclaration());
        mAccount.setTags(userData.getTags());

        // A gender other than the two constants, null included, leaves both buttons unchecked.
        // mAccount keeps whatever value was read.
        if (MALE.equals(userData.getGender())) {
            mMaleView.setChecked(true);
        } else if (FEMALE.equals(userData.getGender())) {
            mFemaleView.setChecked(true);
        }

        // Text values are shown as read. Empty stored fields leave their rows blank until a dialog
        // fills them.
        mNickNameView.setText(userData.getNickName());
        mBirthView.setText(userData.getBirth());
        mCityView.setText(userData.getCity());
        mIntroView.setText(userData.getDeclaration());

        // Height and weight are plain ints, so a value of 0 or less counts as unset. For example,
        // a stored height of 170 shows as "170 CM", while 0 leaves the row empty.
        if (userData.getHeight() > 0) {
            mHeightView.setText(userData.getHeight() + " CM");
        }
        if (userData.getWeight() > 0) {
            mWeightView.setText(userData.getWeight() + " KG");
        }
        // The nullable integers are indexes into each picker's label array. For example, an edu of
        // 2 shows EduPickWheelDialog.EDU[2]. Each stored index must lie within its array.
        if (userData.getEdu() != null) {
            mEduView.setText(EduPickWheelDialog.EDU[userData.getEdu()]);
        }
        if (userData.getIncome() != null) {
            mIncomeView.setText(IncomePickWheelDialog.INCOME[userData.getIncome()]);
        }
        if (userData.getMaritalStatus() != null) {
            mMarryView.setText(MarryPickWheelDialog.MARRY[userData.getMaritalStatus()]);
        }
        if (userData.getCar() != null) {
            mCarView.setText(CarPickWheelDialog.CAR[userData.getCar()]);
        }
        if (userData.getHouse() != null) {
            mHouseView.setText(HousePickWheelDialog.HOUSE[userData.getHouse()]);
        }
    }

    /**
     * 服务器接受后的账户写入 SysEnv.USER_DATA 并保存到本地，可为空的整数项为空时保留原值。
     */
    private void saveAccount(Account account) {
        // A null account changes nothing, either in memory or on disk.
        if (account == null) {
            return;
        }
        // Strings, height, weight and tags are copied unconditionally. A null or 0 in the account
        // replaces whatever was stored.
        SysEnv.USER_DATA.setNickName(account.getNickName());
        SysEnv.USER_DATA.setGender(account.getGender());
        SysEnv.USER_DATA.setBirth(account.getBirth());
        SysEnv.USER_DATA.setCity(account.getCity());
        SysEnv.USER_DATA.setProvince(account.getProvince());
        SysEnv.USER_DATA.setHeight(account.getHeight());
        SysEnv.USER_DATA.setWeight(account.getWeight());
        SysEnv.USER_DATA.setDeclaration(account.getDeclaration());
        SysEnv.USER_DATA.setTags(account.getTags());
        // Example: if USER_DATA holds income 3 and the account's income is null, USER_DATA still
        // holds 3 afterwards.
        if (account.getIncome() != null) {
            SysEnv.USER_DATA.setIncome(account.getIncome());
        }
        if (account.getEdu() != null) {
            SysEnv.USER_DATA.setEdu(account.getEdu());
        }
        if (account.getCar() != null) {
            SysEnv.USER_DATA.setCar(account.getCar());
        }
        if (account.getHouse() != null) {
            SysEnv.USER_DATA.setHouse(account.getHouse());
        }
        if (account.getMaritalStatus() != null) {
            SysEnv.USER_DATA.setMaritalStatus(account.getMaritalStatus());
        }
        // The require field comes from SysEnv.REQUIRE and not from the submitted account.
        SysEnv.USER_DATA.setRequire(SysEnv.REQUIRE);

        // Writes the shared in-memory USER_DATA to local storage, so the saved copy matches what
        // later screens read from SysEnv.
        UserDataUtil.updateUserData(getApplicationContext(), SysEnv.USER_DATA);
    }

    /**
     * 逐项检查必填资料，缺哪项提示哪项；房、车和自我介绍可以不填。
     */
    private String checkAccount() {
        // Checks run in form order and the first missing item returns. With both gender and
        // nickname empty, only the gender warning is shown; the nickname warning appears on the
        // next tap.
        if (TextUtils.isEmpty(mAccount.getGender())) {
            return getResources().getString(R.string.warm_gender);
        }
        if (TextUtils.isEmpty(mAccount.getNickName())) {
            return getResources().getString(R.string.warm_nickname);
        }
        if (TextUtils.isEmpty(mAccount.getBirth())) {
            return getResources().getString(R.string.warm_birth);
        }
        if (TextUtils.isEmpty(mAccount.getCity())) {
            return getResources().getString(R.string.warm_city);
        }
        // int fields have no null, so 0 or below means the picker was never confirmed.
        if (mAccount.getHeight() <= 0) {
            return getResources().getString(R.string.warm_height);
        }
        if (mAccount.getWeight() <= 0) {
            return getResources().getString(R.string.warm_weight);
        }
        // These are Integer fields, so null means never chosen. A chosen index of 0 is non-null
        // and passes.
        if (mAccount.getEdu() == null) {
            return getResources().getString(R.string.warm_edu);
        }
        if (mAccount.getIncome() == null) {
            return getResources().getString(R.string.warm_income);
        }
        if (mAccount.getMaritalStatus() == null) {
            return getResources().getString(R.string.warm_marry);
        }
        // null means every required field is filled. next() treats any non-null result as the
        // toast text.
        return null;
    }

    /**
     * 提交整个账户到 /access/update，成功后进入上传头像。
     */
    private void next() {
        // Validation happens entirely on the device. Nothing is sent while a warning is returned.
        String warm = checkAccount();
        if (warm != null) {
            ToastUtil.showShortToast(getApplicationContext(), warm);
            return;
        }
        mLoadingDialog.show();
        // The activity itself is the listener, so the outcome arrives in onSuccess, onError or
        // onCancelled below.
        new NextAsyncTask(getApplicationContext(), this, mAccount)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male:
                // Radio taps write the gender directly through onClick. A button checked by
                // bindData changes mAccount only when it is tapped again.
                mAccount.setGender(MALE);
                break;
            case R.id.female:
                mAccount.setGender(FEMALE);
                break;
            case R.id.nickname:
                showNickNameDialog();
                break;
            case R.id.birth:
                showBirthDialog();
                break;
            case R.id.city:
                showCityDialog();
                break;
            case R.id.edu:
                showEduPickerDialog();
                break;
            case R.id.height:
                showHeightPickerDialog();
                break;
            case R.id.weight:
                showWeightPickerDialog();
                break;
            case R.id.income:
                showIncomePickerDialog();
                break;
            case R.id.marry:
                showMarryPickerDialog();
                break;
            case R.id.house:
                showHousePickerDialog();
                break;
            case R.id.car:
                showCarPickerDialog();
                break;
            case R.id.intro:
                showIntroDialog();
                break;
            case R.id.next:
                next();
                break;
            default:
                break;
        }
    }

    private void showNickNameDialog() {
        InputNickNameDialog.Builder builder = new InputNickNameDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The builder is read after dismiss. An empty nickname is ignored, so
                        // pressing OK on a blank field keeps the previous name in both the row and
                        // mAccount.
                        mNickName = builder.getNickName();
                        if (!StringUtils.isEmpty(mNickName)) {
                            mNickNameView.setText(mNickName);
                            mAccount.setNickName(mNickName);
                        }
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 生日按 年-月-日 保存，月和日补足两位，例如 1990-01-01。
     */
    private void showBirthDialog() {
        TimePickWheelDialog.Builder builder = new TimePickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Month and day are used as returned and only padded, so getCurMonth must
                        // already give 1 to 12. The year is printed unpadded.
                        mBirth = String.format("%d-%02d-%02d", builder.getCurYear(),
                                builder.getCurMonth(), builder.getCurDay());
                        mBirthView.setText(mBirth);
                        mAccount.setBirth(mBirth);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showCityDialog() {
        CityPickWheelDialog.Builder builder = new CityPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // City and province are stored independently and only when non-empty. An
                        // empty province from the picker keeps the earlier province while the city
                        // still changes.
                        mCity = builder.getDownTown();
                        if (!StringUtils.isEmpty(mCity)) {
                            mCityView.setText(mCity);
                            mAccount.setCity(mCity);
                        }
                        mProvice = builder.getProvice();
                        if (!StringUtils.isEmpty(mProvice)) {
                            mAccount.setProvince(mProvice);
                        }
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showEduPickerDialog() {
        EduPickWheelDialog.Builder builder = new EduPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The account stores the index and the row shows its label. This is the
                        // same pairing bindData rebuilds through EDU[index].
                        mEdu = builder.getIndex();
                        mEduView.setText(builder.getEdu());
                        mAccount.setEdu(mEdu);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showHeightPickerDialog() {
        HeightPickWheelDialog.Builder builder = new HeightPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unlike the text dialogs, there is no empty check here. Whatever the
                        // wheel returns is stored, and checkAccount rejects 0 or below later.
                        mHeight = builder.getHeight();
                        mHeightView.setText(mHeight + " CM");
                        mAccount.setHeight(mHeight);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showWeightPickerDialog() {
        WeightPickWheelDialog.Builder builder = new WeightPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same flow as height. The "KG" suffix matches the label format bindData
                        // uses for stored weights.
                        mWeight = builder.getWeight();
                        mWeightView.setText(mWeight + " KG");
                        mAccount.setWeight(mWeight);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showIncomePickerDialog() {
        IncomePickWheelDialog.Builder builder = new IncomePickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Income is stored as its wheel index. bindData displays it later through
                        // IncomePickWheelDialog.INCOME.
                        mIncome = builder.getIndex();
                        mIncomeView.setText(builder.getIncome());
                        mAccount.setIncome(mIncome);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showMarryPickerDialog() {
        MarryPickWheelDialog.Builder builder = new MarryPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The index goes into maritalStatus, which bindData displays through
                        // MarryPickWheelDialog.MARRY.
                        mMarry = builder.getIndex();
                        mMarryView.setText(builder.getMarry());
                        mAccount.setMaritalStatus(mMarry);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showHousePickerDialog() {
        HousePickWheelDialog.Builder builder = new HousePickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // House and car are optional in checkAccount. Picking them only adds data
                        // and never unblocks submission.
                        mHouse = builder.getIndex();
                        mHouseView.setText(builder.getHouse());
                        mAccount.setHouse(mHouse);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showCarPickerDialog() {
        CarPickWheelDialog.Builder builder = new CarPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mCar = builder.getIndex();
                        mCarView.setText(builder.getCar());
                        mAccount.setCar(mCar);
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void showIntroDialog() {
        InputIntroDialog.Builder builder = new InputIntroDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The introduction updates only when non-empty, so an earlier declaration
                        // cannot be cleared from this dialog.
                        mIntro = builder.getIntro();
                        if (!StringUtils.isEmpty(mIntro)) {
                            mIntroView.setText(mIntro);
                            mAccount.setDeclaration(mIntro);
                        }
                    }

                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onSuccess(final Result result) {
        // Dismissing the dialog, toasting and starting an activity are view work, so they are
        // posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Only a 200 saves the account. Any other status shows the server's entity text
                // and leaves the stored data as it was, so the user can edit and submit again.
                if (result.getStatus() == HttpURLConnection.HTTP_OK) {
                    saveAccount(mAccount);
                    // This form is not finished, so pressing back on the next step returns here
                    // with the entered values. The form closes only through FinishActivityEvent.
                    Intent intent = new Intent(RegistUserInfoActivity.this,
                            RegistHeadImgActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(RegistUserInfoActivity.this.getApplicationContext(),
                            result.getEntity());
                }
            }
        });
    }

    @Override
    public void onError(final Result result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed request shows the generic network message. mAccount keeps every value,
                // so tapping next again resubmits the same data.
                mLoadingDialog.dismiss();
                ToastUtil.showShortToast(RegistUserInfoActivity.this.getApplicationContext(),
                        getResources().getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onCancelled() {
    }

    /**
     * 注册流程走完（或跳过）时由最后一步发出，关闭本页。
     */
    public void onEvent(FinishActivityEvent event) {
        finish();
    }
}
