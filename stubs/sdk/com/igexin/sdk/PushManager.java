// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push service here;
// initialize does nothing (pushes reach the app through its own WebSocket).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager sInstance = new PushManager();

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
	}
}
