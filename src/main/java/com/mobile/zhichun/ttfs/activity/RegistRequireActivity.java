/*
 * Collects a new user's partner requirements through a series of wheel-picker and text dialogs,
 * uploads them, and then moves on to the attestation image screen. Each row click opens a dialog.
 * Its positive button writes the picked value into a field of this activity and updates that row's
 * label. A field still at -1 or null means nothing was chosen. next() copies the chosen values
 * into the shared Require object and starts RegistRequireAsyncTask. Its listener callbacks use
 * runOnUiThread before touching views, and on success they save the Require locally before
 * navigating. A FinishActivityEvent posted on EventBus closes the screen; the registration in
 * onCreate is paired with the unregistration in onDestroy.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.RegistRequireAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.AgePickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.CarPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.CityPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.EduPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HeightPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HomePickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HousePickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.IncomePickWheelRequireDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.InputIntroDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.MarryPickWheelRequireDialog;
import com.mobile.zhichun.ttfs.event.FinishActivityEvent;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.DeviceInfoUtil;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

/**
 * Acts as its own click listener for every row and as the upload task's listener, so all dialog
 * results and network outcomes meet in this one instance's fields.
 */
public class RegistRequireActivity extends BaseActivity implements
		View.OnClickListener , RegistRequireAsyncTask.RegistRequireAsyncTaskListener{

	private TextView mTitleView = null;

	private RelativeLayout mAgeRL = null;
	private TextView mAgeView = null;

	private RelativeLayout mEduRL = null;
	private TextView mEduView = null;

	private RelativeLayout mCityRL = null;
	private TextView mCityView = null;

	private RelativeLayout mHeightRL = null;
	private TextView mHeightView = null;

	private RelativeLayout mIncomeRL = null;
	private TextView mIncomeView = null;

	private RelativeLayout mMarryRL = null;
	private TextView mMarryView = null;

	private RelativeLayout mCarRL = null;
	private TextView mCarView = null;

	private RelativeLayout mHouseRL = null;
	private TextView mHouseView = null;

	private RelativeLayout mOtherRL = null;
	private TextView mOtherView = null;

	private TextView mNextView = null;

	private String mOther = null;
	private String mCity = null;
	private String mHomeCity = null;
	private String mHomeProvice = null;
	/**
	 * Numeric choices use -1 as "not chosen". next() relies on this sentinel to skip both the
	 * setter and the upload.
	 */
	private int mAgeLow = -1;
	private int mAgeHigh = -1;
	private int mHeightLow = -1;
	private int mHeightHigh = -1;
	private int mEdu = -1;
	private int mIncome = -1;
	private int mMarry = -1;
	private int mCar = -1;
	private int mHouse = -1;
	
	private RelativeLayout mJumpRL = null;
	private TextView mJumpView = null;
	private Dialog mLoadingDialog = null;
	
	private RelativeLayout mHome = null;
	private TextView mHomeView = null;
	
	/**
	 * Filled in two places: showHomeDialog writes the home province and city directly, and next()
	 * copies every other field. The object is reused across calls to next(), which only calls
	 * setters for current choices and never clears earlier ones.
	 */
	private Require mRequire = new Require();

	/**
	 * EventBus must be registered before any FinishActivityEvent can close this screen. initViews
	 * has to run before initListeners because listeners attach to the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_require_layout);
		// The guard avoids registering twice, which greenrobot EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initViews();
		initListeners();
	}

	private void initViews() {
		// One loading dialog is created here with an empty message. next() shows it, and the
		// upload callbacks or the no-network branch dismiss it.
		mLoadingDialog = LoadDialog.createLoadingDialog(this, "");
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.require_title));

		mAgeRL = (RelativeLayout) findViewById(R.id.age);
		mAgeView = (TextView) findViewById(R.id.age_value);

		mEduRL = (RelativeLayout) findViewById(R.id.edu);
		mEduView = (TextView) findViewById(R.id.edu_value);

		mCityRL = (RelativeLayout) findViewById(R.id.city);
		mCityView = (TextView) findViewById(R.id.city_value);
		
		mHeightRL = (RelativeLayout) findViewById(R.id.height);
		mHeightView = (TextView) findViewById(R.id.height_value);
		
		mIncomeRL = (RelativeLayout) findViewById(R.id.income);
		mIncomeView = (TextView) findViewById(R.id.income_value);
		
		mMarryRL = (RelativeLayout) findViewById(R.id.marry);
		mMarryView = (TextView) findViewById(R.id.marry_value);
		
		mCarRL = (RelativeLayout) findViewById(R.id.car);
		mCarView = (TextView) findViewById(R.id.car_value);
		
		mHouseRL = (RelativeLayout) findViewById(R.id.house);
		mHouseView = (TextView) findViewById(R.id.house_value);
		
		mOtherRL = (RelativeLayout) findViewById(R.id.other);
		mOtherView = (TextView) findViewById(R.id.other_value);
		
		mNextView = (TextView) findViewById(R.id.next);
		
		// The action bar's right button becomes a visible "jump" (skip) control, which bypasses
		// the upload entirely.
		mJumpRL = (RelativeLayout) findViewById(R.id.action_bar_right_btn);
		mJumpView = (TextView) findViewById(R.id.action_bar_right_textview);
		mJumpView.setText(getResources().getString(R.string.jump));
		mJumpView.setVisibility(View.VISIBLE);
		
		mHome = (RelativeLayout) findViewById(R.id.home);
		mHomeView = (TextView) findViewById(R.id.home_value);
		
	}

	/**
	 * Every row, the next button and the skip button route through the single onClick switch
	 * below.
	 */
	private void initListeners() {
		mAgeRL.setOnClickListener(this);
		mEduRL.setOnClickListener(this);
		mCityRL.setOnClickListener(this);
		mHeightRL.setOnClickListener(this);
		mIncomeRL.setOnClickListener(this);
		mMarryRL.setOnClickListener(this);
		mCarRL.setOnClickListener(this);
		mHouseRL.setOnClickListener(this);
		mOtherRL.setOnClickListener(this);
		mNextView.setOnClickListener(this);
		mJumpRL.setOnClickListener(this);
		mHome.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id. Ids that are not listed fall through to default and
		// do nothing.
		switch (view.getId()) {
		case R.id.action_bar_right_btn:
			
			// Skipping opens the attestation screen and finishes this one, so back navigation
			// cannot return here.
			Intent intent = new Intent(getApplicationContext(),
					RegistAttestationImgActivity.class);
			startActivity(intent);		
			finish();			
			break;
		case R.id.car:
			showCarPickerDialog();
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
		case R.id.income:
			showIncomePickerDialog();
			break;
		case R.id.marry:
			showMarryPickerDialog();
			break;
		case R.id.house:
			showHousePickerDialog();
			break;
		case R.id.age:
			showAgePickerDialog();
			break;
		case R.id.home:
			showHomeDialog();
			break;
		case R.id.next:
			next();
			break;
		case R.id.other:
			showIntroDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Either skips the upload when nothing was chosen or builds the Require and sends it. In the
	 * skip case the attestation screen opens but this activity stays alive, unlike the action-bar
	 * skip button.
	 */
	private void next(){
		// Home is tested against null because the picker stores "不限" as a real string.
		if(TextUtils.isEmpty(mOther) && TextUtils.isEmpty(mCity) && mAgeLow == -1 && mAgeHigh == -1 && mHeightLow == -1 && mHeightHigh == -1 && mEdu == -1 &&
				mIncome == -1 && mMarry == -1 && mCar == -1 && mHouse == -1 && mHomeCity == null && mHomeProvice == null){
			
			Intent intent = new Intent(this, RegistAttestationImgActivity.class);
			startActivity(intent);
			
		}else{
			
			// Each setter runs only for a chosen value, so unchosen fields keep whatever mRequire
			// already holds.
			if(!TextUtils.isEmpty(mOther)){
				mRequire.setOther(mOther);
			}
			
			if(!TextUtils.isEmpty(mCity)){
				mRequire.setCity(mCity);
			}
			
			if(mAgeLow != -1){
				mRequire.setAge_low(mAgeLow);
			}
			
			if(mAgeHigh != -1){
				mRequire.setAge_high(mAgeHigh);
			}
			
			if(mHeightLow != -1){
				mRequire.setHeight_low(mHeightLow);
			}
			
			if(mHeightHigh != -1){
				mRequire.setHeight_high(mHeightHigh);
			}
			
			// For the index-based wheels, index 0 is treated as no requirement, as is -1. Income,
			// car and house send the index unchanged.
			if(mIncome != -1 && mIncome != 0){
				mRequire.setIncome_low(mIncome);
			}
			
			// Education and marital status are sent shifted down by one. For example, wheel index
			// 3 becomes 2, and index 1 becomes 0.
			if(mEdu != -1 && mEdu != 0){
				mRequire.setEdu(mEdu - 1);
			}
			
			if(mMarry != -1 && mMarry != 0){
				mRequire.setMaritalStatus(mMarry - 1);
			}
			
			if(mCar != -1 && mCar != 0){
				mRequire.setCar(mCar);
			}
			
			if(mHouse != -1 && mHouse != 0){
				mRequire.setHouse(mHouse);
			}
			
			// The dialog is shown before the connectivity check, so the no-network branch must
			// dismiss it again before showing the error toast.
			mLoadingDialog.show();
			if (!DeviceInfoUtil.isNetworkConnected(getApplicationContext())) {
				mLoadingDialog.dismiss();
				ToastUtil.showShortToast(getApplicationContext(),
						getResources().getString(R.string.network_error));
			} else {
				// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
				// queuing on the serial default executor. The single String parameter is passed as
				// null, and the data travels in the constructor's Require instead.
				new RegistRequireAsyncTask(getApplicationContext(),
						this, mRequire).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
			}
			
		}
	}

	/**
	 * Stores the picked city in mCity for next() to copy. Cancel only dismisses, leaving the
	 * earlier choice in place.
	 */
	private void showCityDialog() {
		final CityPickWheelRequireDialog.Builder builder = new CityPickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// mCity is overwritten even when the picker returns an empty value. In
						// that case the label keeps its previous text, while next() treats the
						// city as not chosen.
						mCity = builder.getDownTown();
						if (!StringUtils.isEmpty(mCity)) {
							mCityView.setText(mCity);
						}
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
		
	}
	
	/**
	 * Lets the user type free-form extra requirements, which next() sends as the "other" field.
	 */
	private void showIntroDialog(){
		final InputIntroDialog.Builder builder = new InputIntroDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// As with the city, an empty result clears mOther but leaves the label
						// showing the earlier text.
						mOther = builder.getIntro();
						if (!StringUtils.isEmpty(mOther)) {
							mOtherView.setText(mOther);
						}
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Maps the picked province/city pair onto both the label and mRequire. The raw picks,
	 * including "不限", stay in mHomeProvice and mHomeCity only for next()'s emptiness test.
	 */
	private void showHomeDialog(){
		final HomePickWheelRequireDialog.Builder builder = new HomePickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mHomeCity = builder.getDownTown();
						mHomeProvice = builder.getProvice();
						// An unrestricted province clears both parts, whatever city was picked.
						if("不限".equals(mHomeProvice)){
							mHomeView.setText("不限");
							mRequire.setHomeProvice(null);
							mRequire.setHomeCity(null);
						}else if(!"不限".equals(mHomeProvice) && "不限".equals(mHomeCity)){
							mHomeView.setText(mHomeProvice);
							mRequire.setHomeProvice(mHomeProvice);
							mRequire.setHomeCity(null);
						}else if(!"不限".equals(mHomeProvice) && !"不限".equals(mHomeCity)){
							// When the picker returns the same name for province and city, only
							// the province is sent, and it is shown once rather than repeated.
							if(mHomeProvice.equals(mHomeCity)){
								mHomeView.setText(mHomeProvice);
								mRequire.setHomeProvice(mHomeProvice);
								mRequire.setHomeCity(null);
							}else{
								// The label joins the two names with no separator, while mRequire
								// keeps them as separate fields.
								mHomeView.setText(mHomeProvice + mHomeCity);
								mRequire.setHomeProvice(mHomeProvice);
								mRequire.setHomeCity(mHomeCity);
							}
						}
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Picks an age range where either end may be -1 for open. The label shows "less than",
	 * "greater than", a range, or "不限" when both ends are open.
	 */
	private void showAgePickerDialog() {
		final AgePickWheelDialog.Builder builder = new AgePickWheelDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The previous bounds are saved so that an invalid range can be rolled
						// back after the builder values have already been written into the fields.
						int ageLow = mAgeLow, ageHigh = mAgeHigh;
						mAgeLow = builder.getAgeLow();
						mAgeHigh = builder.getAgeHigh();
						if (mAgeLow == -1 && mAgeHigh == -1){
							mAgeView.setText("不限");
						}else if(mAgeLow == -1 && mAgeHigh != -1){
							// Only an upper bound is set. For example, -1 and 35 shows "小于35岁".
							mAgeView.setText("小于" + mAgeHigh + "岁");
						}else if(mAgeLow != -1 && mAgeHigh == -1){
							mAgeView.setText("大于" + mAgeLow + "岁");
						}else if(mAgeLow != -1 && mAgeHigh != -1){
							// Low must be strictly below high. For example, 30 and 30 shows the
							// warning and keeps the earlier choice.
							if(mAgeLow >= mAgeHigh){
								mAgeLow = ageLow;
								mAgeHigh = ageHigh;
								ToastUtil.showShortToast(
										getApplicationContext(),
										getResources().getString(R.string.warm_age));
							}else{
								// A valid closed range, such as 25 and 30, shows "25 ~ 30 岁".
								mAgeView.setText(mAgeLow + " ~ " + mAgeHigh + " 岁");
							}
						}
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Stores the raw wheel index, with 0 meaning no requirement. The label text comes straight
	 * from the builder, and next() shifts the index down by one before sending.
	 */
	private void showEduPickerDialog() {
		final EduPickWheelRequireDialog.Builder builder = new EduPickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mEdu = builder.getIndex();
						mEduView.setText(builder.getEdu());
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Works like the age picker, but in centimetres and with its own warning string. For example,
	 * 160 and -1 shows "大于160CM".
	 */
	private void showHeightPickerDialog() {
		final HeightPickWheelRequireDialog.Builder builder = new HeightPickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Saved so that an equal or inverted range can restore the earlier bounds.
						int heightLow = mHeightLow, heightHigh = mHeightHigh;
						mHeightLow = builder.getHeightLow();
						mHeightHigh = builder.getHeightHigh();
						if (mHeightLow == -1 && mHeightHigh == -1){
							mHeightView.setText("不限");
						}else if(mHeightLow == -1 && mHeightHigh != -1){
							mHeightView.setText("小于" + mHeightHigh + "CM");
						}else if(mHeightLow != -1 && mHeightHigh == -1){
							mHeightView.setText("大于" + mHeightLow + "CM");
						}else if(mHeightLow != -1 && mHeightHigh != -1){
							// An equal or inverted height range only shows the warning. The label
							// and the earlier choice stay as they were.
							if(mHeightLow >= mHeightHigh){
								mHeightLow = heightLow;
								mHeightHigh = heightHigh;
								ToastUtil.showShortToast(
										getApplicationContext(),
										getResources().getString(R.string.require_warm_height));
							}else{
								mHeightView.setText(mHeightLow + " ~ " + mHeightHigh + "CM");
							}
						}
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Income keeps the raw wheel index. next() sends it as the lower income bound whenever it is
	 * not 0 or -1.
	 */
	private void showIncomePickerDialog() {
		final IncomePickWheelRequireDialog.Builder builder = new IncomePickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mIncome = builder.getIndex();
						mIncomeView.setText(builder.getIncome());
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * House keeps the raw wheel index, which next() sends unchanged when it is not 0.
	 */
	private void showHousePickerDialog() {
		final HousePickWheelRequireDialog.Builder builder = new HousePickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mHouse = builder.getIndex();
						mHouseView.setText(builder.getHouse());
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Car keeps the raw wheel index, which next() sends unchanged when it is not 0.
	 */
	private void showCarPickerDialog() {
		final CarPickWheelRequireDialog.Builder builder = new CarPickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mCar = builder.getIndex();
						mCarView.setText(builder.getCar());
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Marital status keeps the raw wheel index, which next() shifts down by one before sending.
	 */
	private void showMarryPickerDialog() {
		final MarryPickWheelRequireDialog.Builder builder = new MarryPickWheelRequireDialog.Builder(
				RegistRequireActivity.this);
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mMarry = builder.getIndex();
						mMarryView.setText(builder.getMarry());
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}
	
	/**
	 * Persists the uploaded requirements locally through RequireDataUtil, then reads them back. A
	 * null Require is ignored.
	 */
	private void saveRequire(Require require){
		
		if(require != null){
			RequireDataUtil.updaterequire(getApplicationContext(), require);
			RequireDataUtil.readrequire(getApplicationContext());
		}
		
	}

	/**
	 * The upload callback is marshalled onto the UI thread because it dismisses the dialog, shows
	 * toasts and starts an activity.
	 */
	@Override
	public void onSuccess(final Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingDialog.dismiss();
				// Only HTTP 200 counts as success. Any other status shows the result's entity text
				// as the toast message, and the user can try again.
				if (result.getStatus() == HttpURLConnection.HTTP_OK) {

					// Saved locally only after the server accepted the data, so local storage
					// never holds requirements that failed to upload.
					saveRequire(mRequire);

					Intent intent = new Intent(getApplicationContext(),
							RegistAttestationImgActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.showShortToast(getApplicationContext(),
							result.getEntity());
				}
			}
		});
	}

	/**
	 * On a transport or task error, the loading dialog is dismissed and the entity text from the
	 * result is shown. Field values stay as they are, so the user can retry.
	 */
	@Override
	public void onError(final Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingDialog.dismiss();
				ToastUtil.showShortToast(getApplicationContext(),
						result.getEntity());
			}
		});
	}

	@Override
	public void onCancelled() {
	}
	
	/**
	 * EventBus 2 delivers by the method name onEvent and the parameter type. Any component posting
	 * a FinishActivityEvent closes this screen.
	 */
	public void onEvent(FinishActivityEvent event) {
    	finish();
    }
	@Override
	protected void onDestroy() {
		// Unregistering here stops the bus from keeping a reference to the destroyed activity and
		// sending events to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
