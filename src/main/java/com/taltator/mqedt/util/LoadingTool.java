/*
 * Shows a non-cancelable indeterminate ProgressDialog on the application context and dismisses it
 * on request or after an optional timeout run on a Timer thread.
 */
package com.taltator.mqedt.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.zennera.android.api.base.TZApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载提示框
 * 
 */
public class LoadingTool {

    private Context context;

    private Dialog dialog;

    private static LoadingTool tool;

    private LoadingTool() {
        context = TZApplication.getInstance();
    }

    /**
     * Each call builds a new tool, so closeLoading only dismisses a dialog shown through that same
     * instance.
     */
    public static LoadingTool getInstance() {
        tool = new LoadingTool();
        return tool;
    }

    private final static String DEF_CONTENT = "数据加载中";

    public void showLoading() {
        showLoading(DEF_CONTENT, 0);
    }

    public void closeLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoading(String content, long timeout) {
        dialog = ProgressDialog.show(context, null, content, true, false);
        if (timeout > 0) {
            Timer timer = new Timer();
            // timeout is in seconds: 5 schedules the close after 5000 ms, while 0 or less never
            // closes automatically.
            timer.schedule(new TimeOutTask(timer), 1000 * timeout);
        }
    }

    class TimeOutTask extends TimerTask {
        private final Timer timer;

        TimeOutTask(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            closeLoading();
            // Cancelling ends the Timer's thread after its single task.
            timer.cancel();
        }
    }
}
