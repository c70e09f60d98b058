/*
 * RelativeLayout whose onMeasure converts each percent child's share into a pixel width or height
 * before RelativeLayout's own measuring runs. generateLayoutParams makes inflated children get the
 * nested LayoutParams, which read app:layout_widthPercent and app:layout_heightPercent.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children may give their size as a share of this layout's size, with
 * app:layout_widthPercent / app:layout_heightPercent (e.g. "50%"). Children without them are laid
 * out as in a RelativeLayout.
 */
public class PercentRelativeLayout extends RelativeLayout {

	private static final String NS_APP = "http://schemas.android.com/apk/res-auto";

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The room available is the spec size minus padding. For example, a width spec of 400 with
		// 20 px padding on each side gives 360, so a child at 50% becomes 180 px wide.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
			if (params instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) params;
				// UNSPECIFIED specs are skipped because they set no size to take a share of; the
				// child keeps its previous width.
				if (lp.widthPercent > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
					// The pixel value is written into the child's own params and stays there, so
					// it is only updated on a later measure that passes this check.
					lp.width = Math.round(width * lp.widthPercent);
				}
				if (lp.heightPercent > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
					lp.height = Math.round(height * lp.heightPercent);
				}
			}
		}
		// RelativeLayout then measures the children with the pixel sizes just set.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Only children inflated from XML come through here. Children added in code with other
		// params fail the instanceof check and keep plain RelativeLayout sizing.
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {

		/** 占父布局宽、高的比例(0~1)，0表示未设置 */
		public float widthPercent;
		public float heightPercent;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			// Read by attribute name from the res-auto namespace, so no styleable declaration is
			// needed.
			widthPercent = parsePercent(attrs.getAttributeValue(NS_APP, "layout_widthPercent"));
			heightPercent = parsePercent(attrs.getAttributeValue(NS_APP, "layout_heightPercent"));
		}

		private static float parsePercent(String value) {
			// A missing value or one without "%" gives 0, meaning unset. "50%" gives 0.5. A value
			// like "abc%" makes parseFloat throw NumberFormatException during inflation.
			if (value == null || !value.endsWith("%")) {
				return 0;
			}
			return Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
		}
	}
}
