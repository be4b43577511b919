// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Group): id, name and portrait of a group.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * 群组信息
 */
public class Group {
	private String mId;
	private String mName;
	private Uri mPortraitUri;

	public Group(String id, String name, Uri portraitUri) {
		mId = id;
		mName = name;
		mPortraitUri = portraitUri;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public Uri getPortraitUri() {
		return mPortraitUri;
	}
}
