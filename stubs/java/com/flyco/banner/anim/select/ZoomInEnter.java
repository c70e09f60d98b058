package com.flyco.banner.anim.select;

import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

/**
 * Stand-in for FlycoBanner's ZoomInEnter: the selected dot grows to one and a half times its size.
 */
public class ZoomInEnter extends BaseAnimator {
	@Override
	public void playOn(View view) {
		view.animate().scaleX(1.5f).scaleY(1.5f).setDuration(DURATION).start();
	}
}
