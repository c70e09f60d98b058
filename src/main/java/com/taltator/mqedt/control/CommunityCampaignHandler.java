/*
 * Runs on the thread that owns its Looper and handles results that CommunityCampaignWebService
 * posts. handleMessage dispatches on msg.what, and only the codes for creating an event, the event
 * list and the authentication upload are handled; any other code is ignored. Within each handler,
 * msg.arg1 holds the outcome. The web service sends -1 on an exception, which lands in the default
 * branches and shows the same failure toast as ERR. After a create or an upload, the handler
 * closes the progress dialog and finishes the screen that started the request, whatever the
 * outcome.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.view.AccountUploadAuthenActivity;
import com.taltator.mqedt.view.MyEventActivity;
import com.taltator.mqedt.view.MyEventListActivity;
import com.zennera.android.api.context.ContextManger;
import com.zennera.android.api.log.TZToastTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityCampaignHandler extends Handler {
    /**
     * These are the values expected in msg.arg1: -1 for a network or exception failure, 0 for a
     * reported error and 1 for success.
     */
    public static final int ERR_NET = -1;
    public static final int ERR = 0;
    public static final int OK = 1;

    private Context context;

    public static final int CREAT_COMMUNITY_ACTIVITY = 0;
    public static final int COMMUNITY_ACTIVITY_LIST = 1;
    public static final int EVENT_PROCESS = 2;
    public static final int SUBMIT_STAFF_EVENT = 3;
    public static final int UPLOAD_AUTHEN = 4;
    public static final int EVENT_LIST_NEXT = 5;
    public static final int EVENT_LIST_PRE = 6;


    /**
     * The context is used to launch MyEventListActivity, so it must be able to start activities.
     */
    public CommunityCampaignHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CREAT_COMMUNITY_ACTIVITY:
                handleCreatCommunityActivity(msg);
                break;
            case COMMUNITY_ACTIVITY_LIST:
                handleCommunityActivityList(msg);
                break;
            case UPLOAD_AUTHEN:
                uploadAuthen(msg);
                break;

            default:
                break;
        }
    }


    public void handleCreatCommunityActivity(Message msg) {
        // The dialog is closed before the outcome is examined, so it never stays open after a
        // reply.
        MyEventActivity.closeDialog();
        switch (msg.arg1) {
            case OK:
                JSONObject obj = (JSONObject) msg.obj;
                int id = msg.arg2;//CommunityActivityID
                try {
                    String activityNo = obj.getString("EventNO");

                    // A missing "EventNO" key throws JSONException. That skips this toast, and
                    // only a stack trace is printed.
                    TZToastTool.essential("您的案卷已上报成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ERR:
                TZToastTool.essential("您的案卷上报失败 请稍后在列表中重试");
                break;
            // This branch covers the -1 sent by the web service when the call throws.
            default:
                TZToastTool.essential("您的案卷上报失败 请稍后在列表中重试");
                break;
        }
        // This step runs for every outcome: the user always moves to the event list, and
        // MyEventActivity is then finished by class name.
        Intent intentPre = new Intent(context, MyEventListActivity.class);

        context.startActivity(intentPre);
        ContextManger.finishActivity(MyEventActivity.class.getName());
    }

    public void handleCommunityActivityList(Message msg){
        switch (msg.arg1){
            case OK:
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    // The reply must contain a "communityActivities" array. If it is missing, the
                    // exception is caught and nothing else happens.
                    JSONArray jsonCOMActivities=obj.getJSONArray("communityActivities");
                    int len = jsonCOMActivities.length();
                    for (int i = 0; i < len; i++) {
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ERR:

                break;
            default:break;
        }
    }



    /**
     * Expects arg2 to hold the local event ID and, on success, obj to hold "EventNO".
     */
    public void uploadAuthen(Message msg) {
        MyEventActivity.closeDialog();
        switch (msg.arg1) {
            case OK:
                JSONObject obj = (JSONObject) msg.obj;
                int eventId = msg.arg2;
                try {
                    String eventNO = obj.getString("EventNO");
                    // The server's event number is written to the local record with that ID,
                    // linking the two.
                    XUtilDB.getInstance().updateEvents(eventId, eventNO);
                    TZToastTool.essential("您的认证信息已提交，社区工作人员会尽快处理");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ERR:
                TZToastTool.essential("您的认证信息提交失败 请稍后在爆料列表中重试");
                break;
            default:
                TZToastTool.essential("您的认证信息提交失败 请稍后在爆料列表中重试");
                break;
        }
        // The upload screen closes whether or not the submission succeeded.
        ContextManger.finishActivity(AccountUploadAuthenActivity.class.getName());

    }


}
