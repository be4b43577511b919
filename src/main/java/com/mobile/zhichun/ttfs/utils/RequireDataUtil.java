/*
 * Stores the partner-requirement record (Require) in the private preferences file named by
 * ConstantUtil.REQUIRE and rebuilds it from there. Absent Integer fields are written as -1 and
 * empty text as "". readrequire reads everything back with matching defaults, and fixRequire turns
 * -1 back into null for the range and category fields.
 */
package com.mobile.zhichun.ttfs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile.zhichun.ttfs.model.Require;

public class RequireDataUtil {
	/**
	 * Keys are used exactly as written, leading spaces included; changing any of them leaves
	 * values already saved under the old string unreachable.
	 */
	private final static String ID="id";
	private final static String ACCOUNTID=" accountId";
	private final static String AGE_LOW=" age_low";
	private final static String AGE_HIGH=" age_high";
	private final static String HEIGHT_LOW="height_low";
	private final static String HEIGHT_HIGH=" height_high";
	private final static String INCOME_LOW=" income_low";
	private final static String INCOME_HIGH=" income_high";
	private final static String EDU=" edu";
	private final static String CAR=" car";
	private final static String HOUSE=" house";
	private final static String MARITALSTATUS=" maritalStatus";
	private final static String FLAG = "flag";
	private final static String OTHER = " other";
	private final static String CITY = " city";
	private final static String HOMEPROVICE = " homeProvice";
	private final static String HOMECITY = " homecity";

	/**
	 * 保存择偶要求信息，空值以-1保存
	 * 
	 * @param context
	 * @param require
	 */

	public static void updaterequire(Context context, Require require) {
		// A null context or a null require writes nothing, so earlier saved values stay in place.
		if (context != null) {
			final SharedPreferences.Editor sdf = context.getSharedPreferences(ConstantUtil.REQUIRE,
					Context.MODE_PRIVATE).edit();
			if (require != null) {
				sdf.putInt(FLAG, require.getFlag());
				// Null or empty text is saved as "", the same default readrequire uses.
				if (!TextUtils.isEmpty(require.getOther())) {
					sdf.putString(OTHER, require.getOther());
				} else {
					sdf.putString(OTHER, "");
				}
				if (!TextUtils.isEmpty(require.getCity()))
					sdf.putString(CITY, require.getCity());
				else
					sdf.putString(CITY, "");

				if (null != require.getId()) {
					sdf.putInt(ID, require.getId());
				} else {
					// -1 marks a missing value. fixRequire maps it back to null for the range and
					// category fields, but id and accountId are read back as -1.
					sdf.putInt(ID, -1);
				}
				if (null != require.getAccountId()) {
					sdf.putInt(ACCOUNTID, require.getAccountId());
				} else {
					sdf.putInt(ACCOUNTID, -1);
				}
				if (null != require.getAge_low()) {
					sdf.putInt(AGE_LOW, require.getAge_low());
				} else {
					sdf.putInt(AGE_LOW, -1);
				}
				if (null != require.getAge_high()) {
					sdf.putInt(AGE_HIGH, require.getAge_high());
				} else {
					sdf.putInt(AGE_HIGH, -1);
				}
				if (null != require.getHeight_low()) {
					sdf.putInt(HEIGHT_LOW, require.getHeight_low());
				} else {
					sdf.putInt(HEIGHT_LOW, -1);
				}
				if (null != require.getHeight_high()) {
					sdf.putInt(HEIGHT_HIGH, require.getHeight_high());
				} else {
					sdf.putInt(HEIGHT_HIGH, -1);
				}
				if (null != require.getIncome_low()) {
					sdf.putInt(INCOME_LOW, require.getIncome_low());
				} else {
					sdf.putInt(INCOME_LOW, -1);
				}
				if (null != require.getIncome_high()) {
					sdf.putInt(INCOME_HIGH, require.getIncome_high());
				} else {
					sdf.putInt(INCOME_HIGH, -1);
				}
				if (null != require.getEdu()) {
					sdf.putInt(EDU, require.getEdu());
				} else {
					sdf.putInt(EDU, -1);
				}
				if (null != require.getCar()) {
					sdf.putInt(CAR, require.getCar());
				} else {
					sdf.putInt(CAR, -1);
				}
				if (null != require.getHouse()) {
					sdf.putInt(HOUSE, require.getHouse());
				} else {
					sdf.putInt(HOUSE, -1);
				}
				if (null != require.getMaritalStatus()) {
					sdf.putInt(MARITALSTATUS, require.getMaritalStatus());
				} else {
					sdf.putInt(MARITALSTATUS, -1);
				}
				// There is no null check here. putString with null removes the key, so readrequire
				// then returns "", the same as an empty value.
				sdf.putString(HOMECITY, require.getHomeCity());
				sdf.putString(HOMEPROVICE, require.getHomeProvice());
				// All puts above take effect together in this one synchronous commit.
				sdf.commit();
				
			}

		}
	}

	/**
	 * 清空择偶要求信息
	 * 
	 * @param context
	 */
	public static void clearrequire(Context context) {
		// context must be non-null; unlike updaterequire, there is no check. Every key in the
		// REQUIRE file is removed, after which readrequire returns the all-default record.
		final SharedPreferences.Editor sdf = context.
				getSharedPreferences(ConstantUtil.REQUIRE,Context.MODE_PRIVATE).edit();
		sdf.clear();
		sdf.commit();
	}

	/**
	 * 读取择偶要求信息
	 * 
	 * @param context
	 * @return
	 */

	public static Require readrequire(Context context) {
		final SharedPreferences pref = context.getSharedPreferences(ConstantUtil.REQUIRE,
				Context.MODE_PRIVATE);
		// Missing keys give -1 for numbers, "" for text and 0 for flag. After clearrequire the
		// result has id -1, accountId -1 and null in every field fixRequire converts.
		Require require = new Require();
		require.setId(pref.getInt(ID, -1));
		require.setHomeCity(pref.getString(HOMECITY, ""));
		require.setHomeProvice(pref.getString(HOMEPROVICE, ""));
		require.setAccountId(pref.getInt(ACCOUNTID, -1));
		require.setAge_low(pref.getInt(AGE_LOW, -1));
		require.setAge_high(pref.getInt(AGE_HIGH, -1));
		require.setHeight_low(pref.getInt(HEIGHT_LOW, -1));
		require.setHeight_high(pref.getInt(HEIGHT_HIGH, -1));
		require.setIncome_low(pref.getInt(INCOME_LOW, -1));
		require.setIncome_high(pref.getInt(INCOME_HIGH, -1));
		require.setEdu(pref.getInt(EDU, -1));
		require.setCar(pref.getInt(CAR, -1));
		require.setHouse(pref.getInt(HOUSE, -1));
		require.setMaritalStatus(pref.getInt(MARITALSTATUS, -1));
		require.setCity(pref.getString(CITY, ""));
		require.setOther(pref.getString(OTHER, ""));
		require.setFlag(pref.getInt(FLAG, 0));
		// fixRequire changes this same instance and returns it.
		require=fixRequire(require);
		return require;
	}

	// 把保存时的-1还原为null
	public static Require fixRequire(Require require){
		// A null require is passed through. Comparing each getter with -1 unboxes it, so every
		// converted field must be non-null on entry, which readrequire ensures.
		if(require!=null){
			if(require.getAge_low()==-1){
				require.setAge_low(null);
			}
			if(require.getAge_high()==-1){
				require.setAge_high(null);
			}
			if(require.getHeight_low()==-1){
				require.setHeight_low(null);
			}
			if(require.getHeight_high()==-1){
				require.setHeight_high(null);
			}
			if(require.getIncome_low()==-1){
				require.setIncome_low(null);
			}
			if(require.getIncome_high()==-1){
				require.setIncome_high(null);
			}
			if(require.getCar()==-1){
				require.setCar(null);
			}
			if(require.getHouse()==-1){
				require.setHouse(null);
			}
			if(require.getMaritalStatus()==-1){
				require.setMaritalStatus(null);
			}
			if(require.getEdu()==-1){
				require.setEdu(null);
			}
		}
		return require;
	}
}
