// Stand-in for FlycoBanner's BaseIndicatorBanner (com.flyco.banner, not served by any registry).
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.anim.BaseAnimator;

/**
 * Stand-in for FlycoBanner's BaseIndicatorBanner: a BaseBanner with a row of dots at the bottom
 * marking the current page; the select animation plays on the dot that becomes current, the
 * unselect animation on the one it replaces.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
	/**
	 * The dot colours and the 6 dp size and 4 dp margins are fixed in this stub, while FlycoBanner
	 * reads the indicator's look from layout attributes.
	 */
	private static final int SELECTED_COLOR = Color.WHITE;
	private static final int UNSELECTED_COLOR = 0x88FFFFFF;

	private final LinearLayout indicators;
	private Class<? extends BaseAnimator> selectAnimClass;
	private Class<? extends BaseAnimator> unselectAnimClass;
	private int lastPosition = -1;

	public BaseIndicatorBanner(Context context) {
		this(context, null);
	}

	public BaseIndicatorBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		indicators = new LinearLayout(context);
		indicators.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(indicators, lp);
	}

	public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
		this.selectAnimClass = selectAnimClass;
		return self();
	}

	public T setUnselectAnimClass(Class<? extends BaseAnimator> unselectAnimClass) {
		this.unselectAnimClass = unselectAnimClass;
		return self();
	}

	@Override
	public void startScroll() {
		indicators.removeAllViews();
		for (int i = 0; i < mDatas.size(); i++) {
			View dot = new View(mContext);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(UNSELECTED_COLOR);
			dot.setBackground(circle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = lp.rightMargin = dp(4);
			indicators.addView(dot, lp);
		}
		lastPosition = -1;
		super.startScroll();
	}

	@Override
	protected void onPageSelected(int position) {
		if (lastPosition >= 0) {
			View last = indicators.getChildAt(lastPosition);
			((GradientDrawable) last.getBackground()).setColor(UNSELECTED_COLOR);
			play(unselectAnimClass, last);
		}
		View current = indicators.getChildAt(position);
		((GradientDrawable) current.getBackground()).setColor(SELECTED_COLOR);
		play(selectAnimClass, current);
		lastPosition = position;
	}

	/**
	 * This stub has no null check, so an unset select or unselect class throws a
	 * NullPointerException, whereas FlycoBanner then just recolours the dot without animating.
	 */
	private void play(Class<? extends BaseAnimator> animClass, View view) {
		try {
			animClass.newInstance().playOn(view);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
