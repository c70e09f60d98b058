package com.taltator.mqedt.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.UnitConverter;

import java.util.Date;

/**
 * ListView with pull-down refresh and load-more. Pulling the list down past the header's trigger
 * height and letting go calls onRefresh(); scrolling to the last row (or tapping the footer
 * "加载更多") calls onLoadMore() while load-more is enabled. The caller ends each with
 * stopRefresh() / stopLoadMore(). The header is row 0 of the list.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listViewListener;

	private LinearLayout headerView;
	private TextView headerHint;
	private final int refreshTriggerHeight;
	private boolean pullRefreshEnable = true;
	private boolean refreshing;
	private String refreshTime;

	private LinearLayout footerContent;
	private TextView footerHint;
	private boolean pullLoadEnable;
	private boolean loading;

	private float lastY = -1;
	private boolean pulling;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshTriggerHeight = UnitConverter.dip2px(60);
		initHeader(context);
		initFooter(context);
		super.setOnScrollListener(this);
	}

	private void initHeader(Context context) {
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerHint = createHint(context);
		headerView.addView(headerHint);
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);
		updateHeaderHint();
	}

	private void initFooter(Context context) {
		LinearLayout footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerHint = createHint(context);
		footerHint.setId(R.id.xlistview_footer_hint_textview);
		footerHint.setText("加载更多");
		int pad = UnitConverter.dip2px(12);
		footerHint.setPadding(0, pad, 0, pad);
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		setFooterShown(false);
	}

	private TextView createHint(Context context) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		hint.setTextColor(Color.GRAY);
		return hint;
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/** 是否允许加载更多（显示底部“加载更多”） */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loading = false;
		}
		footerHint.setText("加载更多");
		setFooterShown(enable);
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			updateHeaderHint();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("加载更多");
		}
	}

	/** 头部显示的上次更新时间 */
	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeaderHint();
	}

	/** 上次更新时间设为现在 */
	public void refreshTime() {
		setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(refreshTriggerHeight);
		updateHeaderHint();
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void setFooterShown(boolean shown) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		params.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		footerContent.setLayoutParams(params);
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	private void updateHeaderHint() {
		String state;
		if (refreshing) {
			state = "正在刷新...";
		} else if (getHeaderHeight() >= refreshTriggerHeight) {
			state = "松开刷新数据";
		} else {
			state = "下拉刷新";
		}
		headerHint.setText(refreshTime == null ? state : state + "\n上次更新：" + refreshTime);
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
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
					updateHeaderHint();
					setSelection(0);
					pulling = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (pulling) {
					// 下拉手势不当作点击交给列表
					pulling = false;
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				if (!refreshing && getHeaderHeight() > 0) {
					if (pullRefreshEnable && getHeaderHeight() >= refreshTriggerHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
						updateHeaderHint();
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚到最后一行时自动加载更多
		if (pullLoadEnable && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
