/*
 * Registers a user by serializing a RegisterRequest to JSON with fastjson and posting it to the
 * REGIST_SEND_INFOMATION endpoint on a background thread, then reporting back through a listener.
 * onPostExecute sends any non-null Result, including a locally built failure, to onSuccess, so
 * listeners must check its status. onError fires only when doPost returns null, and then it
 * receives null.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.model.RegisterRequest;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

import java.net.HttpURLConnection;

public class RegistAsyncTask extends AsyncTask<String, Void, Result> {
	private final RegistAsyncTaskListener mCallback;
	private Context mContext;
	private RegisterRequest mRequest;

	/**
	 * 注册回调监听
	 * 
	 */
	public interface RegistAsyncTaskListener {
		public void onSuccess(Result result);

		public void onError(Result result);

		public void onCancelled();
	}

	public RegistAsyncTask(Context c, RegistAsyncTaskListener callback,
			RegisterRequest request) {
		mContext = c;
		mCallback = callback;
		mRequest = request;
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

		if (mRequest != null) {
			String jsonStr = JSON.toJSONString(mRequest);

			result = http.doPost(ConstantUtil.REGIST_SEND_INFOMATION, jsonStr);

		} else {
			// A null request never reaches the network: the Result carries HTTP 412 and the
			// localized re_input string as its entity, which is why mContext must be non-null
			// here.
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
