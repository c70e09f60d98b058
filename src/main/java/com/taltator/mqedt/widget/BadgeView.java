/*
 * Creates a red, rounded count badge that starts hidden. On construction it moves the target into
 * a new FrameLayout in the target's old place, so the badge can sit over the target's top-right
 * corner. Callers set the text and then call show or hide; setBadgeMargin moves the badge inward
 * from that corner.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltator.mqedt.util.UnitConverter;

/**
 * A red count badge shown on the top-right corner of a target view. The target is wrapped in a
 * FrameLayout in its parent so the badge can sit on top of it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int padH = UnitConverter.dip2px(5);
		int padV = UnitConverter.dip2px(1);
		setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(UnitConverter.dip2px(10));
		setBackground(bg);
		setMinWidth(UnitConverter.dip2px(18));
		// GONE so the hidden badge takes no space until show is called.
		setVisibility(View.GONE);
		attach(context, target);
	}

	/**
	 * The target must already have a ViewGroup parent when the badge is built.
	 */
	private void attach(Context context, View target) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		setLayoutParams(lp);
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		// The index and layout params are taken before removal, so the container gets exactly the
		// target's slot and size in the parent.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(container, index, targetParams);
		// The target fills the container; the badge is added after it, so it is drawn on top.
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	/** 角标距目标右上角的距离(px) */
	public void setBadgeMargin(int margin) {
		// This cast holds because attach gave the badge FrameLayout params. For example, a margin
		// of 6 px moves the badge 6 px down and 6 px left of the corner.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.topMargin = margin;
		lp.rightMargin = margin;
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
