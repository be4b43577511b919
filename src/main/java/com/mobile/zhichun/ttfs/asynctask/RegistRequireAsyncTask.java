/*
 * Submits a Require object, serialized to JSON by fastjson, to the REGIST_SEND_OBJECT_INFOMATION
 * endpoint on a background thread and reports the Result to a listener. A null Require produces a
 * local 412 Result. Any non-null Result goes to onSuccess and a null one to onError, while
 * cancellation calls onCancelled.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.LogUtil;

import java.net.HttpURLConnection;

public class RegistRequireAsyncTask extends AsyncTask<String, Void, Result> {
	private final RegistRequireAsyncTaskListener mCallback;
	private Context mContext;
	private Require mRequire;

	/**
	 * 提交要求回调监听
	 * 
	 */
	public interface RegistRequireAsyncTaskListener {
		public void onSuccess(Result result);

		public void onError(Result result);

		public void onCancelled();
	}

	public RegistRequireAsyncTask(Context c,
			RegistRequireAsyncTaskListener callback, Require require) {
		mContext = c;
		mCallback = callback;
		mRequire = require;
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

		if (mRequire != null) {
			String jsonStr = JSON.toJSONString(mRequire);
			// The serialized Require is logged in full before posting.
			LogUtil.showLog("mRequire jsonStr :" + jsonStr);
			result = http.doPost(ConstantUtil.REGIST_SEND_OBJECT_INFOMATION, jsonStr);

		} else {
			// Status 412 tells the listener the Require was missing; the entity text comes from
			// mContext's resources, so mContext must be non-null on this path.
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
