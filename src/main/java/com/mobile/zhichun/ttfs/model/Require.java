/*
 * Matching criteria kept as boxed Integer bounds and codes plus a few strings, each behind a
 * getter and setter named after the underscored field. No setter checks its value, so a low bound
 * above its high bound, or a null bound, is stored as given.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * 择偶要求
 */
public class Require implements Serializable {
	/**
	 * Account serializes this object inside itself, so changing this id also breaks reading back
	 * any Account that carries one.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Refers to an account by id; nothing here checks it against Account.getId().
	 */
	private Integer accountId;
	/**
	 * Age, height and income each come as a _low and _high pair; null leaves that side unset.
	 */
	private Integer age_low;
	private Integer age_high;
	private Integer height_low;
	private Integer height_high;
	private Integer income_low;
	private Integer income_high;
	/**
	 * edu, car, house and maritalStatus mirror the boxed Integer fields of the same names in
	 * Account.
	 */
	private Integer edu;
	private Integer car;
	private Integer house;
	private Integer maritalStatus;
	private String city;
	private String homeProvice;
	private String homeCity;
	private String other;
	/**
	 * The only primitive here besides the version id, so it reads 0 until set rather than null.
	 */
	private int flag;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAccountId() {
		return accountId;
	}

	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	public Integer getAge_low() {
		return age_low;
	}

	public void setAge_low(Integer age_low) {
		this.age_low = age_low;
	}

	public Integer getAge_high() {
		return age_high;
	}

	public void setAge_high(Integer age_high) {
		this.age_high = age_high;
	}

	public Integer getHeight_low() {
		return height_low;
	}

	public void setHeight_low(Integer height_low) {
		this.height_low = height_low;
	}

	public Integer getHeight_high() {
		return height_high;
	}

	public void setHeight_high(Integer height_high) {
		this.height_high = height_high;
	}

	public Integer getIncome_low() {
		return income_low;
	}

	public void setIncome_low(Integer income_low) {
		this.income_low = income_low;
	}

	public Integer getIncome_high() {
		return income_high;
	}

	public void setIncome_high(Integer income_high) {
		this.income_high = income_high;
	}

	public Integer getEdu() {
		return edu;
	}

	public void setEdu(Integer edu) {
		this.edu = edu;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHomeProvice() {
		return homeProvice;
	}

	public void setHomeProvice(String homeProvice) {
		this.homeProvice = homeProvice;
	}

	public String getHomeCity() {
		return homeCity;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
