/*
 * Long-press handler that tells its photo box to get ready for deletion.
 */
package com.zennera.android.api.widget.photo;

import android.view.View;

public class DelPhotoLongListener implements View.OnLongClickListener{
	private TZPhotoBox photoBox;
	public DelPhotoLongListener(TZPhotoBox pbox) {
		photoBox= pbox;
	}
	@Override
	public boolean onLongClick(View v) {
		photoBox.readyDelete();
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}

}
