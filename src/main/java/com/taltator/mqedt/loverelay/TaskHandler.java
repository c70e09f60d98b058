/*
 * Receives the results of the task web calls as Messages on the thread that created it. It picks a
 * handler method by what, and within each method it branches on arg1 for success, plain error or
 * network error. A successful payload arrives as a JSONObject in obj. It is parsed into LoveTask
 * objects and either pushed into static methods of the task fragments and the detail activity or
 * used to start a new activity from the stored context.
 */
package com.taltator.mqedt.loverelay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TaskHandler extends Handler {

	/**
	 * Status codes carried in arg1. In taskList, ApplyTask and aroundTasks, any value other than
	 * OK and ERR shows the network-error toast.
	 */
	private static final int ERR_NET = -1;
	private static final int OK = 0;
	private static final int ERR = 1;


	/**
	 * Values of msg.what. A value with no constant here, such as 4, reaches the default branch and
	 * is ignored.
	 */
	private static final int TASK_LIST = 0;
	private static final int APPLY_TASK = 1;
	private static final int AROUND_TASKS = 2;
	private static final int TASK_DETAIL = 3;
	private static final int GET_EXECUTORS = 5;
	private static final int SUBMIT_TASK = 6;
	private static final int TASK_LIST_NEXT = 7;
	private static final int TASK_LIST_PRE = 8;
	private static final int TASK_MY_LIST_NEXT = 9;
	private static final int TASK_MY_LIST_PRE = 10;
	private static final int TASK_SELETE_LIST_NEXT = 11;
	private static final int TASK_SELETE_LIST_PRE = 12;
	private static final int FINISH_TASK = 13;

	/**
	 * Cast to Activity in aroundTasks and taskDetail to close the current screen, so it must be an
	 * Activity for those messages.
	 */
	private Context context;

	public TaskHandler(Context context) {
		this.context = context;
	}

	public void handleMessage(Message msg) {
		
		// Any exception from a handler method is printed and dropped here rather than passed to
		// the Looper.
		try {
			switch (msg.what) {
			case TASK_LIST:
				taskList(msg);
				break;
			case APPLY_TASK:
				ApplyTask(msg);
				break;
			case AROUND_TASKS:
				aroundTasks(msg);
				break;
			case TASK_DETAIL:
				taskDetail(msg);
				break;
			case GET_EXECUTORS:
				getExecutors(msg);
				break;
			case SUBMIT_TASK:
				submitTask(msg);
				break;
			case TASK_LIST_NEXT:
			case TASK_LIST_PRE:
				handleNextTask(msg);
				break;
			case TASK_MY_LIST_NEXT:
			case TASK_MY_LIST_PRE:
				handleNextMyTask(msg);
				break;
			case TASK_SELETE_LIST_NEXT:
			case TASK_SELETE_LIST_PRE:
				handleNextTask(msg);
				break;
				case FINISH_TASK:
					finishTask(msg);
					break;
			default:
				break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for every message, including unmatched ones, so the submit dialog always gets
			// closed.
			TaskSubmitFragment.closeDialog();
		}
	}

	private void taskList(Message msg){
		switch (msg.arg1) {
		case OK:
			TasksMyselfFragment.setList(parseTaskJson(msg));
			break;
		case ERR:
			break;
		case ERR_NET:
		default:
			TZToastTool.essential("网络异常！\n请稍后重新尝试");
			break;
		}
	}
	
	private void ApplyTask(Message msg) {
		DialogUtil.close();
		switch (msg.arg1) {
		case OK:
			try {
				JSONObject json = (JSONObject) msg.obj;
				// All three keys are read before ErrorCount is checked, so a reply without
				// CurrentAmount throws, and no toast is shown.
				int errorCount = json.getInt("ErrorCount");
				int isSuccess = json.getInt("State");
				int people = json.getInt("CurrentAmount");
				String str = "";
				// A nonzero ErrorCount skips the switch, so there is no toast and no refresh.
				// States 1, 2 and -3 also update the people count and refresh both lists.
				if (errorCount == 0) {
					switch (isSuccess) {
					case 1:
						TasksDetailActivity.setShowOrHidden(1, 1);
						TasksDetailActivity.setCurrentPeople(people);
						TasksMyselfFragment.refresh();
						TasksAllFragment.refresh();
						str = "恭喜您，报名成功！";
						break;
					case 2:
						TasksDetailActivity.setShowOrHidden(0, 1);
						TasksDetailActivity.setCurrentPeople(people);
						TasksMyselfFragment.refresh();
						TasksAllFragment.refresh();
						str = "恭喜您，撤销成功！";
						break;
					case -1:
						str = "报名失败，报名时间已结束！";
						break;
					case -2:
						str = "报名失败，您已报过名了！";
						break;
					case -3:
						TasksDetailActivity.setCurrentPeople(people);
						TasksMyselfFragment.refresh();
						TasksAllFragment.refresh();
						str = "报名失败，报名名额已满！";
						break;
					case -4:
						str = "撤销失败，任务已开始！";
						break;
					case -5:
						str = "撤销失败，您还未报名,请先报名！";
						break;
					}
					// A State not listed above leaves str empty, so nothing is shown.
					if (!"".equals(str)) {
						TZToastTool.essential(str);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ERR:

			break;
		case ERR_NET:
		default:
			TZToastTool.essential("网络异常！\n请稍后重新尝试");
			break;
		}
		DialogUtil.close();
	}

	private void finishTask(Message msg) {
		// Stays the network-error text unless arg1 is OK and Status is 1 or -1. Any other Status,
		// a parse failure or a non-OK arg1 shows this default.
		String tip = "网络异常！\n请稍后重新尝试";
		switch (msg.arg1) {
			case OK:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					int status = obj.getInt("Status");
					if (status == 1){
						TasksDetailActivity.setShowOrHidden(2, 1);
						TasksMyselfFragment.refresh();
						tip = "用户完成任务!";
					}
					else if (status == -1){
						tip = "用户未报名!";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
		TZToastTool.essential(tip);
		DialogUtil.close();
	}
	
	/**
	 * The whole array is parsed before navigating. A JSONException on any element skips
	 * startActivity, and the current screen stays open.
	 */
	private void aroundTasks(Message msg) {
		switch (msg.arg1) {
		case OK:
			List<LoveTask> tasks = new ArrayList<LoveTask>();
			JSONArray taskArrayJson;
			JSONObject json;
			try {
				json = (JSONObject) msg.obj;
				taskArrayJson = json.getJSONArray("SimpleTasks");
				for (int i = 0; i < taskArrayJson.length(); i++) {
					JSONObject taskJson = taskArrayJson.getJSONObject(i);
					LoveTask task = new LoveTask(taskJson);
					tasks.add(task);
				}
				Intent intent = new Intent(context, TasksActivity.class);
				intent.putExtra("tasks", (Serializable) tasks);
				context.startActivity(intent);
				((Activity)context).finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ERR:
			break;
		case ERR_NET:
		default:
			TZToastTool.essential("网络异常！\n请稍后重新尝试");
			break;
		}
	}

	/**
	 * Only OK is handled, and other arg1 values give no feedback. A missing Task object shows a
	 * failure toast instead of navigating.
	 */
	private void taskDetail(Message msg) {
		switch (msg.arg1) {
		case OK:
			JSONObject json;
			Intent intent = new Intent(context, TasksDetailActivity.class);
			try {
				json = (JSONObject) msg.obj;
				JSONObject tasksJson = json.getJSONObject("Task");
				LoveTask task = new LoveTask(tasksJson, context, 0);
				Bundle bundle = new Bundle();
				bundle.putSerializable("task", task);
				intent.putExtras(bundle);
				context.startActivity(intent);
				((Activity)context).finish();
			} catch (JSONException e) {
				TZToastTool.essential("查询失败2222！\n请稍后重新尝试");
			}
			break;
		default:
			break;
		}
	}

	private void getExecutors(Message msg) {
		switch (msg.arg1) {
		case OK:
			JSONObject json;
			List<User> userList = new ArrayList<User>();
			try {
				json = (JSONObject) msg.obj;
				JSONArray usersJson = json.getJSONArray("Executors");
				for (int i = 0; i < usersJson.length(); i++) {
					JSONObject userJson = usersJson.getJSONObject(i);
					User user = new User(userJson, context, 0);
					userList.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	private void submitTask(Message msg) {
		switch (msg.arg1) {
		case OK:
			JSONObject json;
			try {
				json = (JSONObject) msg.obj;
				// The key here is a lowercase status, unlike Status in finishTask. Only 1 clears
				// the submit form.
				int state = json.getInt("status");
				if (state == 1) {
					TaskSubmitFragment.clean();
					TZToastTool.essential("您的心愿已上报成功！");
				} else {
					TZToastTool.essential("心愿提交失败，请稍后尝试");
				}
			} catch (JSONException e) {
				TZToastTool.essential("心愿提交失败，请稍后尝试");
				e.printStackTrace();
			}
			break;
		default:
			TZToastTool.essential("心愿提交失败，请稍后尝试");
			break;
		}
	}

	/**
	 * The all-tasks and selection messages both land here. PullDownCount is stored first, then the
	 * NEXT variants append the page and the PRE variants replace the list.
	 */
	public void handleNextTask(Message msg) {
		switch (msg.arg1) {
		case OK:
			DialogUtil.close();
			try {

				List<LoveTask> tasks = parseTaskJson(msg);
				// parseTaskJson handles its own JSON errors, so an exception caught here comes
				// from a missing PullDownCount, and then neither the count nor the list changes.
				int count = ((JSONObject) msg.obj).getInt("PullDownCount");
				TasksAllFragment.setCount(count);
				if (msg.what == TASK_LIST_NEXT || msg.what == TASK_SELETE_LIST_NEXT) {
					TasksAllFragment.addList(tasks);
				} else {
					TasksAllFragment.setList(tasks);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		DialogUtil.close();
	}



	/**
	 * The same pattern for TasksMyselfFragment: TASK_MY_LIST_NEXT appends and TASK_MY_LIST_PRE
	 * replaces. A non-OK arg1 changes nothing.
	 */
	public void handleNextMyTask(Message msg) {
		List<LoveTask> tasks = new ArrayList<LoveTask>();
		switch (msg.arg1) {
		case OK:
			try {
				tasks = parseTaskJson(msg);

				int count = ((JSONObject) msg.obj).getInt("PullDownCount");
				TasksMyselfFragment.setCount(count);
				if (msg.what == TASK_MY_LIST_NEXT) {
					TasksMyselfFragment.addList(tasks);
				} else {
					TasksMyselfFragment.setList(tasks);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Uses the first non-null array among SimpleTasks, TaskList and Tasks; isNull is also true for
	 * an absent key. On a JSONException it returns what was parsed so far. For example, an error
	 * at element 3 yields elements 0 to 2.
	 */
	private List<LoveTask> parseTaskJson(Message msg){
		JSONObject json;
		JSONArray taskArrayJson;
		List<LoveTask> tasks = new ArrayList<LoveTask>();
		try {
			 json = (JSONObject) msg.obj;
			if (!json.isNull("SimpleTasks")) {
				taskArrayJson = json.getJSONArray("SimpleTasks");
			} else if (!json.isNull("TaskList")) {
				taskArrayJson = json.getJSONArray("TaskList");
			} else {
				taskArrayJson = json.getJSONArray("Tasks");
			}

			for (int i = 0; i < taskArrayJson.length(); i++) {
				JSONObject taskJson = taskArrayJson.getJSONObject(i);
				LoveTask task = new LoveTask(taskJson);
				tasks.add(task);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// Returning from finally also drops any other exception, such as a ClassCastException,
			// so callers always receive a list.
			return tasks;
		}
	}
}
