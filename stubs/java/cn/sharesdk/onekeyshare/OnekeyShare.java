package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for onekeyshare's OnekeyShare: the share menu. No share platform is linked in, so
 * show(..) offers none and shares nothing.
 */
public class OnekeyShare {
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
	}
}
