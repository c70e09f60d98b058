package com.taltator.mqedt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltator.mqedt.R;

/**
 * Vertical layout of a header (id sticky_header) above a content view (id sticky_content).
 * Swiping up folds the header away; swiping down unfolds it again once the content says (through
 * OnGiveUpTouchEventListener.giveUpTouchEvent) that it is scrolled to its top. The listener's
 * getIsRefresh(true) is called when the header becomes fully shown, getIsRefresh(false) when it
 * starts folding.
 */
public class StickyLayout extends LinearLayout {

	private View header;
	private int originalHeaderHeight;
	private int headerHeight;
	private boolean expanded = true;
	private boolean resized;

	private final int touchSlop;
	private float lastY;
	private float lastInterceptX;
	private float lastInterceptY;

	private OnGiveUpTouchEventListener giveUpTouchEventListener;

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
		giveUpTouchEventListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header == null) {
			header = findViewById(R.id.sticky_header);
		}
		// 头部内容可能稍后才填充：未拖动过时跟随其实际高度
		if (header != null && !resized) {
			originalHeaderHeight = header.getMeasuredHeight();
			headerHeight = originalHeaderHeight;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (header == null || originalHeaderHeight == 0) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		boolean intercept = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastInterceptX = x;
				lastInterceptY = y;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastInterceptX;
				float dy = y - lastInterceptY;
				if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
					if (headerHeight > 0 && dy < 0) {
						intercept = true;
					} else if (dy > 0 && giveUpTouchEventListener.giveUpTouchEvent(event)) {
						intercept = headerHeight < originalHeaderHeight;
					}
				}
				break;
			default:
				break;
		}
		if (intercept) {
			lastY = y;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (header == null) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				setHeaderHeight(headerHeight + (int) (y - lastY));
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 松手后收起或展开到底
				setHeaderHeight(headerHeight > originalHeaderHeight / 2 ? originalHeaderHeight : 0);
				break;
			default:
				break;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		height = Math.max(0, Math.min(originalHeaderHeight, height));
		if (height == headerHeight) {
			return;
		}
		headerHeight = height;
		resized = true;
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
		boolean nowExpanded = height == originalHeaderHeight;
		if (nowExpanded != expanded) {
			expanded = nowExpanded;
			giveUpTouchEventListener.getIsRefresh(expanded);
		}
	}

	public interface OnGiveUpTouchEventListener {
		/** 内容是否已滚到顶部，可把下拉交给本布局 */
		boolean giveUpTouchEvent(MotionEvent event);

		/** 头部是否完全展开 */
		boolean getIsRefresh(boolean isRefresh);
	}
}
