/*
 * Requests the current account's information with one GET to the account-info query endpoint on a
 * background thread, then passes the Result to a listener on the UI thread. Any non-null Result
 * reaches onSuccess regardless of status. A null one reaches onError as null, and cancellation
 * reaches onCancelled.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

/**
 * 请求用户信息数据异步任务类
 *
 */
public class AskUserInfoDataAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private final AskUserInfoDataAsyncTaskListener mCallback;
	
	public AskUserInfoDataAsyncTask(Context context , AskUserInfoDataAsyncTaskListener callback) {
		this.mContext = context;
		this.mCallback = callback;
	}
	
    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }

	@Override
	protected Result doInBackground(String... params) {
		Result re = new Result();
		
		HttpUtil httpUtil = new HttpUtil();
		re = httpUtil.doGet(ConstantUtil.QUERY_ACCOUNTINFO);
		
		return re;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        if ( mCallback != null ) {
        	// Success here only means a Result object came back; the listener must check the HTTP
        	// status inside it.
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface AskUserInfoDataAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
