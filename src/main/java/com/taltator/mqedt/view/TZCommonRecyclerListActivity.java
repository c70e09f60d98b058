/*
 * Same paged SOAP list as TZCommonListActivity, shown in a RecyclerView inside a
 * SwipeRefreshLayout and fetched through its callList. The next page is requested from a scroll
 * listener: on a downward scroll that shows the last item, while hasMore is set and nothing is
 * loading. Replies pass the same request-number check in the handler. Each parsed page then goes
 * to setData, which clears listData on refresh and recomputes hasMore, and is appended to the
 * adapter with addData.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonRecyclerAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用分页列表页（RecyclerView）：用法同 TZCommonListActivity。下拉刷新，滑到底部加载下一页；
 * 每页数据先交给 setData(skip, list)（子类可改动 list），再加入适配器。
 */
public abstract class TZCommonRecyclerListActivity<T> extends ICCActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnRecyclerViewItemClickListener {

	/** 每页条数 */
	private static final int TAKE_NUMBER = 10;

	protected TZCommonRecyclerAdapter<T> adapter;
	protected List<T> listData = new ArrayList<T>();
	protected RecyclerView rvList;

	private SwipeRefreshLayout srlList;
	private LinearLayoutManager layoutManager;
	private TextView tvLeft, tvTitle, tvRight;

	private String url, namespace, method, skipName, takeName, listKey;
	private int timeout;
	private boolean autoLoad = true;
	private ArrayMap<String, Object> propertys = new ArrayMap<String, Object>();

	/** 每次刷新加一；旧请求的回复不再处理 */
	private int requestNo = 0;
	private boolean loading = false;
	/**
	 * Starts false and is changed only in setData, so scroll-loading cannot begin before the first
	 * page has arrived.
	 */
	private boolean hasMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tz_common_recycler_list);
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		srlList = (SwipeRefreshLayout) findViewById(R.id.srlList);
		rvList = (RecyclerView) findViewById(R.id.rvList);

		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		srlList.setOnRefreshListener(this);
		layoutManager = new LinearLayoutManager(this);
		rvList.setLayoutManager(layoutManager);
		rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// All four must hold. For example, with 10 items a downward scroll whose last
				// visible position is 9 (at least 10 - 1) starts a load.
				if (dy > 0 && hasMore && !loading
						&& layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
					onLoadMore();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// requestNo is still 0 only before any refresh, so returning to the activity does not
		// reload.
		if (autoLoad && requestNo == 0) {
			onRefresh();
		}
	}

	protected void init(String url, String namespace, String method, String skipName, String takeName,
						String listKey, int timeout) {
		init(url, namespace, method, skipName, takeName, listKey, timeout, true);
	}

	protected void init(String url, String namespace, String method, String skipName, String takeName,
						String listKey, int timeout, boolean autoLoad) {
		this.url = url;
		this.namespace = namespace;
		this.method = method;
		this.skipName = skipName;
		this.takeName = takeName;
		this.listKey = listKey;
		this.timeout = timeout;
		this.autoLoad = autoLoad;
	}

	protected void setTitle(String title, String left, String right) {
		tvTitle.setText(title);
		setTitleButton(tvLeft, left);
		setTitleButton(tvRight, right);
	}

	private void setTitleButton(TextView tv, String text) {
		if (text == null) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	protected void setWebServicePropertys(ArrayMap<String, Object> propertys) {
		this.propertys = propertys;
	}

	protected void setAdapter(TZCommonRecyclerAdapter<T> adapter) {
		this.adapter = adapter;
		// The activity itself receives row taps through onItemClick. This has to run before the
		// first reply, because the handler calls adapter.addData without checking for null.
		adapter.setOnRecyclerViewItemClickListener(this);
		rvList.setAdapter(adapter);
	}

	/** 把列表中的一项 JSON 转成对象 */
	protected abstract T json2Obj(JSONObject json);

	/**
	 * 收到一页数据时调用（list 随后加入列表）：skip 为 0 时是刷新，先清空旧数据。
	 */
	protected void setData(int skip, List<T> list) {
		// Overrides should call this, since it is the only place listData is cleared and hasMore
		// is recomputed.
		if (skip == 0) {
			listData.clear();
		}
		// With takeName set, a page of 10 means more may follow and a page of 7 means it was the
		// last; without takeName, any non-empty page counts as possibly having more.
		hasMore = takeName != null ? list.size() >= TAKE_NUMBER : !list.isEmpty();
	}

	@Override
	public void onRefresh() {
		requestNo++;
		// The spinner is also shown when the refresh starts from onStart or the title button
		// rather than from a swipe.
		srlList.setRefreshing(true);
		load(0);
	}

	public void onLoadMore() {
		if (!loading) {
			// The next page starts at the current size of listData; the loading flag keeps two
			// page requests from overlapping.
			load(listData.size());
		}
	}

	private void load(final int skip) {
		loading = true;
		final int no = requestNo;
		final ArrayMap<String, Object> params = new ArrayMap<String, Object>(propertys);
		params.put(skipName, skip);
		if (takeName != null) {
			params.put(takeName, TAKE_NUMBER);
		}
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(no, -1, skip);
				try {
					// Uses the same SOAP call and JSON "Body" extraction as the ListView version.
					msg.obj = TZCommonListActivity.callList(url, namespace, method, params, timeout);
					msg.arg1 = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies from before the latest refresh are dropped with no state change.
			if (msg.what != requestNo) {
				return;
			}
			loading = false;
			// The spinner is turned off for both kinds of load, and also on failure.
			srlList.setRefreshing(false);
			if (msg.arg1 != 1) {
				TZToastTool.essential("网络异常！\n请稍后重新尝试");
				return;
			}
			int skip = msg.arg2;
			List<T> list = new ArrayList<T>();
			try {
				JSONArray array = ((JSONObject) msg.obj).optJSONArray(listKey);
				for (int i = 0; array != null && i < array.length(); i++) {
					list.add(json2Obj(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A toast is shown only when a refresh comes back empty; an empty later page just ends
			// paging through hasMore.
			if (skip == 0 && list.isEmpty()) {
				TZToastTool.essential("抱歉，暂无数据！");
			}
			// setData runs first so a subclass can change the list before it goes to the adapter,
			// and so hasMore is already updated when the next scroll event checks it.
			setData(skip, list);
			adapter.addData(list);
		}
	};

	/**
	 * Empty hook for subclasses to override.
	 */
	@Override
	public void onItemClick(View view, int position) {
	}

	@Override
	public void onClick(View v) {
		// The title buttons go to overridable hooks: by default left finishes the activity and
		// right refreshes.
		switch (v.getId()) {
			case R.id.tvLeft:
				clickLeft();
				break;
			case R.id.tvRight:
				clickRight();
				break;
			default:
				break;
		}
	}

	protected void clickLeft() {
		finish();
	}

	protected void clickRight() {
		onRefresh();
	}
}
