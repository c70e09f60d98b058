/*
 * Base activity for a paged list in an XListView, loaded from a SOAP web service that answers with
 * JSON. A subclass calls init with the endpoint, the paging parameter names and the list key, may
 * pass extra parameters through setWebServicePropertys, calls setAdapter, and implements json2Obj.
 * onRefresh and onLoadMore go through load, which runs callList on a ThreadTool worker and sends
 * the outcome to the handler. The message carries the request number, a success flag and the skip
 * value. The handler drops replies from superseded refreshes, parses the array, replaces or
 * extends listData and decides whether pull-to-load stays on.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 通用分页列表页（XListView）：子类调用 init(...) 给出 SOAP 接口、分页参数名和列表键，
 * setWebServicePropertys 给出其余参数，setAdapter 给出适配器，json2Obj 解析每一项。
 * 7 参数的 init 在页面启动时自动加载第一页；8 参数的 init 由最后的布尔值决定是否自动加载。
 */
public abstract class TZCommonListActivity<T> extends ICCActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/** 每页条数 */
	private static final int TAKE_NUMBER = 10;

	protected TZCommonAdapter<T> adapter;
	/**
	 * Every item loaded so far, in page order; its size is the skip value sent for the next page.
	 */
	protected List<T> listData = new ArrayList<T>();
	protected XListView mListView;
	protected LinearLayout etSearch;
	protected LinearLayout searchByMonth;

	private TextView tvLeft, tvTitle, tvRight;

	private String url, namespace, method, skipName, takeName, listKey;
	private int timeout;
	/**
	 * Defaults to true, so a subclass that only uses the 7-argument init still loads when it
	 * starts.
	 */
	private boolean autoLoad = true;
	private ArrayMap<String, Object> propertys = new ArrayMap<String, Object>();

	/** 每次刷新加一；旧请求的回复不再处理 */
	private int requestNo = 0;
	/**
	 * True while a request is in flight. Only onLoadMore checks it, so a refresh can still start
	 * during a page load.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tz_common_list);
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		etSearch = (LinearLayout) findViewById(R.id.llSearch);
		searchByMonth = (LinearLayout) findViewById(R.id.llSearchByMonth);
		mListView = (XListView) findViewById(R.id.lvCommonList);

		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until the handler sees a page that may have a successor.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// requestNo is still 0 only if no refresh has run, so coming back to the activity (onStart
		// again) does not reload a list that is already loaded.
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

	/**
	 * A null left or right label makes that button INVISIBLE, which hides it but keeps its layout
	 * space.
	 */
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

	/**
	 * The map is kept by reference. load copies it on every request, so changes the caller makes
	 * later apply to the next request.
	 */
	protected void setWebServicePropertys(ArrayMap<String, Object> propertys) {
		this.propertys = propertys;
	}

	protected void setAdapter(TZCommonAdapter<T> adapter) {
		this.adapter = adapter;
		mListView.setAdapter(adapter);
	}

	/** 把列表中的一项 JSON 转成对象 */
	protected abstract T json2Obj(JSONObject json);

	@Override
	public void onRefresh() {
		// Bumping the number invalidates replies still on their way. For example, a load-more sent
		// as request 1 that answers after a refresh made requestNo 2 carries what=1 and is
		// ignored.
		requestNo++;
		load(0);
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			// Continues after the items already held; with 20 loaded, the request asks for skip
			// 20.
			load(listData.size());
		}
	}

	private void load(final int skip) {
		loading = true;
		// Captured now so the reply can be matched against requestNo when it comes back.
		final int no = requestNo;
		// A fresh copy for each request, so adding the skip and take values never changes the
		// shared propertys map.
		final ArrayMap<String, Object> params = new ArrayMap<String, Object>(propertys);
		params.put(skipName, skip);
		// With no takeName the page size is left to the server, and the handler then treats any
		// non-empty page as possibly followed by more.
		if (takeName != null) {
			params.put(takeName, TAKE_NUMBER);
		}
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// what = request number, arg1 = -1 (failure unless changed below), arg2 = skip.
				Message msg = handler.obtainMessage(no, -1, skip);
				try {
					msg.obj = callList(url, namespace, method, params, timeout);
					// Only reached when callList returned, so any exception, including a JSON
					// parse error, leaves arg1 at -1 and the handler shows the network error.
					msg.arg1 = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 调用列表接口，返回应答的 Body：SOAP 1.1 (.NET)，方法名作 SOAPAction 的后半部分，结果为 JSON 字符串。
	 */
	static JSONObject callList(String url, String namespace, String method, ArrayMap<String, Object> params,
							   int timeout) throws Exception {
		// Each parameter map entry becomes a property of the SOAP request, named by its key.
		SoapObject request = new SoapObject(namespace, method);
		for (int i = 0; i < params.size(); i++) {
			request.addProperty(params.keyAt(i), params.valueAt(i));
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Uses ksoap2's .NET-style serialization of the SOAP 1.1 envelope.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// The SOAPAction is the namespace and method joined with nothing between them, for example
		// "ns/" + "GetList" gives "ns/GetList".
		new HttpTransportSE(url, timeout).call(namespace + method, envelope);
		// The response's string form must be a JSON object with a "Body" object inside; otherwise
		// a JSONException is thrown and the worker reports a failure.
		return new JSONObject(envelope.getResponse().toString()).getJSONObject("Body");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply from before the latest refresh changes nothing, not even the loading flag or
			// the indicators.
			if (msg.what != requestNo) {
				return;
			}
			// Both indicators are stopped because the reply may come from either a refresh or a
			// load-more.
			loading = false;
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (msg.arg1 != 1) {
				TZToastTool.essential("网络异常！\n请稍后重新尝试");
				return;
			}
			int skip = msg.arg2;
			// A missing list key gives a null array and so an empty page. A JSONException stops
			// parsing, and only the items parsed before it are kept.
			List<T> list = new ArrayList<T>();
			try {
				JSONArray array = ((JSONObject) msg.obj).optJSONArray(listKey);
				for (int i = 0; array != null && i < array.length(); i++) {
					list.add(json2Obj(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A skip of 0 marks a refresh, so the old rows are replaced and the refresh time is
			// updated.
			if (skip == 0) {
				listData.clear();
				mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
				if (list.isEmpty()) {
					TZToastTool.essential("抱歉，暂无数据！");
				}
			}
			listData.addAll(list);
			// With takeName set, a full page of 10 keeps load-more on and a page of 7 turns it
			// off. Without takeName, any non-empty page keeps it on.
			mListView.setPullLoadEnable(takeName != null ? list.size() >= TAKE_NUMBER : !list.isEmpty());
			// The data is stored even before setAdapter is called; only the redraw is skipped.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Empty hook for subclasses to override.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
