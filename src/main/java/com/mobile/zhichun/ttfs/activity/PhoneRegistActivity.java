/*
 * Registers an account from a phone number and an SMS verification code. getCode checks the
 * number's format, starts a 60-second countdown on a background thread and sends the code request
 * through HttpThread, with `handler` as the place for its reply. regist checks both fields, builds
 * a RegisterRequest carrying the push registration id with an "android_" prefix, and runs
 * RegistAsyncTask, whose callbacks move to the UI thread. On a 200 reply the tokens and account
 * fields are copied into SysEnv.USER_DATA and persisted, MainActivity starts and a FinishActivity
 * event is posted. mCountNum and mCountThread are shared by the UI thread and the countdown
 * thread, which is why both are volatile.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.RegistAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.RegisterRequest;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.DeviceInfoUtil;
import com.mobile.zhichun.ttfs.utils.HttpThread;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

public class PhoneRegistActivity extends BaseActivity implements
		View.OnClickListener, RegistAsyncTask.RegistAsyncTaskListener {

	private EditText mPhoneNoView;
	private EditText mCodeView;
	private TextView mGetCodeView;
	private TextView mFinishView;

	private Dialog mLoadingDialog;

	private RelativeLayout mLeftBtn;
	private ImageView mBackView;
	private TextView mTitleView;

	/** 倒计时数值 **/
	private volatile int mCountNum = 0;
	/** The countdown thread that may run; an older one stops at its next tick. */
	private volatile Thread mCountThread;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; the countdown thread posts its label updates here because views may only be changed
	 * from the main thread.
	 */
	private Handler mCountHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_phone_layout);
		initViews();
		initListeners();
	}

	private void initViews() {
		mLoadingDialog = LoadDialog.createLoadingDialog(this, "");
		mBackView = (ImageView) findViewById(R.id.back);
		mLeftBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mBackView.setVisibility(View.VISIBLE);
		mTitleView.setText(getResources().getString(R.string.login_phone));
		mPhoneNoView = (EditText) findViewById(R.id.phone);
		mCodeView = (EditText) findViewById(R.id.code);
		mGetCodeView = (TextView) findViewById(R.id.get_code);
		mFinishView = (TextView) findViewById(R.id.finish);
	}

	private void initListeners() {
		mLeftBtn.setOnClickListener(this);
		mGetCodeView.setOnClickListener(this);
		mFinishView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.get_code:
			/** 倒计时没结束, 不响应重新发送验证码 **/
			if (mCountNum == 0) {
				getCode();
			}

			break;
		case R.id.finish:
			regist();
			break;
		default:
			break;
		}
	}

	/**
	 * Each pass lowers mCountNum by one, posts a label update and sleeps one second. The loop
	 * stops when the count reaches zero or when mCountThread no longer points at this thread. From
	 * 60 the label shows 59 down to 2. At 1, getCountNumStr resets the count to 0 and shows the
	 * plain resend text, so the loop ends and get_code clicks work again. An interrupt is only
	 * logged and the loop goes on.
	 */
	class CountDownRunnable implements Runnable {
		@Override
		public void run() {
			// The identity check lets getCode or onDestroy stop an older countdown by replacing or
			// clearing mCountThread, without interrupting it.
			while (mCountNum > 0 && mCountThread == Thread.currentThread()) {
				mCountNum--;
				mCountHandler.post(new Runnable() {
					@Override
					public void run() {
						// This reads mCountNum when the post runs, not when it was queued, and
						// getCountNumStr may reset the count to 0 as a side effect.
						mGetCodeView.setText(getCountNumStr(mCountNum));
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends a request only after a local phone format check. A bad number gives a toast, no
	 * countdown and no request, and the reply arrives on the handler.
	 */
	private void getCode() {
		String phoneNo = mPhoneNoView.getText().toString().trim();
		if (!StringUtils.isPhone(phoneNo)) {
			ToastUtil.showShortToast(this, getResources().getString(
					R.string.regist_phone_error));
		} else {
			// The count is set before the thread starts so that the loop condition holds at once,
			// and a nonzero count makes onClick ignore further get_code taps.
			mCountNum = 60;
			mCountThread = new Thread(new CountDownRunnable());
			mCountThread.start();
			HttpThread httpThread = new HttpThread(
					ConstantUtil.REGIST_ASK_FOR_INDENTIFYING_CODE, phoneNo, handler,
					ConstantUtil.POST, 0);
			new Thread(httpThread).start();
		}
	}

	/**
	 * Runs on the main thread. A 200 status toasts only when the entity is "ok".
	 * Statuses 401 and 412 show the entity text as the message, and any other status shows the
	 * generic network error.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Result res = (Result) msg.obj;
			if (res.getStatus() == HttpURLConnection.HTTP_OK) {
				if (res.getEntity().equals("ok")) {
					ToastUtil.showLongToast(
							getApplicationContext(),
							getResources().getString(
									R.string.send_vercode_suc));
				}
			} else if (res.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED
					|| res.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED) {
				ToastUtil.showShortToast(PhoneRegistActivity.this,
						res.getEntity());
			} else {
				ToastUtil.showShortToast(PhoneRegistActivity.this,
						getResources().getString(R.string.network_error));
			}
		};
	};

	private String getCountNumStr(int countNum) {
		String finalStr = getResources().getString(R.string.re_send);
		String str = getResources().getString(R.string.re_send_value);
		if (countNum > 1) {
			finalStr = String.format(str, countNum);
		} else {
			mCountNum = 0;
		}
		return finalStr;
	}

	/**
	 * Checks the phone format first and then that the code is not empty, and shows one toast for
	 * the first failure. The loading dialog is shown before the connectivity check, so the offline
	 * branch must dismiss it itself; otherwise onSuccess or onError dismisses it.
	 */
	private void regist() {
		String phoneNo = mPhoneNoView.getText().toString().trim();
		String code = mCodeView.getText().toString().trim();
		if (!StringUtils.isPhone(phoneNo)) {
			ToastUtil.showShortToast(this, getResources().getString(
					R.string.regist_phone_error));
		} else if (StringUtils.isEmpty(code)) {
			ToastUtil.showShortToast(this, getResources().getString(
					R.string.regist_code_error));
		} else {
			RegisterRequest registerReq = new RegisterRequest();
			String deviceToken = UmengRegistrar
					.getRegistrationId(getApplicationContext());
			registerReq.setPhoneNo(phoneNo);
			registerReq.setValidateCode(code);
			registerReq.setType(0);
			registerReq.setDeviceToken("android_" + deviceToken);
			mLoadingDialog.show();
			if (DeviceInfoUtil.isNetworkConnected(getApplicationContext())) {
				// THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind
				// other AsyncTasks on the default serial executor.
				new RegistAsyncTask(getApplicationContext(), this, registerReq)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								(String) null);
			} else {
				mLoadingDialog.dismiss();
				ToastUtil.showShortToast(getApplicationContext(), getResources()
						.getString(R.string.network_error));
			}
		}
	}

	/**
	 * Copies the account into the shared SysEnv.USER_DATA and then persists the whole object. A
	 * null account changes and saves nothing. Income, education, car, house and marital status are
	 * overwritten only when non-null, so earlier values survive a reply that omits them, while
	 * every other field is overwritten even with null.
	 */
	private void saveAccount(Account account) {
		if (account != null) {
			SysEnv.USER_DATA.setId(account.getId());
			SysEnv.USER_DATA.setPhoneNo(account.getPhoneNo());
			SysEnv.USER_DATA.setNickName(account.getNickName());
			SysEnv.USER_DATA.setHeadImg(account.getHeadImg());
			SysEnv.USER_DATA.setGender(account.getGender());
			SysEnv.USER_DATA.setBirth(account.getBirth());
			SysEnv.USER_DATA.setCity(account.getCity());
			SysEnv.USER_DATA.setHeight(account.getHeight());
			SysEnv.USER_DATA.setWeight(account.getWeight());
			SysEnv.USER_DATA.setDeclaration(account.getDeclaration());
			SysEnv.USER_DATA.setStatus(account.getStatus());
			SysEnv.USER_DATA.setDeviceToken(account.getDeviceToken());
			SysEnv.USER_DATA.setInviterId(account.getInviterId());
			SysEnv.USER_DATA.setInviteCode(account.getInviteCode());
			SysEnv.USER_DATA.setEffect(account.getEffect());
			SysEnv.USER_DATA.setTitle(account.getTitle());
			SysEnv.USER_DATA.setLevel(account.getLevel());
			SysEnv.USER_DATA.setPoint(account.getPoint());
			SysEnv.USER_DATA.setCompanyStatus(account.getCompanyStatus());
			SysEnv.USER_DATA.setType(account.getType());
			SysEnv.USER_DATA.setOtherPlatformId(account.getOtherPlatformId());
			SysEnv.USER_DATA.setCompanyVerify(account.getCompanyVerify());
			SysEnv.USER_DATA.setJob(account.getJob());
			SysEnv.USER_DATA.setTags(account.getTags());
			SysEnv.USER_DATA.setProvince(account.getProvince());
			SysEnv.USER_DATA.setConstellation(account.getConstellation());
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
			SysEnv.USER_DATA.setPhotos(account.getPhotos());
			SysEnv.USER_DATA.setCompany(account.getCompany());
			SysEnv.USER_DATA.setRequire(account.getRequire());
			UserDataUtil.updateUserData(getApplicationContext(), SysEnv.USER_DATA);
		}
	}

	@Override
	public void onSuccess(final Result result) {
		runOnUiThread(new Runnable() {
			public void run() {
				mLoadingDialog.dismiss();
				if (result.getStatus() == HttpURLConnection.HTTP_OK) {
					TokenModel model = JSON.parseObject(result.getEntity(),
							TokenModel.class);
					SysEnv.USER_DATA.setToken(model.getAccessToken());
					SysEnv.USER_DATA.setImToken(model.getImToken());
					saveAccount(model.getAccount());
					Intent intent = new Intent(PhoneRegistActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					// The event goes to every EventBus subscriber of FinishActivity after this
					// screen has already called finish.
					EventBus.getDefault().post(BaseEvent
							.makeEvent(BaseEvent.EventType.FinishActivity));
				} else {
					ToastUtil.showShortToast(getApplicationContext(),
							result.getEntity());
				}
			}
		});
	}

	@Override
	public void onError(final Result result) {
		runOnUiThread(new Runnable() {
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

	@Override
	protected void onDestroy() {
		// Ends the countdown thread at its next tick.
		mCountThread = null;
		super.onDestroy();
	}
}
