package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's ShareSDK: no share service is linked in, so there is nothing to set up.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
