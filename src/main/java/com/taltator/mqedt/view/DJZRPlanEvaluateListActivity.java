/*
 * Shows one plan's evaluations, split into categories chosen by radio buttons, in a
 * pull-to-refresh list that loads pages of ten. Each category change, refresh or load-more starts
 * a worker thread that asks the web service for one page. The reply comes back through the handler
 * on the main thread. getData drops replies for a category that is no longer selected. setData
 * then replaces or extends the shared evaluations list and passes it to the adapter. The
 * per-category totals arrive from the starting intent, label the buttons and decide whether the
 * empty-data view is shown.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.DJZRPlanListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.DJZRWebService;
import com.taltator.mqedt.model.DJZRPlanEvaluateCount;
import com.taltator.mqedt.model.DJZRPlanEvaluation;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DJZRPlanEvaluateListActivity extends ICCActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

	/**
	 * Page size for every request; a reply of exactly this many items is taken to mean more pages
	 * may follow.
	 */
	private static final int PAGESIZE = 10;

	private RadioButton rbSelf;
	private RadioButton rbDqdb;
	private RadioButton rbYbs;
	private RadioButton rbTotal;
	private XListView lvEstimateList;
	private TextView tvListNoData;

	/**
	 * List shown by the adapter; setData may swap it for a fresh list, so always reach it through
	 * this field.
	 */
	private List<DJZRPlanEvaluation> evaluations;
	private DJZRPlanListAdapter mAdapter;
	private DJZRWebService webService;

	private int taskID;
	private int mEvalutationAllCount;
	/**
	 * Category of the rows currently in the list; when it differs from curEvalID, the next reply
	 * replaces the list instead of appending to it.
	 */
	private int oldEvalID;
	/**
	 * Selected category, 0 to 4, matching the radio buttons as mapped in initView and
	 * estimateCheckedChanged.
	 */
	private int curEvalID;
	/** 1 while the request in flight asks for the first page */
	private int isRefresh;
	/** Offset for the next load-more request, taken on the main thread */
	private int loadOffset;
	private DJZRPlanEvaluateCount evaluationCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djzr_plan_evaluate_list);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		// Requests a collection and finalization each time the screen returns to the foreground.
		System.runFinalization();
	}

	/**
	 * 初始化
	 */
	private void init() {
		evaluations = new ArrayList<DJZRPlanEvaluation>();
		webService = new DJZRWebService(handler);

		initIntent();
		initTitle();
		initView();
		// Expects the starting intent to carry the "count" object read in initIntent.
		initContent(evaluationCount);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		tvListNoData = (TextView) findViewById(R.id.tvListNoData);
		RadioGroup rgEstimateType = (RadioGroup) findViewById(R.id.taskEstimateSelector);
		rbSelf = (RadioButton) findViewById(R.id.rbSelf);
		rbDqdb = (RadioButton) findViewById(R.id.rbDqdb);
		rbYbs = (RadioButton) findViewById(R.id.rbYbs);
		rbTotal = (RadioButton) findViewById(R.id.rbTotal);
		lvEstimateList = (XListView) findViewById(R.id.list);
		mAdapter = new DJZRPlanListAdapter(DJZRPlanEvaluateListActivity.this,
				evaluations);
		lvEstimateList.setAdapter(mAdapter);
		lvEstimateList.setPullLoadEnable(false);
		lvEstimateList.setXListViewListener(this);

		// Maps the category passed in the intent to its radio button, for example 2 to rbYbs;
		// values outside 0 to 4 leave the id at 0.
		int checkID = 0;
		switch (curEvalID) {
		case 0:
			checkID = R.id.rbSelf;
			break;
		case 1:
			checkID = R.id.rbDqdb;
			break;
		case 2:
			checkID = R.id.rbYbs;
			break;
		case 3:
			checkID = R.id.rbTotal;
			break;
		case 4:
			checkID = R.id.rbAll;
			break;
		default:
			break;
		}
		// check() runs before the listener is attached, so it triggers no callback; the explicit
		// call below starts the first load exactly once.
		rgEstimateType.check(checkID);
		estimateCheckedChanged(checkID);

		rgEstimateType.setOnCheckedChangeListener(this);
	}

	/**
	 * 初始化Intent传过来的值
	 */
	private void initIntent() {
		Intent intent = getIntent();
		int curEvalID = intent.getIntExtra("etID", 0);
		taskID = intent.getIntExtra("taskID", 0);
		this.curEvalID = curEvalID;
		this.oldEvalID = curEvalID;

		evaluationCount = (DJZRPlanEvaluateCount) intent
				.getSerializableExtra("count");
	}

	private void initContent(DJZRPlanEvaluateCount eCount) {
		// The sum of the four categories is the total used for category 4, for example 3 + 2 + 1 +
		// 4 = 10.
		mEvalutationAllCount = eCount.getSelfRatingCount()
				+ eCount.getRepresentativeCount() + eCount.getLeadersCount()
				+ eCount.getGeneralCommentCount();
		setEstimateCount(eCount.getSelfRatingCount(),
				eCount.getRepresentativeCount(), eCount.getLeadersCount(),
				eCount.getGeneralCommentCount());
	}

	private void setEstimateCount(int selfCount, int representativeCount, int leaderCount,
			int generalCount) {
		rbSelf.setText(String.format("%s\n%s", getResources().getString(
				R.string.radio_estimate_self), "(" + selfCount + ")"));
		rbDqdb.setText(String.format("%s\n%s", getResources().getString(
				R.string.radio_estimate_dqdb), "(" + representativeCount + ")"));
		rbYbs.setText(String.format("%s\n%s", getResources().getString(
				R.string.radio_estimate_ybs), "(" + leaderCount + ")"));
		rbTotal.setText(String.format("%s\n%s", getResources().getString(
				R.string.radio_estimate_all), "(" + generalCount + ")"));
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);

		tvTitle.setText(R.string.tv_tasksDetails_title);
		tvRight.setVisibility(View.INVISIBLE);

		tvLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		switch (rid) {
		case R.id.tvLeft:
			finish();
			break;
		}
	}

	/**
	 * A reply whose arg2 category no longer matches the selection is dropped, so a slow reply for
	 * a tab the user has left cannot overwrite the list.
	 */
	private void getData(Message msg) {
		if (msg.arg2 != curEvalID)
			return;
		try {
			JSONArray jsonArray = (JSONArray) msg.obj;
			int length = jsonArray.length();
			List<DJZRPlanEvaluation> evaluations = new ArrayList<DJZRPlanEvaluation>();
			for (int i = 0; i < length; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				DJZRPlanEvaluation eval = new DJZRPlanEvaluation(json);
				// Duplicates inside one page are skipped using the model's equality.
				if (!evaluations.contains(eval))
					evaluations.add(eval);
			}
			int curCount = 0;
			curEvalID = msg.arg2;
			switch (curEvalID) {
			case 0:
				curCount = evaluationCount.getSelfRatingCount();
				break;
			case 1:
				curCount = evaluationCount.getRepresentativeCount();
				break;
			case 2:
				curCount = evaluationCount.getLeadersCount();
				break;
			case 3:
				curCount = evaluationCount.getGeneralCommentCount();
				break;
			case 4:
				curCount = mEvalutationAllCount;
				break;
			default:
				break;
			}
			// The total from the intent, not the page size, decides between the empty view and the
			// list.
			if (curCount == 0) {
				tvListNoData.setVisibility(View.VISIBLE);
				lvEstimateList.setVisibility(View.GONE);
			} else if (curCount > PAGESIZE) {
				setData(isRefresh, evaluations);
				lvEstimateList.setVisibility(View.VISIBLE);
				tvListNoData.setVisibility(View.GONE);
			} else {
				setData(isRefresh, evaluations);
				lvEstimateList.setVisibility(View.VISIBLE);
				tvListNoData.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		estimateCheckedChanged(checkedId);

	}

	public void setData(int isRefresh, List<DJZRPlanEvaluation> list) {
		// A refresh (isRefresh 1) or a category switch replaces the list and stamps the refresh
		// time; a load-more appends only the items not already present.
		if (isRefresh == 1 || oldEvalID != curEvalID) {
			evaluations.clear();
			evaluations = list;

			oldEvalID = curEvalID;
			lvEstimateList.setRefreshTime(TimeConverter.date2Str(new Date(),
					"MM-dd HH:mm"));
		} else {
			for (DJZRPlanEvaluation evaluation : list) {
				if (!evaluations.contains(evaluation)) {
					evaluations.add(evaluation);
				}
			}
		}
		// Load-more stays enabled only when a full page came back; for example 10 items enable it,
		// while 7 items mark the last page.
		if (PAGESIZE == list.size()) {
			lvEstimateList.setPullLoadEnable(true);
		} else {
			lvEstimateList.setPullLoadEnable(false);
		}
		mAdapter.setList(evaluations);
	}

	/**
	 * 被选择后的回调
	 * 
	 * @param checkedId
	 */
	private void estimateCheckedChanged(int checkedId) {
		switch (checkedId) {
		case R.id.rbAll:// 全部
			System.err.println("你选择了全部");
			curEvalID = 4;
			break;
		case R.id.rbSelf:// 自评
			System.err.println("你选择了自评");
			curEvalID = 0;
			break;
		case R.id.rbDqdb:// 党群代表
			System.err.println("你选择了党群代表");
			curEvalID = 1;
			break;
		case R.id.rbYbs:// 一把手
			System.err.println("你选择了一把手");
			curEvalID = 2;
			break;
		case R.id.rbTotal:// 总评
			System.err.println("你选择了总评");
			curEvalID = 3;
			break;
		}
		new RefreshThread().start();
	}

	/**
	 * Handler处理消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = null;
			// Only what 2 (a finished server exchange) is handled; arg1 1 means the list loaded
			// and any other arg1 shows a network-error toast, and both cases end the pull
			// animations.
			switch (msg.what) {
			case 2: // 成功与服务器交互
				switch (msg.arg1) {
				case 1: // 加载测评列表成功
					getData(msg);
					break;
				default:
					info = "网络异常！请稍后重试";
					TZToastTool.essential(info);
					break;
				}
				stopLoad();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		new RefreshThread().start();
	}
	@Override
	public void onLoadMore() {
		// The offset is read on the main thread from the rows already shown; with 20 rows the next
		// request asks for 10 items starting at 20.
		loadOffset = evaluations.size();
		new LoadMoreThread().start();
	}

	private void stopLoad() {
		lvEstimateList.stopRefresh();
		lvEstimateList.stopLoadMore();
	}

	private class RefreshThread extends Thread {
		@Override
		public void run() {
			// Marks the reply as a first page so setData replaces the list; curEvalID is read when
			// the thread runs.
			isRefresh = 1;
			webService.getPlanEstimateList(taskID, curEvalID, 0, PAGESIZE);
		}
	}

	private class LoadMoreThread extends Thread {
		@Override
		public void run() {
			// Marks the reply as an extra page so setData appends to the list.
			isRefresh = 0;
			webService.getPlanEstimateList(taskID, curEvalID,
					loadOffset, PAGESIZE);
		}
	}
}
