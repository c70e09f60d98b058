/*
 * Shows one tab of a task list, pages it from DJZRWebService, and opens a task's detail screen.
 * init reads the tab's argument strings and the host activity's actNameID to fix taskType and
 * taskState, builds the adapter and a service bound to handler, then starts a refresh. Refresh and
 * load-more call getTaskList on new threads, and replies come back through handler. There taskList
 * parses rows into setData, while planInfo opens DJZRPlanDetailActivity. The static mWebService is
 * shared by every instance and holds the service of the tab most recently made visible, which
 * getPlanInfoThread uses.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.DJZRTaskListAdapter;
import com.taltator.mqedt.control.DJZRWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.DJZRListTask;
import com.taltator.mqedt.model.DJZRTaskInfo;
import com.taltator.mqedt.thread.DJZRPlanThread;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DJZRTaskListFragment extends Fragment implements XListView.IXListViewListener{

	/** 方法标志：任务列表 */
	public static final int METHOD_TASK_LIST = 0;
	/** 任务类型：计划任务 */
	public static final int TASK = 1;
	/** 任务类型：交办任务 */
	public static final int ASSIGNED_TASK = 2;
	/** 任务类型：评估任务 */
	public static final int EVALUATE_TASK = 3;
	/**
	 * Used instead of ASSIGNED_TASK when the tab's FRAGMENT_MYTASK argument equals TAG_MYTASK.
	 */
	public static final int MY_TASK = 4;
	/** 任务状态：未办 */
	public static final int SCHEDULED_TASK = 1;
	/** 任务状态：已办 */
	public static final int HIS_TASK = 2;
	/** 加载梯度 */
	public static final int takeNumber = 10;
	
	/**
	 * Compared in initParameter: a FRAGMENT_TASK argument equal to TAG_TASK selects
	 * SCHEDULED_TASK, and any other value, null included, selects HIS_TASK.
	 */
	private static final String TAG_TASK = "fragment_task";
	private static final String TAG_MYTASK = "fragment_mytask";
	private String task;
	private String historyTask;
	private String myTask;
	/** 根据公共Activity判断 */
	private int taskType, userID;
	
	/**
	 * Static so getPlanInfoThread can reach it. It holds the service of the shown tab's fragment.
	 */
	private static DJZRWebService mWebService;
	/**
	 * SCHEDULED_TASK or HIS_TASK; sent with every request and given to the adapter.
	 */
	private int taskState;
	/**
	 * Rows shown now; setData may swap this reference for a refresh result, and load-more sends
	 * its size as the skip count.
	 */
	private List<DJZRListTask> tasks;
	private XListView xListView;
	private Activity activity;
	private DJZRWebService webService;
	private DJZRTaskListAdapter taskListAdapter;
	
	/**
	 * 通过类名调用Instantiate
	 */
	public static Fragment getInstantiate(Bundle bundle){
		// Arguments are attached only for a non-null bundle; init later reads FRAGMENT_TASK,
		// FRAGMENT_HISTORY_TASK and FRAGMENT_MYTASK from them.
		Fragment f = new DJZRTaskListFragment();
		if(null!=bundle)
			f.setArguments(bundle);
		return f;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init must follow the inflate, because setView and onRefresh use xListView.
		xListView = (XListView) inflater.inflate(R.layout.xlistview, null);
		init();
		return xListView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	private void init() {
		task = getArguments().getString("FRAGMENT_TASK");
		historyTask = getArguments().getString("FRAGMENT_HISTORY_TASK");
		myTask = getArguments().getString("FRAGMENT_MYTASK");
		initParameter();
		setView();
		onRefresh();
	}
	
	private void initParameter() {
		activity = getActivity();
		// -1 when the extra is missing; no case matches it, so taskType keeps its default 0.
		int actNameID = activity.getIntent().getIntExtra("actNameID", -1);
		switch(actNameID) {
		case R.string.djzr_grid_scheduled_task:
			taskType = TASK;
			break;
		case R.string.djzr_grid_assigned_task:
			taskType = TAG_MYTASK.equals(myTask)?MY_TASK:ASSIGNED_TASK;
			break;
		case R.string.djzr_grid_evaluate_task:
			taskType = EVALUATE_TASK;
			break;
		}
		taskState = TAG_TASK.equals(task)?SCHEDULED_TASK:HIS_TASK;
		userID = Launcher.getNowUser().getUserID();
		tasks = new ArrayList<DJZRListTask>();
		taskListAdapter = new DJZRTaskListAdapter(activity, actNameID, taskState, tasks);
		// If this tab is already visible, its service becomes the shared one used for detail
		// requests.
		webService = new DJZRWebService(handler);
		if (getUserVisibleHint())
			mWebService=webService;
	}

	private void setView() {
		xListView.setAdapter(taskListAdapter);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
	}
	
	private void setData(int isRefresh, List<DJZRListTask> mTasks) {
		// isRefresh is msg.arg2; 1 replaces the list and stamps the refresh time, and other values
		// append only rows that contains does not find.
		if (1 == isRefresh) {
			tasks.clear();
			tasks = mTasks;
			xListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (DJZRListTask task : mTasks) {
				if (!tasks.contains(task))
					tasks.add(task);
			}
		}
		// A full page means more may follow: a reply of 10 rows enables load-more, and a reply of
		// 4 rows disables it.
		if (takeNumber == mTasks.size())
			xListView.setPullLoadEnable(true);
		else
			xListView.setPullLoadEnable(false);
		taskListAdapter.setList(tasks);
	}
	
	@Override
	public void onRefresh() {
		new RefreshTaskListThread().start();
	}
	
	private class RefreshTaskListThread extends Thread{
		@Override
		public void run() {
			// Refresh always asks for the first page: skip 0, take 10.
			webService.getTaskList(METHOD_TASK_LIST, taskType, taskState, userID, 0, takeNumber);
		}
	}

	@Override
	public void onLoadMore() {
		new LoadMoreTaskListThread().start();
	}
	
	private class LoadMoreTaskListThread extends Thread{
		@Override
		public void run() {
			// Skip equals the rows held, e.g. 20 after two full pages, so the next page starts at
			// the 21st row.
			webService.getTaskList(METHOD_TASK_LIST, taskType, taskState, userID, tasks.size(), takeNumber);
			
		}
	}

	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case METHOD_TASK_LIST:
				taskList(msg);
				break;
			case HANDLER_GET_PLAN_INFO:
				planInfo(msg);
				break;
			default:
				break;
			}
		}
	};
	
	private void taskList(Message msg) {
		String info = "";
		// arg1 of 1 means success, 0 a server error and any other value a network error; only
		// failures set info.
		switch (msg.arg1) {
		default:
			info = "网络异常！\n请稍后重新尝试";
			break;
		case 0:
			info = "服务器异常！\n请稍后重新尝试";
			break;
		case 1:
			try {
				JSONObject jsonObject = (JSONObject) msg.obj;
				JSONArray jsonArray = jsonObject.getJSONArray("Tasks");
				int length = jsonArray.length();
				List<DJZRListTask> tasks = new ArrayList<DJZRListTask>();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						DJZRListTask task = new DJZRListTask(jsonArray.getJSONObject(i));
						tasks.add(task);
					}
				}
				setData(msg.arg2, tasks);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Runs for every outcome so the pull header and footer do not stay spinning.
		stopLoad();
		if (!info.equals(""))
			TZToastTool.essential(info);
	}
	/**
	 * 处理任务详情结果并打开详情页
	 */
	protected void planInfo(Message msg) {
		switch(msg.arg1) {
		case -1:
			TZToastTool.essential("网络异常！请稍后重试");
			break;
		case 0:
			break;
		case 1:
			JSONObject json = (JSONObject) msg.obj;
		    DJZRTaskInfo task = new DJZRTaskInfo(json);
			// Guards startActivity, which throws once the fragment is no longer attached to its
			// activity.
			if (isAdded()) {
				Intent intent = new Intent(activity,DJZRPlanDetailActivity.class);
				intent.putExtra("task", task);
				intent.putExtra("taskType", taskType);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * The shown tab's service answers the detail request, so the intent gets that tab's taskType.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// webService is null until initParameter runs, and this hint may arrive before
		// onCreateView.
		if (isVisibleToUser && webService != null)
			mWebService = webService;
	}

	public static void getPlanInfoThread(int taskID, int state) {
		// HANDLER_GET_PLAN_INFO is the value the handler's switch sends to planInfo; the request
		// uses the service of the last visible tab.
		new DJZRPlanThread(mWebService, taskID, HANDLER_GET_PLAN_INFO, state).start();
	}

	private static final int HANDLER_GET_PLAN_INFO = 1;
}
