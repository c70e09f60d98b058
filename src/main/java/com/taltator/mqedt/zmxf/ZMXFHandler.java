/*
 * Turns network replies delivered as Android Messages into UI effects for the task screens.
 * handleMessage dispatches on msg.what to one method per request kind. Each method reads msg.arg1
 * as the outcome: OK (0) parses the JSONObject in msg.obj, ERR (1) does nothing, and any other
 * value, such as ERR_NET, shows a network-error toast. Results refresh through the Listener, fill
 * TasksAllFragment's static list, or start a new activity and finish the current one. The submit
 * dialog is closed after every message.
 */
package com.taltator.mqedt.zmxf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.loverelay.TaskSubmitFragment;
import com.taltator.mqedt.loverelay.TasksActivity;
import com.taltator.mqedt.loverelay.TasksAllFragment;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMXFHandler extends Handler {

    private Listener listener;

    ZMXFHandler(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Leaves listener null. The apply, finish and submit branches call the listener on success, so
     * those replies need the two-argument constructor.
     */
    ZMXFHandler(Context context) {
        this.context = context;
    }

    /**
     * Used to start activities. aroundTasks and taskDetail cast it to Activity so they can finish
     * it, so it must be an Activity for those replies.
     */
    private Context context;

    private static final int ERR = 1;
    private static final int ERR_NET = -1;
    private static final int OK = ERR - 1;

    /**
     * The request codes in msg.what share numbers with the outcome codes: TASK_LIST is 0,
     * APPLY_TASK 1, AROUND_TASKS 2 and TASK_DETAIL 3. GET_EXECUTORS is 5, since 4 is skipped, and
     * the remaining codes count up from 6 to FINISH_TASK at 13.
     */
    private static final int TASK_LIST = OK;
    private static final int APPLY_TASK = ERR;
    private static final int AROUND_TASKS = APPLY_TASK + 1;
    private static final int TASK_DETAIL = AROUND_TASKS + 1;
    private static final int GET_EXECUTORS = TASK_DETAIL + 2;

    private static final int SUBMIT_TASK = GET_EXECUTORS + 1;
    private static final int TASK_LIST_NEXT = SUBMIT_TASK + 1;
    private static final int TASK_LIST_PRE = TASK_LIST_NEXT + 1;
    private static final int TASK_MY_LIST_NEXT = TASK_LIST_PRE + 1;
    private static final int TASK_MY_LIST_PRE = TASK_MY_LIST_NEXT + 1;
    private static final int TASK_SELETE_LIST_NEXT = TASK_MY_LIST_PRE + 1;
    private static final int TASK_SELETE_LIST_PRE = TASK_SELETE_LIST_NEXT + 1;

    private static final int FINISH_TASK = TASK_SELETE_LIST_PRE + 1;

    @Override
    public void handleMessage(Message msg) {
        try {
            // Codes with no case here, including GET_EXECUTORS and the TASK_MY_LIST pair, only
            // lead to the dialog being closed.
            switch (msg.what) {
                case TASK_LIST_NEXT:
                case TASK_LIST_PRE:
                case TASK_SELETE_LIST_NEXT:
                case TASK_SELETE_LIST_PRE:
                    handleNextTask(msg);
                    break;
                case APPLY_TASK:
                    applyTask(msg);
                    break;
                case AROUND_TASKS:
                    aroundTasks(msg);
                    break;
                case SUBMIT_TASK:
                    submitTask(msg);
                    break;
                case TASK_DETAIL:
                    taskDetail(msg);
                    break;
                case TASK_LIST:
                    taskList(msg);
                    break;
                case FINISH_TASK:
                    finishTask(msg);
                    break;
            }
        } catch (Exception e) {
            // Any runtime failure, such as a wrong type in obj or a null listener, is only
            // printed, so the finally block still runs.
            e.printStackTrace();
        } finally {
            // Called after every message, even when handling threw.
            TaskSubmitFragment.closeDialog();
        }
    }

    private void taskList(Message msg) {
        switch (msg.arg1) {
            case ERR:
                break;
            case OK:
                parseTaskJson(msg);
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
        }
    }

    private void applyTask(Message msg) {
        DialogUtil.close();
        switch (msg.arg1) {
            case ERR:
                break;
            case OK:
                try {
                    JSONObject body = (JSONObject) msg.obj;
                    // A nonzero ErrorCount shows no toast and triggers no refresh. State then
                    // picks the message: 1 (applied), 2 (revoked) and -3 (full) also reload the
                    // detail through the listener. An unlisted State leaves info empty, so nothing
                    // is shown.
                    int errorCount = body.getInt("ErrorCount");
                    int isSuccess = body.getInt("State");
                    // The value is discarded, but getInt still throws if the key is missing, which
                    // skips the toast.
                    body.getInt("CurrentAmount");//参与人数
                    String info = "";
                    if (errorCount == 0) {
                        switch (isSuccess) {
                            case 1:
                                listener.getTaskDetail();
                                info = "恭喜您，报名成功！";
                                break;
                            case 2:
                                listener.getTaskDetail();
                                info = "恭喜您，撤销成功！";
                                break;
                            case -1:
                                info = "报名失败，报名时间已结束！";
                                break;
                            case -2:
                                info = "报名失败，您已报过名了！";
                                break;
                            case -3:
                                listener.getTaskDetail();
                                info = "报名失败，报名名额已满！";
                                break;
                            case -4:
                                info = "撤销失败，任务已开始！";
                                break;
                            case -5:
                                info = "撤销失败，您还未报名,请先报名！";
                                break;
                        }
                        if (!"".equals(info)) {
                            TZToastTool.essential(info);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
    }

    private void finishTask(Message msg) {
        DialogUtil.close();
        // Stays the network-error text unless arg1 is OK and Status is 1, so a Status other than 1
        // also shows it.
        String info = "网络异常！\n请稍后重新尝试";
        switch (msg.arg1) {
            case OK:
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    int status = obj.getInt("Status");
                    if (status == 1) {
                        listener.getTaskDetail();
                        info = "用户完成任务!";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        TZToastTool.essential(info);
    }

    private void aroundTasks(Message msg) {
        switch (msg.arg1) {
            case ERR:
                break;
            case OK:
                List<LoveTask> tasks = new ArrayList<>();
                try {
                    JSONObject body = (JSONObject) msg.obj;
                    JSONArray taskArrayJson = body.getJSONArray("SimpleTasks");
                    // An element that fails to parse throws out of the loop, so no activity is
                    // started and the current screen stays.
                    for (int i = 0; i < taskArrayJson.length(); i++) {
                        JSONObject taskJson = taskArrayJson.getJSONObject(i);
                        LoveTask task = new LoveTask(taskJson);
                        tasks.add(task);
                    }
                    // The whole list goes to TasksActivity as a Serializable extra under "tasks",
                    // and then the current activity finishes.
                    Intent intent = new Intent(context, TasksActivity.class);
                    intent.putExtra("tasks", (Serializable) tasks);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
        }
    }

    private void taskDetail(Message msg) {
        switch (msg.arg1) {
            case ERR:
                break;
            case OK:
                Intent intent = new Intent(context, CrowdDetailActivity.class);
                try {
                    JSONObject body = (JSONObject) msg.obj;
                    JSONObject tasksJson = body.getJSONObject("Task");
                    LoveTask task = new LoveTask(tasksJson, context, 0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("task", task);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (JSONException e) {
                    // A JSON failure shows a query-failure toast instead of the network one, and
                    // no activity is started.
                    TZToastTool.essential("查询失败2222！\n请稍后重新尝试");
                }
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
    }

    private void submitTask(final Message msg) {
        switch (msg.arg1) {
            case OK:
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    // The key here is lowercase "status". Only 1 counts as success and calls
                    // listener.cleanData. Any other value, a parse error, or any non-OK arg1 (ERR
                    // included) shows the failure toast.
                    int value = result.getInt("status");
                    if (value == 1) {
                        listener.cleanData();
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
     * Parsing happens first. PullDownCount must then exist, or the exception skips the count and
     * the fragment list update.
     */
    public void handleNextTask(Message msg) {
        switch (msg.arg1) {
            case ERR:
                break;
            case OK:
                try {
                    List<LoveTask> tasks = parseTaskJson(msg);
                    JSONObject body = (JSONObject) msg.obj;
                    int count = body.getInt("PullDownCount");
                    TasksAllFragment.setCount(count);
                    // The NEXT codes append; TASK_LIST_PRE and TASK_SELETE_LIST_PRE replace the list.
                    if (msg.what == TASK_LIST_NEXT || msg.what == TASK_SELETE_LIST_NEXT) {
                        TasksAllFragment.addList(tasks);
                    } else {
                        TasksAllFragment.setList(tasks);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
        }
        // Reached on every path, including ERR, network errors and parse failures.
        DialogUtil.close();
    }


    /**
     * Takes the array from the first of SimpleTasks, TaskList, Tasks that is present and non-null;
     * for example, SimpleTasks null and TaskList set uses TaskList. If Tasks is also unusable,
     * getJSONArray throws and an empty list is returned. An element failing mid-loop keeps only
     * the tasks parsed before it.
     */
    private List<LoveTask> parseTaskJson(Message msg) {
        List<LoveTask> tasks = new ArrayList<>();
        try {
            JSONObject body = (JSONObject) msg.obj;
            JSONArray taskArrayJson = null;
            if (!body.isNull("SimpleTasks")) {
                taskArrayJson = body.getJSONArray("SimpleTasks");
            } else if (!body.isNull("TaskList")) {
                taskArrayJson = body.getJSONArray("TaskList");
            } else {
                taskArrayJson = body.getJSONArray("Tasks");
            }
            for (int i = 0; i < taskArrayJson.length(); i++) {
                JSONObject taskJson = taskArrayJson.getJSONObject(i);
                LoveTask task = new LoveTask(taskJson);
                tasks.add(task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tasks;
    }

    /**
     * Callbacks into the screen that owns the handler. getTaskDetail is called after apply,
     * revoke, full and finish replies, and cleanData after a successful submission.
     */
    public interface Listener {
        void cleanData();

        void getTaskDetail();
    }
}
