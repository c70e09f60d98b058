package com.taltator.mqedt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.taltator.mqedt.util.UnitConverter;

/**
 * GridView with pull-down refresh and load-more, like XListView. A GridView takes no header or
 * footer, so the pull is shown as extra top padding with the hint text drawn in it, and load-more
 * starts when the last cell scrolls into view. The caller ends each with stopRefresh() /
 * stopLoadMore().
 */
public class XGridView extends GridView implements AbsListView.OnScrollListener {

	private static final float PULL_RATIO = 1.8f;

	private IXGridViewListener gridViewListener;

	private final int basePaddingTop;
	private final int refreshTriggerHeight;
	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pullHeight;
	private boolean pullRefreshEnable = true;
	private boolean refreshing;
	private String refreshTime;

	private boolean pullLoadEnable;
	private boolean loading;

	private float lastY = -1;
	private boolean pulling;

	public XGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		basePaddingTop = getPaddingTop();
		refreshTriggerHeight = UnitConverter.dip2px(60);
		hintPaint.setColor(Color.GRAY);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
				getResources().getDisplayMetrics()));
		setClipToPadding(false);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXGridViewListener listener) {
		gridViewListener = listener;
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setPullHeight(0);
		}
	}

	/** 是否允许滚到底部时加载更多 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loading = false;
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setPullHeight(0);
		}
	}

	public void stopLoadMore() {
		loading = false;
	}

	/** 下拉提示中显示的上次更新时间 */
	public void setRefreshTime(String time) {
		refreshTime = time;
		invalidate();
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		gridViewListener.onLoadMore();
	}

	private void setPullHeight(int height) {
		pullHeight = Math.max(0, height);
		setPadding(getPaddingLeft(), basePaddingTop + pullHeight, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	private boolean atTop() {
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (pullRefreshEnable && !refreshing && atTop() && (pullHeight > 0 || deltaY > 0)) {
					setPullHeight(pullHeight + (int) (deltaY / PULL_RATIO));
					pulling = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (pulling) {
					pulling = false;
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				if (!refreshing && pullHeight > 0) {
					if (pullRefreshEnable && pullHeight >= refreshTriggerHeight) {
						refreshing = true;
						setPullHeight(refreshTriggerHeight);
						gridViewListener.onRefresh();
					} else {
						setPullHeight(0);
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pullHeight > 0) {
			String state;
			if (refreshing) {
				state = "正在刷新...";
			} else if (pullHeight >= refreshTriggerHeight) {
				state = "松开刷新数据";
			} else {
				state = "下拉刷新";
			}
			float x = getWidth() / 2f;
			float lineHeight = hintPaint.getFontSpacing();
			float y = basePaddingTop + pullHeight / 2f;
			if (refreshTime == null) {
				canvas.drawText(state, x, y + lineHeight / 3, hintPaint);
			} else {
				canvas.drawText(state, x, y - lineHeight / 6, hintPaint);
				canvas.drawText("上次更新：" + refreshTime, x, y + lineHeight * 5 / 6, hintPaint);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚到最后一格时自动加载更多
		if (pullLoadEnable && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXGridViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
