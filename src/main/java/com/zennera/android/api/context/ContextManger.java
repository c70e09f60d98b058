/*
 * Keeps a static list of live activities that the base activities add and remove, and finishes
 * activities by class name; each method is synchronized on the class.
 */
package com.zennera.android.api.context;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行中的 Activity 登记表，可按类名关闭某个页面
 */
public class ContextManger {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void add(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	public static synchronized void finishActivity(String className) {
		// The loop walks a copy, so changes to the list while activities finish do not disturb it;
		// every activity whose exact class name matches is finished, not only the first.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().getName().equals(className)) {
				activity.finish();
			}
		}
	}
}
