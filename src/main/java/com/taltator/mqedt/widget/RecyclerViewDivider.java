/*
 * ItemDecoration that reserves a gap under every row, equal to the theme listDivider's intrinsic
 * height, and draws that drawable in the gap across the RecyclerView's width inside its padding.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between the rows of a vertical RecyclerView, drawn with the theme's list divider.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	/** @param orientation LinearLayoutManager.VERTICAL */
	public RecyclerViewDivider(Context context, int orientation) {
		// Reads android:listDivider from the context's theme. The TypedArray is recycled once the
		// drawable has been taken.
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		divider = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item, including the last, gets a bottom gap as tall as the divider.
		outRect.set(0, 0, 0, divider.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		// The divider spans the width between the left and right padding.
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The divider starts below the child's bottom margin. For example, a child bottom of
			// 200, margin 0 and a divider height of 2 give bounds from 200 to 202.
			int top = child.getBottom() + params.bottomMargin;
			divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
			divider.draw(c);
		}
	}
}
