/*
 * Fetches the app-start advertisement list and keeps a local copy of each advertised image. An
 * image is downloaded only when its URL differs from the one last saved in preferences. A 200
 * reply's entity is parsed as a JSON array of Advertisement. Type 0 entries use the OPEN_APPSTART
 * slot and all other types use the MAIN_APPSTART slot, where each slot pairs a saved PNG file with
 * a URL preference. The listener receives the raw GET Result, not the outcome of the downloads.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.model.Advertisement;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.FileUtils;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.PreferenceUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class AskAdvertisementTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private final AskAdvertisementTaskListener mCallback;
	
	public AskAdvertisementTask(Context context , AskAdvertisementTaskListener callback) {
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
		re = httpUtil.doGet(ConstantUtil.OPEN_APPSTART);
		
		if(re != null && re.getStatus() == HttpURLConnection.HTTP_OK){
			String ads = re.getEntity();
			if(!TextUtils.isEmpty(ads)){
				List<Advertisement> objs = JSON.parseArray(ads, Advertisement.class);
				if(objs != null && objs.size()>0){
					for(int i=0;i<objs.size();i++){
						Advertisement ad = objs.get(i);
						// Only type 0 selects the large start-screen slot, and any other value,
						// such as 1 or 2, falls to the main slot. Entries run in list order, so a
						// later entry for the same slot replaces the file and URL saved by an
						// earlier one.
						if(ad.getType() == 0){
							//大开机界面的
							String openAppstartImgurl = PreferenceUtil.getString(mContext, ConstantUtil.TTFS, ConstantUtil.OPEN_APPSTART_IMG, "");
							String newOpenAppstartImgurl = ad.getAdUrl();
							// An empty saved URL means nothing is cached yet. Otherwise a download
							// happens only when the URL has changed, so an unchanged advertisement
							// costs no image request.
							if(TextUtils.isEmpty(openAppstartImgurl) || !openAppstartImgurl.equals(newOpenAppstartImgurl)){
								//网络请求图片,进行保存
								byte[] data = null;
								try {
									data = httpUtil.getImage(newOpenAppstartImgurl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if(data != null){
									//保存文件
									try {
										FileUtils.saveFile(BitmapFactory.decodeByteArray(data, 0, data.length), ConstantUtil.OPEN_APPSTART_PNG);
										// The URL is stored only after saveFile returns without an
										// IOException. A failed write therefore keeps the old URL,
										// and the next run downloads again.
										PreferenceUtil.setString(mContext, ConstantUtil.TTFS, ConstantUtil.OPEN_APPSTART_IMG, newOpenAppstartImgurl);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}else{
							//正常的
							String mainAppstartImgurl = PreferenceUtil.getString(mContext, ConstantUtil.TTFS, ConstantUtil.MAIN_APPSTART_IMG, "");
							String newMainAppstartImgurl = ad.getAdUrl();
							// Same rule as the start-screen slot, but using the main slot's
							// preference key and PNG file.
							if(TextUtils.isEmpty(mainAppstartImgurl) || !mainAppstartImgurl.equals(newMainAppstartImgurl)){
								//网络请求图片,进行保存
								byte[] data = null;
								try {
									data = httpUtil.getImage(newMainAppstartImgurl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if(data != null){
									//保存文件
									try {
										FileUtils.saveFile(BitmapFactory.decodeByteArray(data, 0, data.length), ConstantUtil.MAIN_APPSTART_PNG);
										PreferenceUtil.setString(mContext, ConstantUtil.TTFS, ConstantUtil.MAIN_APPSTART_IMG, newMainAppstartImgurl);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
		// Download and save failures never change this Result, so onSuccess fires even when no
		// image was cached.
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
	
    public interface AskAdvertisementTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
