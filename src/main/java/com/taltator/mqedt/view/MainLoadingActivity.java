/*
 * Shows the loading layout and closes itself 2000 ms after creation through a Timer task, and
 * onDestroy cancels that Timer. initBroadcast holds a second way to close: counting broadcasts on
 * BROAD_CAST down from LOADING_NUM.
 */
package com.taltator.mqedt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面加载
 *
 */
public class MainLoadingActivity extends ICCActivity {

    public static final String BROAD_CAST = "com.taltator.mqedt.MLOAD";
    private static final int LOADING_NUM = 2;
    /**
     * Static, so the count carries over between instances and is never reset to LOADING_NUM.
     */
    private static int num = LOADING_NUM;

    private BroadcastReceiver mReceiver;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_main);


        //2秒后关闭加载页面
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        // The task runs finish on the Timer's own thread once, after 2000 ms.
        mTimer.schedule(task, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

    }

    private void init() {
        initBroadcast();
    }

    private void initBroadcast() {
        // A count already at zero from earlier broadcasts finishes at once, but the receiver is
        // still registered below.
        if (num <= 0) {
            finish();
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Starting from 2, the second broadcast brings num to 0 and finishes the screen.
                num--;
                if (num <= 0) {
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(BROAD_CAST);
        registerReceiver(mReceiver, intentFilter);
    }
}
