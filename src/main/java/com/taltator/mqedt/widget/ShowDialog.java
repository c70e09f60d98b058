/*
 * Shows a loading AlertDialog with a message, shared through one static dialog across every
 * instance so that only one is on screen at a time. loadDialog builds a new dialog only when none
 * is showing. The static closeDialog closes whichever dialog was built last, from any caller.
 */
package com.taltator.mqedt.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;

public class ShowDialog {
    private Activity mActivity;
    /**
     * Static, so a dialog built from one activity can be closed or returned through another
     * instance.
     */
    private static AlertDialog ad;
    public ShowDialog(Activity mActivity){
        this.mActivity=mActivity;
    }
    public AlertDialog loadDialog(String s){
        // While a dialog is showing, the existing one is returned and the new message s is not
        // applied.
        if(ad == null || !ad.isShowing()) {
            View loadingView = mActivity.getLayoutInflater().inflate(R.layout.fullscreen_loading, null);
            TextView tv = (TextView) loadingView.findViewById(R.id.tv_loading);
            tv.setText(s);
            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        ad.dismiss();// 解决back事件
                    }
                    // Returning false passes the key on, so the dialog's own back handling still
                    // runs after the dismiss.
                    return false;
                }
            };

            ad = new AlertDialog.Builder(mActivity)
                    .setView(loadingView)
                    .setOnKeyListener(onKeyListener)
                    .show();

            // Outside touches cannot close it; only back or closeDialog can.
            ad.setCanceledOnTouchOutside(false);
        }
        return ad;
    }
    public static void closeDialog(){
        if(ad!=null){
            ad.dismiss();
        }
    }
}
