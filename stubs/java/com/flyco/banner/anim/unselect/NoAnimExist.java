package com.flyco.banner.anim.unselect;

import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

/**
 * Stand-in for FlycoBanner's NoAnimExist: the dot that is no longer selected returns to its plain
 * state at once, without animation.
 */
public class NoAnimExist extends BaseAnimator {
	@Override
	public void playOn(View view) {
		view.animate().cancel();
		view.setScaleX(1f);
		view.setScaleY(1f);
		view.setRotation(0);
	}
}
