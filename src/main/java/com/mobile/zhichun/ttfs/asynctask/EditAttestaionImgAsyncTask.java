/*
 * Uploads a verification picture, then registers it together with the company and job given to the
 * constructor. The locally stored user data is updated once the server accepts the registration.
 * uploadFile's JSON reply must parse to a status 200 Result; its entity's first "#%#" piece,
 * prefixed with PHOTO_URL, names the picture, and the registration POST follows. A failed upload
 * yields a local Result with status 500 and a Chinese message.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import java.net.HttpURLConnection;

public class EditAttestaionImgAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private Bitmap mBitmap;
	private final EditAttestaionImgAsyncTaskListener mCallback;
	/**
	 * The constructor takes job before company, while the POST body places company first.
	 */
	private String mCompany, mJob;
	
	public EditAttestaionImgAsyncTask(Context context, EditAttestaionImgAsyncTaskListener callback, Bitmap bitmap, String job, String company) {
		this.mContext = context;
		this.mCallback = callback;
		this.mBitmap = bitmap;
		this.mJob = job;
		this.mCompany = company;
	}
	
    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }

	@Override
	protected Result doInBackground(String... params) {
		Result re = new Result();
		HttpUtil httpUtil = new HttpUtil();
		String str = httpUtil.uploadFile(mBitmap, mContext);
		Result result = JSON.parseObject(str, Result.class);
		if(result != null && result.getStatus() == HttpURLConnection.HTTP_OK){
			//上传成功后,再调用服务器请求界面
			httpUtil = new HttpUtil();
			String picName = ConstantUtil.PHOTO_URL +result.getEntity().split("#%#")[0];
			// The three values are joined with "###" in company, job, picture order. For company
			// "c", job "j" and picture PHOTO_URL + "a.jpg", the body is "c###j###" + PHOTO_URL +
			// "a.jpg".
			re = httpUtil.doPost(ConstantUtil.REGIST_ATTESTATION_INFOMATION, mCompany+"###"+mJob+"###"+picName);
			//同步到本地
			if(re.getStatus() == HttpURLConnection.HTTP_OK){
				SysEnv.USER_DATA.setJob(mJob);
				SysEnv.USER_DATA.setCompanyVerify(picName);
				UserDataUtil.updateUserData(mContext,SysEnv.USER_DATA);
			}
		}else{
			re = new Result();
			re.setStatus(HttpURLConnection.HTTP_INTERNAL_ERROR);
			re.setEntity("上传图片失败,请稍后再试");
		}
		
		return re;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        if ( mCallback != null ) {
        	// A non-null Result counts as success, including the local 500 from a failed upload.
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface EditAttestaionImgAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
