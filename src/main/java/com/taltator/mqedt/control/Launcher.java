/*
 * Keeps the logged-in user in static state, falling back to the GUEST account, and starts login
 * and registration on background threads. Each Launcher owns a LauncherWebService whose results
 * reach a LauncherHandler bound to the given activity. After a successful login, that handler
 * stores the user through setUser.
 */
package com.taltator.mqedt.control;

import android.app.Activity;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.model.User;
import com.zennera.android.api.network.ThreadTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登陆的唯一接口
 *
 */
public class Launcher {
	private LauncherWebService webService;
	/**
	 * Null means nobody is set yet. getNowUser and isGuest both replace null with GUEST.
	 */
	private static User nowUser;//设备内部使用
	/**
	 * Logins run on a two-thread pool shared by all Launchers, while register() uses the shared
	 * ThreadTool.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(2);
	/** 游客账号*/
	public static final User GUEST = new User(59, "游客", "游客", "游客", "", 0, 0, R.drawable.ico_rank_picture);
	public static Class<?> getMainClass() {
		return MainActivity.class;
	}

	public Launcher(Activity activity) {
		webService = new LauncherWebService(new LauncherHandler(activity));
	}

	/**
	 * 直接设置当前登陆用户信息
	 * @param user
	 */
	public static void setUser(User user){
		if (user != null) {
			nowUser = user;
		}
	}

	/**
	 * 获取当前登陆用户信息（游客登陆则返回游客账号信息）
	 * @return NowUser
	 */
	synchronized public static User getNowUser() {
		// Only this accessor is synchronized. It returns GUEST, never null.
		if (nowUser == null) {
			nowUser = GUEST;
		}
		return nowUser;
	}

	/**
	 * 登陆游客账户
	 */
	public static void guestLogin(){
		nowUser = GUEST;
	}

	/**
	 * 当前登陆用户是否为游客
	 * @return
	 */
	public static boolean isGuest() {
		boolean isGuest = false;
		// This returns true, and resets nowUser to GUEST, both when no user is set and when the
		// user equals GUEST. Any other user gives false.
		if (nowUser != null&&!nowUser.equals(GUEST)) {
			isGuest = false;
		} else {
			isGuest = true;
			nowUser = GUEST;
		}
		return isGuest;
	}

	/**
	 * 登陆
	 * @param user
	 */
	public void login(final SignInUser user){
		// webService.login blocks a pool thread for the whole network call. The result arrives
		// only through the handler.
		pool.execute(new Runnable(){
			@Override
			public void run() {
				webService.login(user);
			}
		});
	}

	/**
	 * 注册
	 * @param user
	 */
	public void register(final SignInUser user){
		ThreadTool.execute(new Runnable(){
			@Override
			public void run() {
				webService.register(user);
			}
		});
	}
}
