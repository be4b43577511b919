/*
 * Holds account data as private fields, each with a getter and setter that store and return the
 * value unchanged, with no checks or conversions. Boxed Integer fields can be null, while
 * primitive int fields read 0 until set. The class is Serializable and embeds a Require, which is
 * Serializable too. TokenModel carries one of these next to its tokens.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * 用户资料
 */
public class Account implements Serializable {
	/**
	 * Serialization compares this id when reading, so changing it makes earlier serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an unknown id stays null rather than reading as 0.
	 */
	private Integer id;
	private String phoneNo;
	private String nickName;
	private String headImg;
	private String gender;
	private String birth;
	private String constellation;
	private String province;
	private String city;
	/**
	 * height and weight are primitives: an absent value reads 0 and cannot be told apart from a
	 * real zero.
	 */
	private int height;
	private int weight;
	/**
	 * edu, income, car, house and maritalStatus are boxed: null means not set, and unboxing a null
	 * one into an int throws NullPointerException.
	 */
	private Integer edu;
	private Integer income;
	private Integer car;
	private Integer house;
	private Integer maritalStatus;
	private String declaration;
	/**
	 * status, effect, point, type and companyStatus are primitives that read 0 until set.
	 */
	private int status;
	private String deviceToken;
	private String inviterId;
	private String inviteCode;
	private int effect;
	private String title;
	private String level;
	private int point;
	private int type;
	private String otherPlatformId;
	private String companyVerify;
	private int companyStatus;
	private String company;
	private String job;
	/**
	 * tags and photos are each one String; this class does no parsing into items.
	 */
	private String tags;
	private String photos;
	/**
	 * Serialized as part of the account; null until set.
	 */
	private Require require;

	/**
	 * Returns the boxed id; assigning it to an int throws NullPointerException when it was never
	 * set.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Returns null when unset, so compare or unbox the value only after a null check.
	 */
	public Integer getEdu() {
		return edu;
	}

	public void setEdu(Integer edu) {
		this.edu = edu;
	}

	public Integer getIncome() {
		return income;
	}

	public void setIncome(Integer income) {
		this.income = income;
	}

	public Integer getCar() {
		return car;
	}

	public void setCar(Integer car) {
		this.car = car;
	}

	public Integer getHouse() {
		return house;
	}

	public void setHouse(Integer house) {
		this.house = house;
	}

	public Integer getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(Integer maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getInviterId() {
		return inviterId;
	}

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOtherPlatformId() {
		return otherPlatformId;
	}

	public void setOtherPlatformId(String otherPlatformId) {
		this.otherPlatformId = otherPlatformId;
	}

	public String getCompanyVerify() {
		return companyVerify;
	}

	public void setCompanyVerify(String companyVerify) {
		this.companyVerify = companyVerify;
	}

	public int getCompanyStatus() {
		return companyStatus;
	}

	public void setCompanyStatus(int companyStatus) {
		this.companyStatus = companyStatus;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	/**
	 * Returns the same Require instance that was set, so edits made through it show in this
	 * account.
	 */
	public Require getRequire() {
		return require;
	}

	/**
	 * Stores the reference as given, so a later change to that object changes this account too.
	 */
	public void setRequire(Require require) {
		this.require = require;
	}
}
