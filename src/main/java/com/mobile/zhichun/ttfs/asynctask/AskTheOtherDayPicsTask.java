/*
 * Fetches the picture list for the other day and loads each picture into the image cache before
 * the listener is notified. A 200 reply's entity is parsed as a JSON array of URL strings. Each
 * non-empty URL is loaded synchronously through the shared SysEnv image loader at a 600x600 size,
 * with the memory-caching option. The GET Result is returned unchanged, so the listener sees the
 * server reply, not whether preloading worked.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.List;

public class AskTheOtherDayPicsTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private final AskTheOtherDayPicsTaskListener mCallback;
	
	public AskTheOtherDayPicsTask(Context context , AskTheOtherDayPicsTaskListener callback) {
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
		re = httpUtil.doGet(ConstantUtil.ASK_THE_OTHER_DAYPICS_URL);
		
		if(re != null && re.getStatus() == HttpURLConnection.HTTP_OK){
			String piclistStr = re.getEntity();
			if(!TextUtils.isEmpty(piclistStr)){
				//解析,存入
				List<String> picList = JSON.parseArray(piclistStr, String.class);
				if(picList != null && picList.size()>0){
					for(int i=0;i<picList.size();i++){
						String tempPic = picList.get(i);
						if(!TextUtils.isEmpty(tempPic)){
							//缓存了一下张图片
							SysEnv.imageLoader.loadImageSync(StringUtils.urlFormat(tempPic, "600x600"), SysEnv.BIG_IMG_OPTION_WITHMEMORY);
						}
					}
				}
				
			}
		}
		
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
	
    public interface AskTheOtherDayPicsTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
