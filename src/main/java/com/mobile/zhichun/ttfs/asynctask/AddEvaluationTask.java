/*
 * Posts one evaluation to the server on a background thread and reports the reply to a listener on
 * the UI thread. doInBackground turns the evaluation given to the constructor into JSON with
 * fastjson and sends it through HttpUtil.doPost. onPostExecute then calls onSuccess for any
 * non-null Result and onError otherwise. The params passed to execute are never read.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.model.Evaluation;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

public class AddEvaluationTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private final AddEvaluationTaskListener mCallback;
	private Evaluation mEvaluation;
	
	public AddEvaluationTask(Context context, AddEvaluationTaskListener callback, Evaluation evaluation) {
		this.mContext = context;
		this.mCallback = callback;
		this.mEvaluation = evaluation;
	}
	
    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }

	@Override
	protected Result doInBackground(String... params) {
		Result re = new Result();
		
		HttpUtil httpUtil = new HttpUtil();
		// The object is serialized here on the worker thread, not in the constructor, so any
		// changes made to the evaluation before the task starts running are included in the body.
		String body = JSON.toJSONString(mEvaluation);
		re = httpUtil.doPost(ConstantUtil.SAVE_EVALUTION_PHTOTS, body);
		
		return re;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        // If there is no callback, the result is dropped without notice. A non-null Result counts
        // as success whatever its status, so the listener must check the status itself.
        if ( mCallback != null ) {
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface AddEvaluationTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
