// Stand-in for the Umeng push SDK (com.umeng.message.UmengRegistrar): the push registration id of
// this device, a random id made once and kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
		String id = pref.getString("registration_id", null);
		// Never empty in this stub, unlike the real SDK, which gives an empty id before
		// registration.
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			pref.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
