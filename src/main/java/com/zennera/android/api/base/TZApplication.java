/*
 * Keeps the Application passed to init in a static field, and getInstance returns it, or null
 * until init has been called.
 */
package com.zennera.android.api.base;

import android.app.Application;
import android.content.Context;

/**
 * 框架的应用入口：保存运行中的 Application，供各处取得全局 Context
 */
public class TZApplication {

	private static Application instance;

	public static void init(Application application) {
		instance = application;
	}

	public static Context getInstance() {
		return instance;
	}
}
