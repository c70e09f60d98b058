/*
 * Receives result Messages about event report submissions and authentication uploads, dispatches
 * them on msg.what, and turns them into closed dialogs, toasts, local database updates and screen
 * changes. Each handler first closes the progress dialogs of the screens that may have started the
 * request, then branches on arg1. On OK, the server's EventNO is stored against the local record
 * whose ID arrives in arg2. The Context passed in is the one used to start activities and send the
 * broadcast.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.view.AccountUploadAuthenActivity;
import com.taltator.mqedt.view.MyEventActivity;
import com.taltator.mqedt.view.MyEventDetailActivity;
import com.taltator.mqedt.view.MyEventListActivity;
import com.taltator.mqedt.view.StaffEvent2Activity;
import com.taltator.mqedt.view.StaffEventActivity;
import com.taltator.mqedt.view.StaffEventDetailActivity;
import com.taltator.mqedt.view.StaffEventListActivity;
import com.zennera.android.api.context.ContextManger;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventHandler extends Handler {



    /**
     * Values for msg.what; handleMessage acts only on SUBMIT_EVENT, SUBMIT_STAFF_EVENT and
     * UPLOAD_AUTHEN, and any other value passes through with no effect.
     */
    public static final int SUBMIT_EVENT = 0;
    public static final int EVENT_LIST = 1;
    public static final int EVENT_PROCESS = 2;
    public static final int SUBMIT_STAFF_EVENT = 3;
    public static final int UPLOAD_AUTHEN = 4;
    public static final int EVENT_LIST_NEXT = 5;
    public static final int EVENT_LIST_PRE = 6;

    /**
     * Values for msg.arg1; the handlers test only for OK, so ERR_NET, ERR or any other value takes
     * the failure branch.
     */
    public static final int ERR_NET = -1;
    public static final int ERR = 0;
    public static final int OK = 1;



    private Context context;

    public EventHandler(Context context){
        this.context=context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EventHandler.SUBMIT_EVENT:
                handleSubimEvent(msg);
                break;
            case EventHandler.SUBMIT_STAFF_EVENT:
                handleSubimStaffEvent(msg);
                break;
            case EventHandler.UPLOAD_AUTHEN:
                uploadAuthen(msg);
                break;
        }
    }

    public void handleSubimEvent(Message msg) {
        // The dialogs (new report, resend) are closed first so they go away whatever the outcome.
        MyEventActivity.closeDialog();
        MyEventDetailActivity.closeDialog();
        switch (msg.arg1){
            case OK:

                try {
                    JSONObject res = (JSONObject) msg.obj;
                    int localID=msg.arg2;
                    // If EventNO is missing, the JSONException skips the database update, toast
                    // and navigation alike, leaving only a printed stack trace.
                    String eventNo=res.getString("EventNO");

                    //更新本地案卷标识
                    XUtilDB.getInstance().updateEvents(localID, eventNo);
                    TZToastTool.essential("您的案卷已上报成功");
                    // Navigation runs only on success; a failed report leaves the current screen
                    // open, apart from its closed dialog.
                    Intent intent = new Intent(context, MyEventListActivity.class);
                    context.startActivity(intent);
                    ContextManger.finishActivity(MyEventActivity.class.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                TZToastTool.essential("您的案卷上报失败 请稍后在列表中重试");
                break;
        }

    }

    public void handleSubimStaffEvent(Message msg) {
        StaffEvent2Activity.closeDialog();
        StaffEventDetailActivity.closeDialog();
        StaffEventActivity.closeDialog();
        switch (msg.arg1){
            case OK:

                try {
                    JSONObject res = (JSONObject) msg.obj;
                    int localID=msg.arg2;
                    String eventNo=res.getString("EventNO");

                    //更新本地案卷标识
                    XUtilDB.getInstance().updateEvents(localID, eventNo);
                    TZToastTool.essential("您的案卷已上报成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                TZToastTool.essential("您的案卷上报失败 请稍后在列表中重试");
                break;
        }
        // Unlike handleSubimEvent, opening the list, the broadcast and finishActivity come after
        // the switch, so they run on success and on failure.
        Intent intent = new Intent(context, StaffEventListActivity.class);
        context.startActivity(intent);
        Intent intent1=new Intent();
        // The action string is the list activity's name; a receiver must register for exactly this
        // action to hear it.
        intent1.setAction("StaffEventListActivity");
        context.sendBroadcast(intent1);

        ContextManger.finishActivity(StaffEvent2Activity.class.getName());
    }


    /**
     * On OK, stores the Processes string for the local record in arg2 under the current user's ID;
     * any other arg1 does nothing, with no toast.
     */
    public void handleProcess(Message msg) {
        switch (msg.arg1) {
            case OK:
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    String process = obj.getString("Processes");
                    int localID = msg.arg2;
                    int userID = Launcher.getNowUser().getUserID();
                    XUtilDB.getInstance().updateEventProgress(localID, process,userID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void uploadAuthen(Message msg) {
        MyEventActivity.closeDialog();
        switch (msg.arg1) {
            case OK:
                TZToastTool.essential("您的认证信息已提交，社区工作人员会尽快处理");
                break;
            default:
                TZToastTool.essential("您的认证信息提交失败 请稍后在爆料列表中重试");
                break;
        }
        // Called outside the switch, so it runs whether the upload succeeded or not.
        ContextManger.finishActivity(AccountUploadAuthenActivity.class.getName());
    }

    /**
     * 解析Event Json数据至Event List
     *
     * @param msg handler消息
     * @return 解析得到的Event列表
     */
    private List<Event> parseEventJson(Message msg) {
        List<Event> list = new ArrayList<>();
        JSONObject object = (JSONObject) msg.obj;
        try {
            JSONArray array = null;
            // The lowercase "events" key is checked before "Events"; when both are absent or null
            // an empty list is returned.
            if(!object.isNull("events")) {
                array = object.getJSONArray("events");
            }else if(!object.isNull("Events")){
                array = object.getJSONArray("Events");
            }else{
                return new ArrayList<>();
            }
            int len = array.length();
            for (int i = 0; i < len; i++) {
                Event event = new Event(array.getJSONObject(i), false);
                list.add(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }



}
