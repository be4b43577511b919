/*
 * Submits the Account, serialized to JSON with fastjson, to the REGIST_SEND_PRIVATE_INFOMATION
 * endpoint on a background thread and reports back through a listener. A null account skips the
 * request and yields a local Result with status 412 and the re_input string, so the listener still
 * gets onSuccess. Only a null Result from doPost reaches onError.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.LogUtil;

import java.net.HttpURLConnection;

public class NextAsyncTask extends AsyncTask<String, Void, Result> {
	private final NextAsyncTaskListener mCallback;
	private Context mContext;
	private Account mAccount;

	/**
	 * 更新账户回调监听
	 * 
	 */
	public interface NextAsyncTaskListener {
		public void onSuccess(Result result);

		public void onError(Result result);

		public void onCancelled();
	}

	public NextAsyncTask(Context c, NextAsyncTaskListener callback,
			Account account) {
		mContext = c;
		mCallback = callback;
		mAccount = account;
	}

	@Override
	protected void onCancelled() {
		if (mCallback != null)
			mCallback.onCancelled();

	}

	@Override
	protected Result doInBackground(String... params) {
		Result result = new Result();
		HttpUtil http = new HttpUtil();

		if (mAccount != null) {
			String jsonStr = JSON.toJSONString(mAccount);
			// The whole serialized account is written to the log before the post.
			LogUtil.showLog("mAccount jsonStr :" + jsonStr);
			result = http.doPost(ConstantUtil.REGIST_SEND_PRIVATE_INFOMATION, jsonStr);

		} else {
			// Status 412 marks a missing account; mContext is needed here only to read the
			// re_input message used as the entity.
			result.setStatus(HttpURLConnection.HTTP_PRECON_FAILED);
			result.setEntity(mContext.getResources().getString(
					R.string.re_input));
		}
		return result;

	}

	@Override
	protected void onPostExecute(final Result result) {
		if (mCallback != null) {
			if (result != null) {
				mCallback.onSuccess(result);
			} else {
				mCallback.onError(result);
			}
		}
	}

}
