/*
 * TextView that paints a filled circle behind its centred text. The circle's Paint defaults to
 * gray and is recoloured through setBackgroundColor instead of the view background.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose background colour is drawn as a circle behind its centred text.
 */
public class CircleTextView extends TextView {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.GRAY);
		setGravity(Gravity.CENTER);
	}

	/** 圆形背景的颜色 */
	@Override
	public void setBackgroundColor(int color) {
		// super is not called, so no rectangular background is set; the colour only goes to the
		// circle, and invalidate redraws it.
		circlePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side; a 100x60 view gets radius 30 centred at (50, 30).
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
		// The circle is drawn first so the text from super.onDraw lands on top of it.
		super.onDraw(canvas);
	}
}
