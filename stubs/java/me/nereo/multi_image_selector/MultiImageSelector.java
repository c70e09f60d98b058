package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for multi-image-selector's MultiImageSelector: the options of a pick, started through
 * MultiImageSelectorActivity, whose result carries the chosen file paths under
 * MultiImageSelectorActivity.EXTRA_RESULT.
 */
public class MultiImageSelector {
	private boolean showCamera = true;
	private int count = 9;
	private int mode = MultiImageSelectorActivity.MODE_MULTI;

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	public MultiImageSelector showCamera(boolean show) {
		showCamera = show;
		return this;
	}

	public MultiImageSelector count(int count) {
		this.count = count;
		return this;
	}

	public MultiImageSelector single() {
		mode = MultiImageSelectorActivity.MODE_SINGLE;
		return this;
	}

	public MultiImageSelector multi() {
		mode = MultiImageSelectorActivity.MODE_MULTI;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
		activity.startActivityForResult(intent, requestCode);
	}
}
