/*
 * Keeps the running SocketService's socket in step with the screen: while the keyguard is up the
 * connection is dropped, otherwise it is pinged or reopened.
 */
package com.mobile.zhichun.ttfs.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {   
    @Override   
    public void onReceive(Context context, Intent intent) {
    	// Without a live service instance there is no socket to manage, so the broadcast is
    	// ignored.
    	if (SocketService.mInstance == null) {
    		return;
    	}
    	boolean isScreenLocked = SocketService.mInstance.isScreenLocked(SocketService.mInstance);
    	if (isScreenLocked) {
    		if (SocketService.mInstance.isConnected()) {
    			SocketService.mInstance.disConnect();
    		}
    	} else {
    		if (SocketService.mInstance.isConnected()) {
    			// An open connection gets an empty text frame rather than a reconnect.
    			SocketService.mInstance.sendMessage("");
    		} else {
    			SocketService.mInstance.startConnect();
    		}
    	}
  }   
}
