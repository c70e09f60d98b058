// Stand-in for MPAndroidChart's PieChart (not served by any registry).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for MPAndroidChart's PieChart: draws the slices of its data on a Canvas, clockwise from
 * the rotation angle (0 = three o'clock), with an optional hole, a translucent ring around it,
 * text in the centre, each slice's value and a legend at the right. Sizes are in dp. A drag turns
 * the pie (slowing down after release), a tap moves the touched slice out.
 */
public class PieChart extends View {
	private PieData data;
	private final Legend legend = new Legend();
	/**
	 * This text starts empty in this stub, whereas MPAndroidChart shows its own default message
	 * when no data text is set.
	 */
	private String noDataText = "";
	private String noDataTextDescription;
	private float offsetLeft, offsetTop, offsetRight, offsetBottom;
	private boolean usePercentValues;
	private boolean rotationEnabled = true;
	/**
	 * The coefficient defaults to 0 in this stub, so a released drag stops the pie at once unless
	 * a coefficient is set; MPAndroidChart defaults it to 0.9, so the pie keeps turning and slows
	 * down.
	 */
	private float dragDecelerationFrictionCoef;
	private boolean drawHole = true;
	private int holeColor = Color.WHITE;
	private float holeRadius = 50f;
	private int transparentCircleColor = Color.WHITE;
	private int transparentCircleAlpha = 100;
	private float transparentCircleRadius = 55f;
	private boolean drawCenterText = true;
	private CharSequence centerText;
	private float centerTextSize = 12f;
	private float rotationAngle = 270f;
	private boolean highlightPerTapEnabled = true;
	private final Set<Integer> highlighted = new HashSet<>();
	private float phaseY = 1f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float centerX, centerY, radius;

	private float touchStartX, touchStartY, lastTouchAngle, angularVelocity;
	private long lastTouchTime;
	private boolean dragged;
	private final Runnable deceleration = new Runnable() {
		@Override
		public void run() {
			angularVelocity *= dragDecelerationFrictionCoef;
			rotationAngle = (rotationAngle + angularVelocity * 16f) % 360f;
			invalidate();
			if (Math.abs(angularVelocity) > 0.001f)
				postOnAnimation(this);
		}
	};

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	/**
	 * The description is dropped in this stub and never drawn, whereas MPAndroidChart draws a
	 * chart's description text in a corner of the chart.
	 */
	public void setDescription(String description) {
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		offsetLeft = left;
		offsetTop = top;
		offsetRight = right;
		offsetBottom = bottom;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	/** Share of the turning speed kept from one frame to the next after a drag (0 stops at once). */
	public void setDragDecelerationFrictionCoef(float coef) {
		dragDecelerationFrictionCoef = coef;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColor(int color) {
		holeColor = color;
	}

	/** Radius of the hole in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		transparentCircleAlpha = alpha;
	}

	/** Radius of the translucent ring around the hole in percent of the pie's radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setCenterText(CharSequence text) {
		centerText = text;
		invalidate();
	}

	public void setCenterTextSize(float size) {
		centerTextSize = size;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTapEnabled = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	/** Moves every highlighted slice back in. */
	public void highlightValues(int[] indices) {
		// The indices are ignored, so every call clears all highlights. MPAndroidChart instead
		// highlights the values it is given and clears only when passed null.
		highlighted.clear();
		invalidate();
	}

	/** Lets the slices grow from nothing to their sizes over the given time. */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.setInterpolator(easing);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	private boolean hasData() {
		return data != null && data.getDataSet().getEntryCount() > 0 && data.getDataSet().getValueSum() > 0;
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (!hasData()) {
			textPaint.setColor(Color.DKGRAY);
			textPaint.setTextSize(dp(12));
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
			canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), textPaint);
			return;
		}
		PieDataSet set = data.getDataSet();
		float total = set.getValueSum();

		float left = getPaddingLeft() + dp(offsetLeft);
		float top = getPaddingTop() + dp(offsetTop);
		float right = getWidth() - getPaddingRight() - dp(offsetRight);
		float bottom = getHeight() - getPaddingBottom() - dp(offsetBottom);
		float legendBox = dp(9), legendGap = dp(5), legendLine = dp(18);
		textPaint.setTextSize(dp(12));
		float legendWidth = 0;
		if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
			for (int i = 0; i < set.getEntryCount(); i++)
				legendWidth = Math.max(legendWidth, textPaint.measureText(set.getEntryForIndex(i).getLabel()));
			legendWidth += legendBox + legendGap;
			right -= legendWidth + legendGap;
		}
		float shift = dp(set.getSelectionShift());
		centerX = (left + right) / 2f;
		centerY = (top + bottom) / 2f;
		radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift);

		// slices
		float angle = rotationAngle;
		for (int i = 0; i < set.getEntryCount(); i++) {
			float sweep = set.getEntryForIndex(i).getValue() / total * 360f * phaseY;
			float gap = set.getEntryCount() > 1 && radius > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
			float dx = 0, dy = 0;
			if (highlighted.contains(i)) {
				double mid = Math.toRadians(angle + sweep / 2f);
				dx = (float) Math.cos(mid) * shift;
				dy = (float) Math.sin(mid) * shift;
			}
			oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
			paint.setColor(set.getColor(i));
			if (sweep > gap)
				canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
			angle += sweep;
		}

		// hole and its ring
		if (drawHole) {
			paint.setColor(transparentCircleColor);
			paint.setAlpha(transparentCircleAlpha);
			canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
			paint.setColor(holeColor);
			canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
		}

		// slice values
		textPaint.setColor(data.getValueTextColor());
		textPaint.setTextSize(dp(data.getValueTextSize()));
		float labelRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
		angle = rotationAngle;
		for (int i = 0; i < set.getEntryCount(); i++) {
			float value = set.getEntryForIndex(i).getValue();
			float sweep = value / total * 360f * phaseY;
			if (value > 0) {
				float shown = usePercentValues ? value / total * 100f : value;
				String text = data.getValueFormatter().getFormattedValue(shown);
				double mid = Math.toRadians(angle + sweep / 2f);
				canvas.drawText(text, centerX + (float) Math.cos(mid) * labelRadius,
						centerY + (float) Math.sin(mid) * labelRadius - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
			}
			angle += sweep;
		}

		// centre text, line by line
		if (drawCenterText && centerText != null) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(dp(centerTextSize));
			String[] lines = centerText.toString().split("\n");
			float lineHeight = textPaint.descent() - textPaint.ascent();
			float y = centerY - lineHeight * lines.length / 2f - textPaint.ascent();
			for (String line : lines) {
				canvas.drawText(line, centerX, y, textPaint);
				y += lineHeight;
			}
		}

		// legend
		if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(Color.DKGRAY);
			textPaint.setTextSize(dp(12));
			float x = getWidth() - getPaddingRight() - dp(offsetRight) - legendWidth;
			float y = centerY - legendLine * set.getEntryCount() / 2f;
			for (int i = 0; i < set.getEntryCount(); i++) {
				paint.setColor(set.getColor(i));
				canvas.drawRect(x, y + (legendLine - legendBox) / 2f, x + legendBox, y + (legendLine + legendBox) / 2f, paint);
				canvas.drawText(set.getEntryForIndex(i).getLabel(), x + legendBox + legendGap,
						y + legendLine / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
				y += legendLine;
			}
		}
	}

	private float angleAt(float x, float y) {
		float a = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
		return a < 0 ? a + 360f : a;
	}

	/** Index of the slice under the point, or -1. */
	private int indexAt(float x, float y) {
		float distance = (float) Math.hypot(x - centerX, y - centerY);
		if (!hasData() || distance > radius || (drawHole && distance < radius * holeRadius / 100f))
			return -1;
		float rel = ((angleAt(x, y) - rotationAngle) % 360f + 360f) % 360f;
		PieDataSet set = data.getDataSet();
		float total = set.getValueSum();
		float sum = 0;
		for (int i = 0; i < set.getEntryCount(); i++) {
			sum += set.getEntryForIndex(i).getValue() / total * 360f * phaseY;
			if (rel < sum)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasData())
			return super.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(deceleration);
				touchStartX = x;
				touchStartY = y;
				lastTouchAngle = angleAt(x, y);
				lastTouchTime = event.getEventTime();
				angularVelocity = 0;
				dragged = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.hypot(x - touchStartX, y - touchStartY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
					dragged = true;
				if (dragged && rotationEnabled) {
					float a = angleAt(x, y);
					float delta = ((a - lastTouchAngle) % 360f + 540f) % 360f - 180f;
					long dt = Math.max(1, event.getEventTime() - lastTouchTime);
					angularVelocity = delta / dt;
					rotationAngle = (rotationAngle + delta) % 360f;
					lastTouchAngle = a;
					lastTouchTime = event.getEventTime();
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragged) {
					if (highlightPerTapEnabled) {
						int index = indexAt(x, y);
						boolean wasHighlighted = highlighted.contains(index);
						highlighted.clear();
						if (index >= 0 && !wasHighlighted)
							highlighted.add(index);
						invalidate();
					}
				} else if (rotationEnabled && angularVelocity != 0) {
					postOnAnimation(deceleration);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(deceleration);
		super.onDetachedFromWindow();
	}
}
