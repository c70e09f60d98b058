package com.taltator.mqedt.util;

import com.taltator.mqedt.model.SignInUser;

/**
 * Keeps the last sign-in (user name, password when "keep" was ticked, keep flag) and the bound
 * SDXF user name.
 */
public class LoginConfig extends Config {

	private static LoginConfig instence;

	private static final String USER_NAME = "userName";
	private static final String USER_PASSWORD = "userPassword";
	private static final String USER_KEEP = "isKeep";
	private static final String SDXF_USER_NAME = "sdxfUserName";

	private LoginConfig() {}

	public static LoginConfig getInstence() {
		if (instence == null) {
			instence = new LoginConfig();
		}
		return instence;
	}

	/** 保存登录信息，不记住密码时只保存账号 */
	public void saveUser(SignInUser user) {
		saveInfo(USER_NAME, user.getUserName());
		saveInfo(USER_KEEP, user.isKeep());
		if (user.isKeep()) {
			saveInfo(USER_PASSWORD, user.getUserPassword());
		} else {
			removeInfo(USER_PASSWORD);
		}
	}

	/**
	 * The stored sign-in; its password is null when "keep" was not ticked. With nothing stored it
	 * is SignInUser.GUEST.
	 */
	public SignInUser loadUser() {
		String userName = loadString(USER_NAME);
		if (userName == null) {
			return SignInUser.GUEST;
		}
		return new SignInUser(userName, loadString(USER_PASSWORD), loadBoolean(USER_KEEP, false));
	}

	/** 已绑定的SDXF用户，未绑定返回null */
	public SignInUser loadSDXFUser() {
		String userName = loadString(SDXF_USER_NAME);
		if (userName == null) {
			return null;
		}
		return new SignInUser(userName);
	}
}
