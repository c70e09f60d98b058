/*
 * Account data for sign-in or registration. Each constructor fills a different subset of fields
 * and leaves the rest at their defaults.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

/**
 * 登录/注册用的账号信息：用户名、密码、手机号、社区ID和是否记住密码。GUEST 表示没有登录信息。
 */
public class SignInUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared guest instance: only the name is set, so the password and phone are null and regionID
	 * is 0.
	 */
	public static final SignInUser GUEST = new SignInUser("游客");

	private String userName;
	private String userPassword;
	private String phone;
	private int regionID;
	private boolean keep;

	public SignInUser(String userName) {
		this.userName = userName;
	}

	/**
	 * Sign-in form: phone stays null and regionID stays 0.
	 */
	public SignInUser(String userName, String userPassword, boolean keep) {
		this.userName = userName;
		this.userPassword = userPassword;
		this.keep = keep;
	}

	/**
	 * Registration form: keep stays false.
	 */
	public SignInUser(String userName, String userPassword, String phone, int regionID) {
		this.userName = userName;
		this.userPassword = userPassword;
		this.phone = phone;
		this.regionID = regionID;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getPhone() {
		return phone;
	}

	public int getRegionID() {
		return regionID;
	}

	public boolean isKeep() {
		return keep;
	}

	/**
	 * Compares names only: any user whose name equals GUEST's counts as the guest, and a null name
	 * yields true.
	 */
	public boolean noGuest() {
		return !GUEST.userName.equals(userName);
	}
}
