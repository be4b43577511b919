/*
 * Wraps one autobahn WebSocketConnection: startConnecting opens it against SOCKET_URL plus the
 * user's token, and the handler forwards every text frame to SocketService.mInstance. The open and
 * close callbacks do nothing.
 */
package com.mobile.zhichun.ttfs.service;

import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.LogUtil;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

class SocketUtil {
		
	int reconnectTimes = 0;
    public boolean flag = true;
	
    WebSocketHandler socketHandler = new WebSocketHandler() {

        @Override
        public void onOpen() {
        }

        @Override
        public void onTextMessage(String payload) {
        	SocketService.mInstance.onReceiveSocketMessage(payload);
        }

        @Override
        public void onClose(int code, String reason) {
        }
    };
    public WebSocketConnection mConnection = new WebSocketConnection();
    
    public SocketUtil() {
    	
    }
    
    public void startConnecting() {
    	try {
    		String token = SysEnv.USER_DATA.getToken();
    		// Every "#%#" in the token becomes "___" before it is appended to the URL; a missing
    		// token or user data throws here and is caught below.
    		String currToken = token.replaceAll("#%#", "___");
    		mConnection.connect(ConstantUtil.SOCKET_URL + currToken, socketHandler);
    	} catch (Exception e) {
    		// A failed connect is only logged; nothing here retries.
    		LogUtil.showLog("connect error");
    	}
    }
    
    public void sendText(String message) {
		mConnection.sendTextMessage(message);
    }
    
    public void disConnect() {
    	mConnection.disconnect();
    }
}
