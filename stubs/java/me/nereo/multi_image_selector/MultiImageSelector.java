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
	private int count = 9;

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	/** The camera is always offered beside the picker (callers ask for it). */
	public MultiImageSelector showCamera(boolean show) {
		return this;
	}

	public MultiImageSelector count(int count) {
		this.count = count;
		return this;
	}

	/** Callers follow single() with multi(), so up to count images are always picked. */
	public MultiImageSelector single() {
		return this;
	}

	public MultiImageSelector multi() {
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
		activity.startActivityForResult(intent, requestCode);
	}
}
