/*
 * Saves the logged-in user's profile (UserData) to the private preferences file named by
 * ConstantUtil.TTFS and rebuilds it from there. The nested Require is handed to RequireDataUtil
 * and its own file. updateUserData writes every field through one editor, and readUserData reads
 * them back with fixed defaults. fixUserData then turns the -1 stored for absent optional numbers
 * back into null. Some keys are public so code outside this class can address the same entries.
 */
package com.mobile.zhichun.ttfs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.zhichun.ttfs.model.UserData;

public class UserDataUtil {
	/**
	 * Each constant names one entry in the TTFS file; renaming a constant leaves values saved
	 * under the old string unreachable.
	 */
	public final static String FIRSTRUN = "firstrun";
	public final static String TOKEN = "token";
	public final static String ID = "id";
	public final static String NICKNAME = "nickname";
	public final static String STATUS = "status";
	public final static String PHONENO = "phoneno";
	public final static String PASSWORD = "password";
	public final static String HEADIMG = "headimg";
	public final static String GENDER = "gender";
	public final static String BIRTH = "birth";
	public final static String CONSTELLATION = "Constellation";
	public final static String CITY = "CITY";
	public final static String PROVICEN = "province";
	public final static String DECLARATION = "declaration";
	public final static String INVITEID = "inviterid";
	public final static String INVITECODE = "invitecode";
	public final static String LASTLOGINTIME = "lastLoginTime";
	public final static String CREATETIME = "createTime";
	public final static String EFFECT = "effect";
	public final static String TITLE = "title";
	public final static String POINT = "point";
	private static final String TYPE = "type";
	public final static String DEVICETOKEN = "devicetoken";
	public final static String IMTOKEN = "iMtoken";
	private static final String OTHERPLATFORMID = "otherPlatformId";
	public final static String HEIGHT = "height";
	public final static String WEIGHT = "weight";
	public final static String EDU = "edu";
	private static final String INCOME = "income";
	private static final String CAR = "car";
	private static final String HOUSE = "house";
	private static final String MARITALSTATUS = "maritalStatus";

	private static final String COMPANYVERIFY = "companyVerify";
	private static final String JOB = "job";
	private static final String TAGS = "tags";
	private static final String COMPANY = "company";
	private static final String PHOTOS = "photos";
	public final static String LOVESTATUS = "lovestatus";
    public final static String level="level";

	public final static String COMPANYSTATUS= "companyStatus";

	/**
	 * 保存用户基本登录信息
	 * 
	 * @param context
	 * @param userdata
	 */
	public static void updateUserData(Context context, UserData userdata) {
		// A null context writes nothing. userdata must be non-null, since its getters are called
		// without a check.
		if (context != null) {
			final SharedPreferences.Editor sdf = context.getSharedPreferences(ConstantUtil.TTFS,
					Context.MODE_PRIVATE).edit();
			sdf.putInt(ID, userdata.getId());
			sdf.putString(PHONENO, userdata.getPhoneNo());
			// Any stored password is deleted on every update, so none remains in the TTFS file
			// once this commit completes.
			sdf.remove(PASSWORD);
			// putString with a null value removes the key, so missing text such as a nickname
			// reads back as "".
			sdf.putString(NICKNAME, userdata.getNickName());
			sdf.putString(HEADIMG, userdata.getHeadImg());
			sdf.putString(GENDER, userdata.getGender());
			sdf.putString(BIRTH, userdata.getBirth());
			sdf.putString(CITY, userdata.getCity());
			sdf.putInt(HEIGHT, userdata.getHeight());
			sdf.putInt(WEIGHT, userdata.getWeight());
			sdf.putString(DECLARATION, userdata.getDeclaration());
			sdf.putInt(STATUS, userdata.getStatus());
			sdf.putString(DEVICETOKEN, userdata.getDeviceToken());
			sdf.putString(TOKEN, userdata.getToken());
			sdf.putString(IMTOKEN, userdata.getImToken());
			sdf.putString(INVITEID, userdata.getInviterId());
			sdf.putString(INVITECODE, userdata.getInviteCode());
			sdf.putInt(EFFECT, userdata.getEffect());
			sdf.putString(TITLE, userdata.getTitle());
			sdf.putString(level, userdata.getLevel());
			sdf.putInt(POINT, userdata.getPoint());
			sdf.putInt(TYPE, userdata.getType());
			sdf.putInt(COMPANYSTATUS,userdata.getCompanyStatus());
			sdf.putInt(LOVESTATUS, userdata.getLoveStatus());
			sdf.putString(OTHERPLATFORMID, userdata.getOtherPlatformId());
			sdf.putBoolean(FIRSTRUN, userdata.isFirstrun());
			sdf.putString(PROVICEN, userdata.getProvince());
			// Null optional fields are saved as -1, which fixUserData maps back to null. Height
			// and weight are put directly and have no such mapping.
			if (userdata.getEdu() != null) {
				sdf.putInt(EDU, userdata.getEdu());
			} else {
				sdf.putInt(EDU, -1);
			}
			if (userdata.getIncome() != null) {
				sdf.putInt(INCOME, userdata.getIncome());
			} else {
				sdf.putInt(INCOME, -1);
			}
			if (userdata.getCar()!= null) {
				sdf.putInt(CAR, userdata.getCar());
			} else {
				sdf.putInt(CAR, -1);
			}
			if (userdata.getHouse() != null) {
				sdf.putInt(HOUSE, userdata.getHouse());
			} else {
				sdf.putInt(HOUSE, -1);
			}
			if (userdata.getMaritalStatus() != null) {
				sdf.putInt(MARITALSTATUS, userdata.getMaritalStatus());
			} else {
				sdf.putInt(MARITALSTATUS, -1);
			}
			sdf.putString(COMPANYVERIFY, userdata.getCompanyVerify());
			sdf.putString(JOB, userdata.getJob());
			sdf.putString(PHOTOS, userdata.getPhotos());
			sdf.putString(TAGS, userdata.getTags());
			sdf.putString(COMPANY, userdata.getCompany());
			sdf.putString(CONSTELLATION, userdata.getConstellation());
			// The nested Require is committed to the REQUIRE file here, before this editor
			// commits, so the two files are written in two separate commits.
			RequireDataUtil.updaterequire(context, userdata.getRequire());
			RequireDataUtil.readrequire(context);
			// All puts on the TTFS file, including the password removal, take effect together in
			// this synchronous commit.
			sdf.commit();
		}
	}

	/**
	 * 清空用户登录信息,一般用在退出登录场景中
	 * 
	 * @param context
	 */
	public static void clearUserData(Context context) {
		// context must be non-null. Only the TTFS file is emptied; the saved Require stays until
		// RequireDataUtil.clearrequire is called.
		final SharedPreferences.Editor sdf = context.getSharedPreferences(ConstantUtil.TTFS,
				Context.MODE_PRIVATE).edit();
		sdf.clear();
		sdf.commit();
	}

	/**
	 * 读取用户登录信息
	 * 
	 * @param context
	 * @return
	 */

	public static UserData readUserData(Context context) {
		final SharedPreferences pref = context.getSharedPreferences(ConstantUtil.TTFS,
				Context.MODE_PRIVATE);
		// Defaults for missing keys are: id -1; status 1; firstrun true; effect, point, type,
		// loveStatus and companyStatus 0; height and weight -1; text "". So on a fresh install the
		// result has id -1 and firstrun true rather than being null.
		UserData userData = new UserData();
		userData.setToken(pref.getString(TOKEN, ""));
		userData.setId(pref.getInt(ID, -1));
		userData.setPhoneNo(pref.getString(PHONENO, ""));
		userData.setNickName(pref.getString(NICKNAME, ""));
		userData.setHeadImg(pref.getString(HEADIMG, ""));
		userData.setGender(pref.getString(GENDER, ""));
		userData.setBirth(pref.getString(BIRTH, ""));
		userData.setCity(pref.getString(CITY, ""));
		userData.setDeclaration(pref.getString(DECLARATION, ""));
		userData.setStatus(pref.getInt(STATUS, 1));
		userData.setDeviceToken(pref.getString(DEVICETOKEN, ""));
		userData.setInviterId(pref.getString(INVITEID, ""));
		userData.setInviteCode(pref.getString(INVITECODE, ""));
		userData.setImToken(pref.getString(IMTOKEN, ""));
		userData.setEffect(pref.getInt(EFFECT, 0));
		userData.setTitle(pref.getString(TITLE, ""));
		userData.setLevel(pref.getString(level,""));
		userData.setPoint(pref.getInt(POINT, 0));
		userData.setType(pref.getInt(TYPE, 0));
		userData.setOtherPlatformId(pref.getString(OTHERPLATFORMID, ""));
		userData.setFirstrun(pref.getBoolean(FIRSTRUN, true));
		userData.setHeight(pref.getInt(HEIGHT, -1));
		userData.setWeight(pref.getInt(WEIGHT, -1));
		userData.setEdu(pref.getInt(EDU, -1));
		userData.setIncome(pref.getInt(INCOME, -1));
		userData.setCar(pref.getInt(CAR, -1));
		userData.setHouse(pref.getInt(HOUSE, -1));
		userData.setMaritalStatus(pref.getInt(MARITALSTATUS, -1));
		userData.setCompanyVerify(pref.getString(COMPANYVERIFY, ""));
		userData.setJob(pref.getString(JOB, ""));
		userData.setTags(pref.getString(TAGS, ""));
		userData.setProvince(pref.getString(PROVICEN, ""));
		userData.setCompany(pref.getString(COMPANY, ""));
		userData.setPhotos(pref.getString(PHOTOS, ""));
		userData.setLoveStatus(pref.getInt(LOVESTATUS, 0));
		// The Require is rebuilt from its own file, with its -1 values already mapped to null by
		// RequireDataUtil.
		userData.setRequire(RequireDataUtil.readrequire(context));
		userData.setConstellation(pref.getString(CONSTELLATION, ""));
		userData.setCompanyStatus(pref.getInt(COMPANYSTATUS, 0));
		// fixUserData changes this same instance and returns it.
		userData = fixUserData(userData);
		return userData;
	}

	// 把保存时的-1还原为null
	public static UserData fixUserData(UserData userdata) {
		// Only edu, income, car, house and maritalStatus are mapped. Comparing with -1 unboxes
		// them, so userdata and these fields must be non-null, which readUserData ensures. For
		// example, a stored edu of -1 becomes null, while a stored 3 stays 3.
		if(userdata.getEdu()==-1){
			userdata.setEdu(null);
		}
		if(userdata.getIncome()==-1){
			userdata.setIncome(null);
		}
		if(userdata.getCar()==-1){
			userdata.setCar(null);
		}
		if(userdata.getHouse()==-1){
			userdata.setHouse(null);
		}
		if(userdata.getMaritalStatus()==-1){
			userdata.setMaritalStatus(null);
		}
		return userdata;
	}

}
