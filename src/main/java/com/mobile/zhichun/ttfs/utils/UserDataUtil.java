package com.mobile.zhichun.ttfs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.zhichun.ttfs.model.UserData;

public class UserDataUtil {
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
		if (context != null) {
			final SharedPreferences.Editor sdf = context.getSharedPreferences(ConstantUtil.TTFS,
					Context.MODE_PRIVATE).edit();
			sdf.putInt(ID, userdata.getId());
			sdf.putString(PHONENO, userdata.getPhoneNo());
			sdf.remove(PASSWORD);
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
			RequireDataUtil.updaterequire(context, userdata.getRequire());
			RequireDataUtil.readrequire(context);
			sdf.commit();
		}
	}

	/**
	 * 清空用户登录信息,一般用在退出登录场景中
	 * 
	 * @param context
	 */
	public static void clearUserData(Context context) {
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
		UserData UserData = new UserData();
		UserData.setToken(pref.getString(TOKEN, ""));
		UserData.setId(pref.getInt(ID, -1));
		UserData.setPhoneNo(pref.getString(PHONENO, ""));
		UserData.setNickName(pref.getString(NICKNAME, ""));
		UserData.setHeadImg(pref.getString(HEADIMG, ""));
		UserData.setGender(pref.getString(GENDER, ""));
		UserData.setBirth(pref.getString(BIRTH, ""));
		UserData.setCity(pref.getString(CITY, ""));
		UserData.setDeclaration(pref.getString(DECLARATION, ""));
		UserData.setStatus(pref.getInt(STATUS, 1));
		UserData.setDeviceToken(pref.getString(DEVICETOKEN, ""));
		UserData.setInviterId(pref.getString(INVITEID, ""));
		UserData.setInviteCode(pref.getString(INVITECODE, ""));
		UserData.setImToken(pref.getString(IMTOKEN, ""));
		UserData.setEffect(pref.getInt(EFFECT, 0));
		UserData.setTitle(pref.getString(TITLE, ""));
		UserData.setLevel(pref.getString(level,""));
		UserData.setPoint(pref.getInt(POINT, 0));
		UserData.setType(pref.getInt(TYPE, 0));
		UserData.setOtherPlatformId(pref.getString(OTHERPLATFORMID, ""));
		UserData.setFirstrun(pref.getBoolean(FIRSTRUN, true));
		UserData.setHeight(pref.getInt(HEIGHT, -1));
		UserData.setWeight(pref.getInt(WEIGHT, -1));
		UserData.setEdu(pref.getInt(EDU, -1));
		UserData.setIncome(pref.getInt(INCOME, -1));
		UserData.setCar(pref.getInt(CAR, -1));
		UserData.setHouse(pref.getInt(HOUSE, -1));
		UserData.setMaritalStatus(pref.getInt(MARITALSTATUS, -1));
		UserData.setCompanyVerify(pref.getString(COMPANYVERIFY, ""));
		UserData.setJob(pref.getString(JOB, ""));
		UserData.setTags(pref.getString(TAGS, ""));
		UserData.setProvince(pref.getString(PROVICEN, ""));
		UserData.setCompany(pref.getString(COMPANY, ""));
		UserData.setPhotos(pref.getString(PHOTOS, ""));
		UserData.setLoveStatus(pref.getInt(LOVESTATUS, 0));
		UserData.setRequire(RequireDataUtil.readrequire(context));
		UserData.setConstellation(pref.getString(CONSTELLATION, ""));
		UserData.setCompanyStatus(pref.getInt(COMPANYSTATUS, 0));
		UserData = fixUserData(UserData);
		return UserData;
	}

	// 把保存时的-1还原为null
	public static UserData fixUserData(UserData userdata) {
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
