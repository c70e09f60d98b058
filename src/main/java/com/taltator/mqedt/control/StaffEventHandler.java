/*
 * Handles staff event replies. handleMessage dispatches on what, passing MY_DUTY to handleMyDuty
 * and STAFF_EVENTS to handleStaffEventList, and ignores every other code. Both methods close the
 * dialog through DialogUtil first and then read arg1. On OK they save each entry of the Events
 * array through XUtilDB, building each Event with true for duty lists and false for staff lists,
 * so results reach the app through the stored events rather than through the Message.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.XUtilDB;
import com.zennera.android.api.log.TZToastTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: StaffEventHandler
 */

public class StaffEventHandler extends Handler {

    /**
     * Request codes carried in what; handleMessage acts only on MY_DUTY and STAFF_EVENTS.
     */
    public static final int EVENT_HANDLE      = 0;
    public static final int MY_DUTY           = 1;
    public static final int STAFF_EVENTS      = 2;
    public static final int STAFF_EVENTS_NEXT = 3;
    public static final int STAFF_EVENTS_PRE  = 4;
    public static final int MY_DUTY_NEXT      = 5;
    public static final int MY_DUTY_PRE       = 6;
    public static final int EVENT_HANDLE_PA   = 7;  //事件反馈
    public static final int EVENT_GRID_NUM    = 8; //占多少格子
    public static final int EVENT_HANDLE_CONTENT    = 9; //处理内容
    public static final int EVENT_GET_ACCOUNT = 10;

    /**
     * Outcome codes carried in arg1. TIME_OUT, like ERR_NET, matches no case and falls to the
     * default branch, which shows the network-error toast.
     */
    public static final int OK      = 1;
    public static final int ERR     = 0;
    public static final int ERR_NET = -1;
    public static final int TIME_OUT = -5;

    private Context context;

    public StaffEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MY_DUTY:
                handleMyDuty(msg);
                break;
            case STAFF_EVENTS:
                handleStaffEventList(msg);
                break;

            default:
                break;
        }
    }

    public void   handleMyDuty(Message msg) {
        // Closed before the outcome check, so the dialog goes away on success and on failure
        // alike.
        DialogUtil.close();
        switch (msg.arg1) {
            case OK:
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    JSONArray ja = jo.getJSONArray("Events");
                    int size = ja.length();
                    for (int i = 0; i < size; i++) {
                        Event event = new Event(ja.getJSONObject(i), true);
                        // Each entry is saved or updated one at a time. If a later entry fails to
                        // parse, the entries already saved stay stored and the JSONException is
                        // only printed.
                        XUtilDB.getInstance().saveOrUpdateEvents(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ERR:
                TZToastTool.essential("列表获取失败");
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
    }


    public void handleStaffEventList(Message msg) {
        DialogUtil.close();
        switch (msg.arg1) {
            case OK:
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    JSONArray ja = jo.getJSONArray("Events");
                    int size = ja.length();
                    for (int i = 0; i < size; i++) {
                        // false marks these as staff events, where handleMyDuty passes true.
                        Event event = new Event(ja.getJSONObject(i), false);
                        XUtilDB.getInstance().saveOrUpdateEvents(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Unlike handleMyDuty, an ERR reply is silent here; only the other non-OK codes show a
            // toast.
            case ERR:
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
    }
}
