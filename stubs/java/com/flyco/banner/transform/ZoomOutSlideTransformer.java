package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for FlycoBanner's ZoomOutSlideTransformer: pages shrink and fade as they slide away
 * from the centre.
 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		float distance = Math.min(1f, Math.abs(position));
		float scale = 1f - (1f - MIN_SCALE) * distance;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
		// pulls the shrunken page back toward the centre by the width it lost on each side
		page.setTranslationX(-Math.signum(position) * page.getWidth() * (1f - scale) / 2f);
	}
}
