/*
 * Lets the user edit their basic profile and save it to the server. On create it reads the stored
 * user data, copies it into a working Account and shows each field in its row. Tapping a row opens
 * a picker or input dialog whose OK handler updates both the row text and that Account. Save shows
 * a loading dialog and sends the Account through NextAsyncTask on the thread pool, and the task's
 * callbacks switch back to the UI thread. On an HTTP 200 status the edited Account is posted as an
 * EditUserInfo event over EventBus, merged into the shared SysEnv.USER_DATA and persisted, then
 * the screen closes. Any other outcome shows the result's entity text as a toast and keeps the
 * screen open.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.mobile.zhichun.ttfs.common.wheelsdialog.WeightPickWheelDialog;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.EditUserInfoEvent;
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
 * The activity is its own click listener for every row and its own NextAsyncTask listener, so one
 * onClick dispatch and the three task callbacks hold all of its behaviour.
 */
public class MeUserInfoActivity extends BaseActivity implements View.OnClickListener,
        NextAsyncTask.NextAsyncTaskListener {

    public static final String ACCOUNT = "account";

    private ImageView mBackImageView;

    private TextView mTitleView;

    private RelativeLayout mBackBtn;

    private RelativeLayout mSaveRL;

    private TextView mSaveView;

    private RelativeLayout mNickNameRL;

    private TextView mNickNameView;

    private RelativeLayout mEduRL;

    private TextView mEduView;

    private RelativeLayout mCityRL;

    private TextView mCityView;

    private RelativeLayout mHeightRL;

    private TextView mHeightView;

    private RelativeLayout mWeightRL;

    private TextView mWeightView;

    private RelativeLayout mIncomeRL;

    private TextView mIncomeView;

    private RelativeLayout mMarryRL;

    private TextView mMarryView;

    private RelativeLayout mCarRL;

    private TextView mCarView;

    private RelativeLayout mHouseRL;

    private TextView mHouseView;

    private RelativeLayout mIntroRL;

    private TextView mIntroView;

    private TextView mBirthView;

    private String mNickName;

    /**
     * Education index from the picker, starting at -1 before any pick. The value that is actually
     * sent and saved is the copy written into mAccount next to it.
     */
    private int mEdu = -1;

    private String mCity;

    private String mProvice;

    /**
     * Height and weight hold the last confirmed picker values. They start at 0, but bindData fills
     * mAccount from stored data, so these two matter only after a pick.
     */
    private int mHeight;

    private int mWeight;

    /**
     * Income, marital, car and house indices also start at -1 and are set only by their pickers'
     * OK handlers.
     */
    private int mIncome = -1;

    private int mMarry = -1;

    private int mCar = -1;

    private int mHouse = -1;

    private String mIntro;

    /**
     * Working copy of the profile. bindData builds it, each dialog's OK handler changes one field,
     * save() sends it, and onSuccess broadcasts and persists it. It must exist before any row can
     * be tapped.
     */
    private Account mAccount;

    /**
     * Created once in initViews and reused by every save. It is shown by save() and dismissed in
     * onSuccess or onError.
     */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_userinfo_layout);
        initViews();
        bindData();
        initListeners();
    }

    /**
     * Turns the shared action bar into a back button on the left and a save button on the right,
     * then looks up each profile row and its value label.
     */
    private void initViews() {
        // The loading dialog has an empty message and is only shown while a save request runs.
        mLoadingDialog = LoadDialog.createLoadingDialog(MeUserInfoActivity.this, "");

        mBackImageView = (ImageView) findViewById(R.id.back);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mTitleView.setText(getResources().getString(R.string.me_userinfo_private_baseinfo));
        mSaveRL = (RelativeLayout) findViewById(R.id.action_bar_right_btn);
        mSaveView = (TextView) findViewById(R.id.action_bar_right_textview);
        mSaveView.setText(getResources().getString(R.string.me_save));
        mSaveView.setVisibility(View.VISIBLE);

        mNickNameRL = (RelativeLayout) findViewById(R.id.nickname);
        mNickNameView = (TextView) findViewById(R.id.nickname_value);

        mEduRL = (RelativeLayout) findViewById(R.id.edu);
        mEduView = (TextView) findViewById(R.id.edu_value);

        mCityRL = (RelativeLayout) findViewById(R.id.city);
        mCityView = (TextView) findViewById(R.id.city_value);

        mHeightRL = (RelativeLayout) findViewById(R.id.height);
        mHeightView = (TextView) findViewById(R.id.height_value);

        mWeightRL = (RelativeLayout) findViewById(R.id.weight);
        mWeightView = (TextView) findViewById(R.id.weight_value);

        mIncomeRL = (RelativeLayout) findViewById(R.id.income);
        mIncomeView = (TextView) findViewById(R.id.income_value);

        mMarryRL = (RelativeLayout) findViewById(R.id.marry);
        mMarryView = (TextView) findViewById(R.id.marry_value);

        mCarRL = (RelativeLayout) findViewById(R.id.car);
        mCarView = (TextView) findViewById(R.id.car_value);

        mHouseRL = (RelativeLayout) findViewById(R.id.house);
        mHouseView = (TextView) findViewById(R.id.house_value);

        // Birth has a value label but no clickable row and no listener, so this screen only
        // displays it.
        mBirthView = (TextView) findViewById(R.id.birth_value);

        mIntroRL = (RelativeLayout) findViewById(R.id.intro);
        mIntroView = (TextView) findViewById(R.id.intro_value);
    }

    /**
     * Every row points to the same onClick, which tells them apart by view id. The birth row is
     * left out.
     */
    private void initListeners() {
        mBackBtn.setOnClickListener(this);
        mNickNameRL.setOnClickListener(this);
        mEduRL.setOnClickListener(this);
        mCityRL.setOnClickListener(this);
        mHeightRL.setOnClickListener(this);
        mWeightRL.setOnClickListener(this);
        mIncomeRL.setOnClickListener(this);
        mMarryRL.setOnClickListener(this);
        mCarRL.setOnClickListener(this);
        mHouseRL.setOnClickListener(this);
        mSaveRL.setOnClickListener(this);
        mIntroRL.setOnClickListener(this);
    }

    /**
     * Loads the persisted user data through UserDataUtil rather than SysEnv.USER_DATA, fills
     * mAccount with it, and shows the values in the rows.
     */
    private void bindData() {
        UserData userData = UserDataUtil.readUserData(getApplicationContext());
        String tags = userData.getTags();
        String intro = userData.getDeclaration();
        String nickname = userData.getNickName();
        String city = userData.getCity();
        String birth = userData.getBirth();
        int height = userData.getHeight();
        int weight = userData.getWeight();
        Integer edu = userData.getEdu();
        Integer income = userData.getIncome();
        Integer marryStatus = userData.getMaritalStatus();
        Integer car = userData.getCar();
        Integer house = userData.getHouse();

        // Every stored field, including tags and gender, which have no row here, is copied into a
        // fresh Account. The request from save() therefore carries the stored value for any field
        // the user does not touch.
        mAccount = new Account();
        mAccount.setTags(tags);
        mAccount.setDeclaration(intro);
        mAccount.setNickName(nickname);
        mAccount.setCity(city);
        mAccount.setProvince(userData.getProvince());
        mAccount.setBirth(birth);
        mAccount.setHeight(height);
        mAccount.setWeight(weight);
        mAccount.setEdu(edu);
        mAccount.setIncome(income);
        mAccount.setMaritalStatus(marryStatus);
        mAccount.setCar(car);
        mAccount.setHouse(house);
        mAccount.setGender(userData.getGender());

        mNickNameView.setText(nickname);
        mBirthView.setText(birth);
        mCityView.setText(city);
        // Height and weight get a unit suffix with no space, so a stored height of 170 shows as
        // "170CM".
        mHeightView.setText(height + "CM");
        mWeightView.setText(weight + "KG");
        mIntroView.setText(intro);

        // The optional fields are nullable integer codes used as indexes into each picker's label
        // array. For example, an edu of 2 shows EDU[2]. A null code leaves the row with its layout
        // default text.
        if (edu != null) {
            mEduView.setText(EduPickWheelDialog.EDU[edu]);
        }

        if (income != null) {
            mIncomeView.setText(IncomePickWheelDialog.INCOME[income]);
        }

        if (marryStatus != null) {
            mMarryView.setText(MarryPickWheelDialog.MARRY[marryStatus]);
        }

        if (car != null) {
            mCarView.setText(CarPickWheelDialog.CAR[car]);
        }

        if (house != null) {
            mHouseView.setText(HousePickWheelDialog.HOUSE[house]);
        }

    }

    /**
     * Merges a saved Account into the shared SysEnv.USER_DATA and writes it to storage. The
     * string, height and weight fields are copied as they are. The five coded fields are copied
     * only when non-null, so a null code keeps the earlier value. A null account changes nothing.
     */
    private void saveAccount(Account account) {
        if (account == null) {
            return;
        }
        SysEnv.USER_DATA.setNickName(account.getNickName());
        SysEnv.USER_DATA.setGender(account.getGender());
        SysEnv.USER_DATA.setBirth(account.getBirth());
        SysEnv.USER_DATA.setCity(account.getCity());
        SysEnv.USER_DATA.setHeight(account.getHeight());
        SysEnv.USER_DATA.setWeight(account.getWeight());
        SysEnv.USER_DATA.setDeclaration(account.getDeclaration());
        SysEnv.USER_DATA.setTags(account.getTags());
        SysEnv.USER_DATA.setProvince(account.getProvince());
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
        // The require value comes from SysEnv.REQUIRE, not from the account, and is set just
        // before the whole object is persisted.
        SysEnv.USER_DATA.setRequire(SysEnv.REQUIRE);

        // Persisting through UserDataUtil is what bindData reads back the next time this screen
        // opens.
        UserDataUtil.updateUserData(getApplicationContext(), SysEnv.USER_DATA);
    }

    /**
     * The loading dialog is shown before the task starts and dismissed only by onSuccess or
     * onError. THREAD_POOL_EXECUTOR lets the request run in parallel rather than queue behind
     * other AsyncTasks.
     */
    private void save() {
        mLoadingDialog.show();
        // Casting null to String makes the varargs call pass a one-element array holding null,
        // rather than a null array.
        new NextAsyncTask(getApplicationContext(), this, mAccount)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
    }

    @Override
    public void onClick(View v) {
        // Back finishes at once without saving, so edits held only in mAccount are dropped. Save
        // starts the request. Every other row id opens its own dialog, and unknown ids are
        // ignored.
        switch (v.getId()) {
            case R.id.action_bar_left_btn:
                finish();
                break;
            case R.id.action_bar_right_btn:
                save();
                break;
            case R.id.car:
                showCarPickerDialog();
                break;
            case R.id.nickname:
                showNickNameDialog();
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
            case R.id.intro:
                showIntroDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The builder is kept by the OK listener so the chosen values can be read after the user
     * confirms.
     */
    private void showCityDialog() {
        CityPickWheelDialog.Builder builder = new CityPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // City and province are checked separately. An empty city leaves the row
                        // and mAccount unchanged, while a non-empty province still replaces the
                        // stored one.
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

    /**
     * The nickname dialog ignores empty input on OK, so the nickname cannot be cleared here and
     * the old one stays in both the row and mAccount.
     */
    private void showNickNameDialog() {
        InputNickNameDialog.Builder builder = new InputNickNameDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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
     * On OK the wheel's index becomes the education code in mAccount and its label becomes the row
     * text. There is no empty check, so the value reported by the wheel is always taken.
     */
    private void showEduPickerDialog() {
        EduPickWheelDialog.Builder builder = new EduPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The saved code is the index into EDU, which is the same array bindData
                        // uses to turn a stored code back into a label.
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

    /**
     * Height is stored as a plain number. The row text adds " CM", so a pick of 175 shows "175 CM"
     * and sends 175.
     */
    private void showHeightPickerDialog() {
        HeightPickWheelDialog.Builder builder = new HeightPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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

    /**
     * Weight works like height, with a " KG" suffix on the row and the raw number in mAccount.
     */
    private void showWeightPickerDialog() {
        WeightPickWheelDialog.Builder builder = new WeightPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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

    /**
     * Income follows the education pattern: the wheel index goes to mAccount and the wheel's label
     * goes to the row.
     */
    private void showIncomePickerDialog() {
        IncomePickWheelDialog.Builder builder = new IncomePickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Once set, this index is non-null, so saveAccount will copy it into
                        // SysEnv.USER_DATA.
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

    /**
     * House ownership uses the same index-and-label pattern. The index is looked up in HOUSE when
     * the screen is next bound.
     */
    private void showHousePickerDialog() {
        HousePickWheelDialog.Builder builder = new HousePickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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

    /**
     * Car ownership uses the same pattern, and its index is read back through CAR in bindData.
     */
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

    /**
     * Marital status stores its wheel index as the account's maritalStatus. bindData maps it
     * through MARRY.
     */
    private void showMarryPickerDialog() {
        MarryPickWheelDialog.Builder builder = new MarryPickWheelDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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

    /**
     * The intro dialog edits the account's declaration field. Empty input is ignored, so the intro
     * cannot be cleared through this dialog.
     */
    private void showIntroDialog() {
        InputIntroDialog.Builder builder = new InputIntroDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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

    /**
     * Called by NextAsyncTask, possibly off the main thread, so all dialog, toast and view work is
     * posted with runOnUiThread.
     */
    @Override
    public void onSuccess(final Result result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Only an HTTP 200 status counts as saved. Any other status keeps the screen open
                // with the edits intact and shows the server's entity text.
                if (result.getStatus() == HttpURLConnection.HTTP_OK) {
                    EditUserInfoEvent event = (EditUserInfoEvent) BaseEvent
                            .makeEvent(BaseEvent.EventType.EditUserInfo);
                    // Subscribers get mAccount itself as the event parameter. The event is posted
                    // before saveAccount updates SysEnv.USER_DATA and storage.
                    event.setParameters(mAccount);
                    EventBus.getDefault().post(event);
                    saveAccount(mAccount);
                    // The screen closes only after the event and the local save, so the edited
                    // values are already persisted when the previous screen resumes.
                    finish();
                } else {
                    ToastUtil.showShortToast(MeUserInfoActivity.this.getApplicationContext(),
                            result.getEntity());
                }
            }
        });
    }

    /**
     * A failed request dismisses the loading dialog and shows the result's entity text. mAccount
     * is kept, so tapping save again resends the same edits.
     */
    @Override
    public void onError(final Result result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                ToastUtil.showShortToast(MeUserInfoActivity.this.getApplicationContext(),
                        result.getEntity());
            }
        });
    }

    /**
     * Cancellation changes nothing on this screen: the dialog, the rows and mAccount stay as they
     * are.
     */
    @Override
    public void onCancelled() {
    }
}
