// Stand-in for the Autobahn Android WebSocket library (de.tavendo.autobahn.WebSocketConnection):
// hands on to org.java_websocket's WebSocketClient; the handler's callbacks run on the main looper.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class WebSocketConnection {
	private static final String TAG = "WebSocketConnection";
	private WebSocketClient mClient;

	/** 连接 wsUri（异步）；已连接时不再连接 */
	public void connect(String wsUri, final WebSocketHandler handler) {
		// An open connection makes this return without doing anything; Autobahn's connect throws
		// WebSocketException in that case instead.
		if (isConnected()) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		mClient = new WebSocketClient(URI.create(wsUri)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				Log.w(TAG, "websocket error", ex);
			}
		};
		mClient.connect();
	}

	public boolean isConnected() {
		return mClient != null && mClient.isOpen();
	}

	/** 未连接时丢弃 */
	public void sendTextMessage(String payload) {
		if (isConnected()) {
			mClient.send(payload);
		}
	}

	public void disconnect() {
		if (mClient != null) {
			mClient.close();
		}
	}
}
