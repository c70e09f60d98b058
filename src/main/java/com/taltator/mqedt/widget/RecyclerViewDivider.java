package com.taltator.mqedt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between the rows (VERTICAL) or columns (HORIZONTAL) of a RecyclerView, drawn with
 * the theme's list divider.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

	private final Drawable divider;
	private final int orientation;

	/** @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL */
	public RecyclerViewDivider(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		divider = a.getDrawable(0);
		a.recycle();
		this.orientation = orientation;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, size(divider.getIntrinsicHeight()));
		} else {
			outRect.set(0, 0, size(divider.getIntrinsicWidth()), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		int childCount = parent.getChildCount();
		if (orientation == LinearLayoutManager.VERTICAL) {
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int top = child.getBottom() + params.bottomMargin;
				divider.setBounds(left, top, right, top + size(divider.getIntrinsicHeight()));
				divider.draw(c);
			}
		} else {
			int top = parent.getPaddingTop();
			int bottom = parent.getHeight() - parent.getPaddingBottom();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int left = child.getRight() + params.rightMargin;
				divider.setBounds(left, top, left + size(divider.getIntrinsicWidth()), bottom);
				divider.draw(c);
			}
		}
	}

	/** 无固有尺寸（如颜色）时按1px画 */
	private static int size(int intrinsic) {
		return intrinsic > 0 ? intrinsic : 1;
	}
}
