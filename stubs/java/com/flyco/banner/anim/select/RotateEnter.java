package com.flyco.banner.anim.select;

import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

/**
 * Stand-in for FlycoBanner's RotateEnter: the selected dot turns once around while growing to one
 * and a half times its size.
 */
public class RotateEnter extends BaseAnimator {
	@Override
	public void playOn(View view) {
		view.animate().rotation(360).scaleX(1.5f).scaleY(1.5f).setDuration(DURATION).start();
	}
}
