package com.flyco.banner.anim;

import android.view.View;

/**
 * Stand-in for FlycoBanner's BaseAnimator: an animation played on a banner's indicator dot.
 */
public abstract class BaseAnimator {
	protected static final long DURATION = 300;

	public abstract void playOn(View view);
}
