/*
 * Shows and edits a stored requirement record (age, education, city, hometown, height, income,
 * marital status, car, house and a free-text note), then submits it to the server. onCreate builds
 * the views, fills them from the locally stored Require in initData, and only then attaches click
 * listeners, so every row's label is already set before a picker can open. Each row opens a picker
 * dialog whose OK handler updates both the row's label and the shared mRequire object. Save sends
 * mRequire through RegistRequireAsyncTask; the listener callbacks dismiss the loading dialog on
 * the UI thread, and only a 200 status writes the record locally and closes the screen.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import java.net.HttpURLConnection;

/**
 * 我的要求
 *
 */
public class MeRequireActivity extends BaseActivity implements View.OnClickListener, RegistRequireAsyncTask.RegistRequireAsyncTaskListener{
	private TextView mTitleView;
	private ImageView mBackImageView;
	private RelativeLayout mSaveRL;
	private TextView mSaveView;
	private RelativeLayout mBackBtn;
	
	// 年龄
	private RelativeLayout mAgeRL;
	private TextView mAgeView;
	
	/**
	 * -1 means no bound was picked, which is the value AgePickWheelDialog's getters are compared
	 * against; a bound of -1 is stored in mRequire as null.
	 */
	private int mAgeLow = -1;
	private int mAgeHigh = -1;

	// 学历
	private RelativeLayout mEduRL;
	private TextView mEduView;
	
	// 所在城市
	private RelativeLayout mCityRL;
	private TextView mCityView;
	// 对方家乡
	private RelativeLayout mHome;
	private TextView mHomeView;
	private String mHomeCity;
	private String mHomeProvice;

	// 身高
	private RelativeLayout mHeightRL;
	private TextView mHeightView;
	/**
	 * Same -1 convention as the age bounds, compared against HeightPickWheelRequireDialog's
	 * getters.
	 */
	private int mHeightLow = -1;
	private int mHeightHigh = -1;
	// 收入
	private RelativeLayout mIncomeRL;
	private TextView mIncomeView;
	// 婚姻
	private RelativeLayout mMarryRL;
	private TextView mMarryView;
	
	private RelativeLayout mCarRL;
	private TextView mCarView;
	
	private RelativeLayout mHouseRL;
	private TextView mHouseView;
	
	private RelativeLayout mReuireInfoRL;
	private TextView mOtherView;
	
	private String mCity;
	/**
	 * Wheel index from the education picker; 0 is the unrestricted entry, and the value stored in
	 * mRequire is this index minus one.
	 */
	private int mEdu = -1;
	// 收入
	private int mIncome = -1;
	// 婚姻状态
	private int mMarry = -1;
	// 是否有车
	private int mCar = -1;
	// 是否有房
	private int mHouse = -1;
	// 其他说明
	private String mOther;
	/**
	 * Working copy that every dialog's OK handler edits and save() submits; it is loaded once in
	 * initData and written back to local storage only after the server accepts it.
	 */
	private Require mRequire;
	// 提交异步类对应loading
	private Dialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_require_layout);
		// initViews must run before initData, because initData writes into the TextViews that
		// initViews looks up.
		initViews();
		initData();
		initListeners();
	}

	private void initViews(){
		// 初始化loading 
		 mLoadingDialog = LoadDialog.createLoadingDialog(this, "");
		
		mTitleView = (TextView)findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.me_require));
		mBackImageView = (ImageView)findViewById(R.id.back);
		mBackImageView.setVisibility(View.VISIBLE);
		mSaveRL = (RelativeLayout)findViewById(R.id.action_bar_right_btn);
		mSaveView = (TextView)findViewById(R.id.action_bar_right_textview);
		mSaveView.setText(getResources().getString(R.string.me_save));
		mSaveView.setVisibility(View.VISIBLE);
		mBackBtn = (RelativeLayout)findViewById(R.id.action_bar_left_btn);
		mAgeRL = (RelativeLayout)findViewById(R.id.age);
		mAgeView = (TextView)findViewById(R.id.age_value);
		mEduRL = (RelativeLayout)findViewById(R.id.edu);
		mEduView = (TextView)findViewById(R.id.edu_value);
		mCityRL = (RelativeLayout)findViewById(R.id.city);
		mCityView = (TextView)findViewById(R.id.city_value);
		mHeightRL = (RelativeLayout)findViewById(R.id.height);
		mHeightView = (TextView)findViewById(R.id.height_value);
		mIncomeRL = (RelativeLayout)findViewById(R.id.income);
		mIncomeView = (TextView)findViewById(R.id.income_value);
		mMarryRL = (RelativeLayout)findViewById(R.id.marry);
		mMarryView = (TextView)findViewById(R.id.marry_value);
		
		mCarRL = (RelativeLayout)findViewById(R.id.car);
		mCarView = (TextView)findViewById(R.id.car_value);
		
		mHouseRL = (RelativeLayout)findViewById(R.id.house);
		mHouseView = (TextView)findViewById(R.id.house_value);
		
		mOtherView = (TextView)findViewById(R.id.require_info_value);
		mReuireInfoRL = (RelativeLayout)findViewById(R.id.require_info);
		
		mHome = (RelativeLayout)findViewById(R.id.home);
		mHomeView = (TextView)findViewById(R.id.home_value);
		
		
	}
	
	private void initListeners(){
		mBackBtn.setOnClickListener(this);
		mAgeRL.setOnClickListener(this);
		mEduRL.setOnClickListener(this);
		mCityRL.setOnClickListener(this);
		
		mHome.setOnClickListener(this);
		
		mHeightRL.setOnClickListener(this);
		mIncomeRL.setOnClickListener(this);
		mMarryRL.setOnClickListener(this);
		mCarRL.setOnClickListener(this);
		mHouseRL.setOnClickListener(this);
		mReuireInfoRL.setOnClickListener(this);
		
		mSaveRL.setOnClickListener(this);
	}
	
	private void initData(){
		// If nothing is stored this returns null and every label keeps its layout text.
		mRequire = RequireDataUtil.readrequire(getApplicationContext());
		if(mRequire != null){
			//-- 获取本地数据
			
			String homeProvice = mRequire.getHomeProvice();
			String homeCity = mRequire.getHomeCity();
			// 故乡
			if(homeProvice == null || "".equals(homeProvice)){
				mHomeView.setText("不限");
			}else{
				if(homeCity != null && !"".equals(homeCity)){
					mHomeView.setText(homeProvice+homeCity);
				}else{
					mHomeView.setText(homeProvice);
				}
			}
			
			// =================== 年龄 ======================
			Integer ageLow =mRequire.getAge_low();
			Integer ageHigh =mRequire.getAge_high();
			// Each null bound stands for an open end: only high set shows "小于high岁", only low set
			// shows "大于low岁". The setters here write back the same values that were read.
			if((ageLow == null) && (ageHigh == null)){
				mAgeView.setText("不限");
				mRequire.setAge_low(null);
				mRequire.setAge_high(null);
			}else if((ageLow == null) && (ageHigh != null)){
				mAgeView.setText("小于"+ageHigh+"岁");
				mRequire.setAge_low(null);
				mRequire.setAge_high(ageHigh);
			}else if((ageLow != null) && (ageHigh == null)){
				mAgeView.setText("大于"+ageLow+"岁");
				mRequire.setAge_low(ageLow);
				mRequire.setAge_high(null);
			}else if((ageLow != null) && (ageHigh != null)){
				// An inconsistent stored pair such as low 30, high 25 only raises a toast; the
				// label keeps its layout text and mRequire keeps both values unchanged.
				if(ageLow >= ageHigh){
					ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.warm_age));
				}else{
					mAgeView.setText(ageLow+" ~ "+ageHigh+" 岁");
					mRequire.setAge_low(ageLow);
					mRequire.setAge_high(ageHigh);
				}
			}
			
			// ============ 城市 ==================
			if(!TextUtils.isEmpty(mRequire.getCity())){
				mCityView.setText(mRequire.getCity());
			}
			// ========== 学历 =================
			if(mRequire.getEdu() != null){
				// The stored value is the picker index minus one (see showEduPickerDialog), so one
				// is added back before indexing the label array; stored 2 shows EDU[3].
				mEduView.setText(EduPickWheelRequireDialog.EDU[mRequire.getEdu()+1]);
				
			}
			
			// =============== 身高 =================
			Integer heightLow =mRequire.getHeight_low();
			Integer heightHigh =mRequire.getHeight_high();
			// Same four-way null handling as age, with a "CM" suffix; for example 160 and 175 show
			// "160 ~ 175CM".
			if((heightLow == null) && (heightHigh == null)){
				mHeightView.setText("不限");
				mRequire.setHeight_low(null);
				mRequire.setHeight_high(null);
			}else if((heightLow == null) && (heightHigh != null)){
				mHeightView.setText("小于"+heightHigh+"CM");
				mRequire.setHeight_low(null);
				mRequire.setHeight_high(heightHigh);
			}else if((heightLow != null) && (heightHigh == null)){
				mHeightView.setText("大于"+heightLow+"CM");
				mRequire.setHeight_low(heightLow);
				mRequire.setHeight_high(null);
			}else if((heightLow != null) && (heightHigh != null)){
				if(heightLow >= heightHigh){
					ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.require_warm_height));
				}else{
					mHeightView.setText(heightLow+" ~ "+heightHigh+"CM");
					mRequire.setHeight_low(heightLow);
					mRequire.setHeight_high(heightHigh);
				}
			}
			
			// ================= 收入 ====================
			if(mRequire.getIncome_low() != null){
				// Income is stored as the raw picker index, so the array is indexed with it
				// directly and no offset is added.
				mIncomeView.setText(IncomePickWheelRequireDialog.INCOME[mRequire.getIncome_low()]);
			}
			
			// ================= 婚姻 ================
			if(mRequire.getMaritalStatus() != null){
				// Marital status uses the same minus-one storage as education, so one is added
				// back here.
				mMarryView.setText(MarryPickWheelRequireDialog.MARRY[mRequire.getMaritalStatus()+1]);
				
			}
			
			// ============= 汽车 可空 =================
			if(mRequire.getCar() != null){
				// Car and house store the raw picker index, like income.
				mCarView.setText(CarPickWheelRequireDialog.CAR[mRequire.getCar()]);
			}
			
			// === 房子
			if(mRequire.getHouse() != null){
				mHouseView.setText(HousePickWheelRequireDialog.HOUSE[mRequire.getHouse()]);
			}
			
			// An empty or null note shows "无" instead of a blank label.
			if(!TextUtils.isEmpty(mRequire.getOther())){
				mOtherView.setText(mRequire.getOther());
			}else{
				mOtherView.setText("无");
			}
			
		}
	}
	
	/**
	 * Persists the accepted requirement locally. This is called only after the server returns
	 * status 200. The value returned by readrequire becomes SysEnv.REQUIRE.
	 */
	private void saveRequire(Require require){
		if(require != null){
			RequireDataUtil.updaterequire(getApplicationContext(), require);
			// SysEnv.REQUIRE is refreshed from what was just written rather than pointed at the
			// in-memory object.
			SysEnv.REQUIRE = RequireDataUtil.readrequire(getApplicationContext());
		}
		
	}
	
	private void save(){
		// The dialog is shown before the task starts, so it is on screen however quickly a
		// callback arrives.
		mLoadingDialog.show();
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
		// the serial default queue. The (String) cast makes the varargs argument a one-element
		// array holding null rather than a null array.
		new RegistRequireAsyncTask(getApplicationContext(), this, mRequire).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String)null);
		
	}
	
	
	private void showHomeDialog(){
		final HomePickWheelRequireDialog.Builder builder = new HomePickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mHomeCity = builder.getDownTown();
				mHomeProvice = builder.getProvice();
				// Three outcomes: an unrestricted province clears both fields; a real province
				// with an unrestricted city keeps only the province; a real province and city keep
				// both.
				if("不限".equals(mHomeProvice)){
					mHomeView.setText("不限");
					// 本地数据不限 传 null
					mRequire.setHomeProvice(null);
					mRequire.setHomeCity(null);
				}else if((!"不限".equals(mHomeProvice)) && ("不限".equals(mHomeCity))){
					mHomeView.setText(mHomeProvice);
					// 不限 市区
					mRequire.setHomeProvice(mHomeProvice);
					mRequire.setHomeCity(null);
				}else if((!"不限".equals(mHomeProvice)) && (!"不限".equals(mHomeCity))){
					// When the picker returns the same name for province and city, the pair is
					// reduced to the province alone. For example "A"/"A" shows "A" and stores a
					// null city, so it is not shown as "AA".
					if(mHomeProvice.equals(mHomeCity)){
						mHomeView.setText(mHomeProvice);
						mRequire.setHomeProvice(mHomeProvice);
						mRequire.setHomeCity(null);
					}else{
						mHomeView.setText(mHomeProvice+mHomeCity);
						mRequire.setHomeProvice(mHomeProvice);
						mRequire.setHomeCity(mHomeCity);
					}
				}
				
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private void showCityDialog(){
		
		final CityPickWheelRequireDialog.Builder builder = new CityPickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mCity = builder.getDownTown();
				// An empty pick changes nothing. The unrestricted entry is shown in the label but
				// stored as null, matching initData, which leaves the label alone when the city is
				// empty.
				if(!StringUtils.isEmpty(mCity)){
					mCityView.setText(mCity);
					// 不限
					if("不限".equals(mCity)){
						mRequire.setCity(null);
					}else{
						mRequire.setCity(mCity);
					}
					
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showIntroDialog(){
		
		final InputIntroDialog.Builder builder = new InputIntroDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mOther = builder.getIntro();
				// Both branches store the picked text as returned; only the label differs, showing
				// "无" when the text is empty.
				if(!StringUtils.isEmpty(mOther)){
					mOtherView.setText(mOther);
					mRequire.setOther(mOther);
				}else{
					mOtherView.setText("无");
					mRequire.setOther(mOther);
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showAgePickerDialog(){
		final AgePickWheelDialog.Builder builder = new AgePickWheelDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mAgeLow = builder.getAgeLow();
				mAgeHigh = builder.getAgeHigh();
				
				/**
				 * 年龄对应的本地数据 为 null
				 *1 不限														(low == null) && (high == null)
				 *2 大于mAgeLow岁 											(low != null) && (high == null)
				 *3 小于mAgeHigh岁											(low == null) && (high != null)
				 *4 介于mAgeLow~mAgeHigh 岁之间             (low < high)   (low != null) && (high != null)
				 */
				
				if((mAgeLow == -1) && (mAgeHigh == -1)){
					mAgeView.setText("不限");
					mRequire.setAge_low(null);
					mRequire.setAge_high(null);
				}else if((mAgeLow == -1) && (mAgeHigh != -1)){
					mAgeView.setText("小于"+mAgeHigh+"岁");
					mRequire.setAge_low(null);
					mRequire.setAge_high(mAgeHigh);
				}else if((mAgeLow != -1) && (mAgeHigh == -1)){
					mAgeView.setText("大于"+mAgeLow+"岁");
					mRequire.setAge_low(mAgeLow);
					mRequire.setAge_high(null);
				}else if((mAgeLow != -1) && (mAgeHigh != -1)){
					// Equal or reversed bounds, e.g. 25 and 25 or 30 and 25, only raise a toast.
					// The label and mRequire keep their previous values, although mAgeLow and
					// mAgeHigh already hold the rejected picks.
					if(mAgeLow >= mAgeHigh){
						ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.warm_age));
					}else{
						mAgeView.setText(mAgeLow+" ~ "+mAgeHigh+" 岁");
						mRequire.setAge_low(mAgeLow);
						mRequire.setAge_high(mAgeHigh);
					}
				}
				
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
		        
			}
		});
		builder.create().show();
	}
	private void showEduPickerDialog(){
        
		final EduPickWheelRequireDialog.Builder builder = new EduPickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mEdu = builder.getIndex();
				// Index 0 is the unrestricted entry and becomes null. Any other index is stored
				// minus one, so index 3 is stored as 2 and initData maps 2 back to EDU[3].
				if(mEdu == 0){
					mRequire.setEdu(null);
				}else{
					mRequire.setEdu(mEdu-1);
				}
				
				// The label is taken from the dialog's own text rather than rebuilt from the
				// stored value.
				mEduView.setText(builder.getEdu());
				
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showHeightPickerDialog(){
        
		final HeightPickWheelRequireDialog.Builder builder = new HeightPickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mHeightLow = builder.getHeightLow();
				mHeightHigh = builder.getHeightHigh();
				// Mirrors the age handler: -1 bounds become null, and equal or reversed bounds
				// only raise a toast without changing the label or mRequire.
				if((mHeightLow == -1) && (mHeightHigh == -1)){
					mHeightView.setText("不限");
					// 本地数据不限 传 null
					mRequire.setHeight_low(null);
					mRequire.setHeight_high(null);
				}else if((mHeightLow == -1) && (mHeightHigh != -1)){
					mHeightView.setText("小于"+mHeightHigh+"CM");
					mRequire.setHeight_low(null);
					mRequire.setHeight_high(mHeightHigh);
				}else if((mHeightLow != -1) && (mHeightHigh == -1)){
					mHeightView.setText("大于"+mHeightLow+"CM");
					mRequire.setHeight_low(mHeightLow);
					mRequire.setHeight_high(null);
				}else if((mHeightLow != -1) && (mHeightHigh != -1)){
					if(mHeightLow >= mHeightHigh){
						ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.require_warm_height));
					}else{
						mHeightView.setText(mHeightLow+" ~ "+mHeightHigh+"CM");
						mRequire.setHeight_low(mHeightLow);
						mRequire.setHeight_high(mHeightHigh);
					}
				}
				
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	private void showIncomePickerDialog(){
        
		final IncomePickWheelRequireDialog.Builder builder = new IncomePickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mIncome = builder.getIndex();
				// Index 0 becomes null; any other index is stored unchanged, which is why initData
				// reads INCOME with the stored value and no offset.
				if(mIncome == 0){
					mRequire.setIncome_low(null);
				}else{
					mRequire.setIncome_low(mIncome);
				}
				mIncomeView.setText(builder.getIncome());
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	private void showHousePickerDialog(){
        
		final HousePickWheelRequireDialog.Builder builder = new HousePickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mHouse = builder.getIndex();
				// Same raw-index storage as income: 0 becomes null, and any other index is kept as
				// is for HOUSE in initData.
				if(mHouse == 0){
					mRequire.setHouse(null);
				}else{
					mRequire.setHouse(mHouse);
				}
				
				mHouseView.setText(builder.getHouse());		
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showCarPickerDialog(){
        
		final CarPickWheelRequireDialog.Builder builder = new CarPickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mCar = builder.getIndex();
				// Same raw-index storage as income and house; initData indexes CAR with the stored
				// value directly.
				if(mCar == 0){
					mRequire.setCar(null);
				}else{
					mRequire.setCar(mCar);
				}
				
				mCarView.setText(builder.getCar());
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showMarryPickerDialog(){
        
		final MarryPickWheelRequireDialog.Builder builder = new MarryPickWheelRequireDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mMarry = builder.getIndex();
				// Stored minus one like education, so index 2 is stored as 1 and initData shows
				// MARRY[2].
				if(mMarry == 0){
					mRequire.setMaritalStatus(null);
				}else{
					mRequire.setMaritalStatus(mMarry-1);
				}
				
				mMarryView.setText(builder.getMarry());
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Routes every registered row and both action-bar buttons by view id; ids without a case
		// fall to default and do nothing.
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			this.finish();
			break;
		case R.id.action_bar_right_btn:
			save();
			break;
		case R.id.car:
			showCarPickerDialog();
			break;
		case R.id.city:
			showCityDialog();
			break;
			// 学历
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
			// 介绍
		case R.id.require_info:
			showIntroDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(final Result result) {
		// The callback may come from a worker thread, so dialog and toast work is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingDialog.dismiss();
				// Only HTTP 200 persists mRequire and closes the screen. Any other status shows
				// the result entity as toast text and keeps the unsaved edits on screen so the
				// user can retry.
				if(result.getStatus() == HttpURLConnection.HTTP_OK){
					saveRequire(mRequire);
					finish();
				}else{
					ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
				}
			}
		});
		
	}

	@Override
	public void onError(final Result result) {
		// The loading dialog is dismissed before the toast so the error is not left behind a
		// spinner; the edits stay in mRequire and are not written locally.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingDialog.dismiss();
				ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
			}
		});
	}

	@Override
	public void onCancelled() {
		
	}
}
