/*
 * Runs one blocking HTTP GET or POST through HttpUtil and sends the Result to a Handler. The
 * request runs on whatever thread starts this Runnable, and the result arrives on the Handler's
 * thread. The Message carries type as what and arg1 unchanged, so one Handler can tell several
 * requests apart.
 */
package com.mobile.zhichun.ttfs.utils;

import android.os.Handler;
import android.os.Message;

import com.mobile.zhichun.ttfs.model.Result;

public class HttpThread implements Runnable {

	private String url;
	private String jsonStr;
	private Handler handler;
	private String method;
	private int type;
	/**
	 * Copied into Message.arg1; it stays 0 when the five-argument constructor is used.
	 */
	private int arg1;

	public HttpThread(String url, String jsonStr, Handler handler,
                      String method, int type) {
		super();
		this.url = url;
		this.jsonStr = jsonStr;
		this.handler = handler;
		this.method = method;
		this.type = type;
	}

	public HttpThread(String url, String jsonStr, Handler handler,
                      String method, int type, int arg1) {
		super();
		this.url = url;
		this.jsonStr = jsonStr;
		this.handler = handler;
		this.method = method;
		this.type = type;
		this.arg1 = arg1;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = this.type;
		msg.arg1 = this.arg1;
		HttpUtil httpUtil = new HttpUtil();
		// A method other than GET or POST makes no request, but a message with a null obj is still
		// sent.
		if (ConstantUtil.GET.equals(method)) {
			Result res = httpUtil.doGet(this.url);
			msg.obj = res;
		} else if (ConstantUtil.POST.equals(method)) {
			Result res = httpUtil.doPost(this.url, this.jsonStr);
			msg.obj = res;
		}
		// With a null handler the request still runs, but its Result is dropped.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
}
