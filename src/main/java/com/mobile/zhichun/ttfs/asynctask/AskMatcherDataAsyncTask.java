/*
 * Runs one GET to the matcher query endpoint off the UI thread and delivers the Result to a
 * listener. The choice between onSuccess and onError rests only on whether the Result is null, so
 * callers read the status themselves. A cancelled task reports through onCancelled instead,
 * because AsyncTask skips onPostExecute after cancellation.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

/**
 * 请求征婚列表数据异步任务类
 *
 */
public class AskMatcherDataAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private final AskMatcherDataAsyncTaskListener mCallback;
	
	public AskMatcherDataAsyncTask(Context context , AskMatcherDataAsyncTaskListener callback) {
		this.mContext = context;
		this.mCallback = callback;
	}
	
    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }

	@Override
	protected Result doInBackground(String... params) {
		// This placeholder is replaced by doGet's return value, so a null from doGet reaches the
		// listener as onError(null).
		Result re = new Result();
		
		HttpUtil httpUtil = new HttpUtil();
		re = httpUtil.doGet(ConstantUtil.QUERY_MATCHER);
		
		return re;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        if ( mCallback != null ) {
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface AskMatcherDataAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
