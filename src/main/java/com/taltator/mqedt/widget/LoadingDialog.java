/*
 * A full-screen loading dialog with a static helper that keeps one shared instance and a countdown
 * of pending loads. showDialog replaces any dialog already showing and resets the count to zero.
 * showDialogTimer sets the count, and each closeDialogTimer call lowers it and closes the dialog
 * when it reaches zero. closeDialog closes only while the count is zero.
 */
package com.taltator.mqedt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.taltator.mqedt.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Tianzun_Theme_LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }

    @Override
    public void dismiss() {
        System.err.println("关闭对话框");
        super.dismiss();
    }

    static private Dialog loadingDialog;
    /**
     * Pending loads still to finish; while above zero, closeDialog leaves the dialog open.
     */
    static private int timer;

    public static void showDialog(Context context) {
        // Only one loading dialog is showing at a time: an open one is dismissed before the new
        // one replaces the reference.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
            System.err.println("关闭对话框");
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        timer = 0;
        System.err.println("显示对话框");
    }

    /**
     * With a count of 3, three closeDialogTimer calls step it to 2, 1 and 0, and the third closes
     * the dialog.
     */
    public static void showDialogTimer(Context context, int timer) {
        showDialog(context);
        LoadingDialog.timer = timer;
        System.err.println("开始加载");
    }

    public static void closeDialog() {
        if (timer == 0 && loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public static void closeDialogTimer() {
        // Extra calls push the count below zero. From -1 on it never equals zero again, so only a
        // new showDialog resets it.
        --timer;
        System.err.println("剩余加载："+timer);
        if (timer == 0) closeDialog();
    }

}
