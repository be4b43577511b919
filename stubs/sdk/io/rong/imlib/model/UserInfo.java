// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.UserInfo): id, name and portrait of a user.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * 用户信息
 */
public class UserInfo {
	private String mUserId;
	private String mName;
	private Uri mPortraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		mUserId = userId;
		mName = name;
		mPortraitUri = portraitUri;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getName() {
		return mName;
	}

	public Uri getPortraitUri() {
		return mPortraitUri;
	}
}
