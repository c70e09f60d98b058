/*
 * Runs a patrol screen: one toggle button broadcasts start or stop actions for the patrol service,
 * and a label shows elapsed patrol time from "action.updateUI" broadcasts. onCreate calls init,
 * which sets up the title bar, shows the current user's nickname and registers UpdateUIReceiver;
 * onDestroy unregisters it. The click handler and the receiver share isStart and info. The
 * receiver keeps the latest info text, and pressing stop shows it as a toast. Any broadcast with a
 * nonzero time puts the button back into its running state.
 */
package com.taltator.mqedt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.GPSTools;
import com.zennera.android.api.log.TZLog;
import com.zennera.android.api.log.TZToastTool;

/**
 * 巡防
 */

public class PatrolActivity extends ICCActivity implements View.OnClickListener {

    private TextView tvPatrolTime = null;

    /**
     * Latest "info" text from an update broadcast; an empty string means there is nothing to show
     * when the patrol is stopped.
     */
    private String info = "";
    private boolean isStart = false;
    private GPSTools gpsTools = new GPSTools();

    public static final String ACTION_UPDATEUI = "action.updateUI";
    private Button mTogBtn;

    /**
     * Seconds per hour and per minute, used by getTimeStr to split a count of seconds.
     */
    private static final int HOURS = 60 * 60;
    private static final int MINUATE = 60;
    public static final int ERR_NET = -1;
    public static final int HANDLE_OK = 1;

    /**
     * Registered in init and unregistered in onDestroy, so the two calls must stay paired.
     */
    UpdateUIReceiver updateUIReceiver;


    //----------------------------------------Activity生命周期 START----------------------------------------//


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol);
        init();
    }


    //----------------------------------------Activity生命周期 END----------------------------------------//


    //----------------------------------------界面初始化 START----------------------------------------//

    private void initTitle() {
        TextView tvBack = (TextView) this.findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        TextView tvList = (TextView) this.findViewById(R.id.tvRight);

        tvTitle.setText("巡防");
        tvList.setVisibility(View.INVISIBLE);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        initTitle();
        tvPatrolTime = (TextView) findViewById(R.id.tvPatrolTime);
        TextView tvPatrolName = (TextView) findViewById(R.id.tvPatrolName);
        mTogBtn = (Button) findViewById(R.id.mTogBtn);
        tvPatrolName.setText(Launcher.getNowUser().getNickName());

        mTogBtn.setOnClickListener(this);

        //注册updateUIReceiver接收器，用来更新UI
        IntentFilter UIfilter = new IntentFilter();
        UIfilter.addAction(ACTION_UPDATEUI);
        updateUIReceiver = new UpdateUIReceiver();
        // The receiver is registered only while this screen exists, so updates sent after
        // onDestroy do not reach the label.
        registerReceiver(updateUIReceiver, UIfilter);
    }

    //----------------------------------------界面初始化 End----------------------------------------//


    //----------------------------------------View Event START----------------------------------------//

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTogBtn:
                // The button label is the toggle state. The text "开始" means stopped, so this text
                // and the texts set here and in the receiver must match exactly.
                if (mTogBtn.getText().equals("开始")) {
                    TZLog.i("开始");
                    mTogBtn.setText("结束");
                    isStart = true;
                    //启动服务
                    Intent startPatrolIntent = new Intent();
                    startPatrolIntent.setAction("BIND_START_PATROL_SERVICE");
                    // The service is started and stopped only through these broadcast action
                    // strings; the activity holds no reference to it.
                    sendBroadcast(startPatrolIntent);
                } else {
                    TZLog.i("结束");
                    mTogBtn.setText("开始");
                    isStart = false;

                    Intent stopPatrolIntent = new Intent();
                    stopPatrolIntent.setAction("BIND_STOP_PATROL_SERVICE");
                    sendBroadcast(stopPatrolIntent);

                    // On stop, the last info message from the receiver (possibly rewritten there)
                    // is shown as a toast.
                    if (!info.equals("")) {
                        showInfo(info);
                    }
                }
                break;
        }
    }

//----------------------------------------View Event End----------------------------------------//


    //----------------------------------------Class Tools START----------------------------------------//

    public String getTimeStr(long t) {
        // t is in seconds. For example, 3725 gives h = 1, m = (3725 % 3600) / 60 = 2 and s = 5,
        // which is "01:02:05"; hours above 99 print with more digits.
        StringBuilder sb = new StringBuilder();
        long h = t / HOURS;
        long m = t % HOURS / MINUATE;
        long s = t % MINUATE;
        sb.append(timeFormat(h)).append(":")
                .append(timeFormat(m)).append(":")
                .append(timeFormat(s));
        return sb.toString();
    }

    private String timeFormat(long num) {
        // %02d pads to at least two digits and leaves larger numbers unchanged.
        return String.format("%02d", num);
    }

    private void showInfo(String info) {
        TZToastTool.essential(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateUIReceiver);
        // No stop broadcast is sent here, so a running patrol keeps going after the screen closes,
        // and the user is told so.
        if (this.isStart) {
            showInfo("巡防切换至后台");
        }
    }

    //----------------------------------------Class Tools END----------------------------------------//


    //----------------------------------------Inner Class START----------------------------------------//


    /*
     * 定位广播接收器
     */
    private class UpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each update broadcast must carry extras with an int "time" and the strings "info"
            // and "locInfo", because all three are dereferenced without null checks.
            long lastTime = intent.getExtras().getInt("time");
            info = intent.getStringExtra("info");
            String locInfo = intent.getStringExtra("locInfo");
            // A nonzero elapsed time means a patrol is under way, so a reopened screen restores
            // the "结束" state.
            if (lastTime != 0) {
                isStart = true;
                mTogBtn.setText("结束");
            }

            tvPatrolTime.setText(getTimeStr(lastTime));
            if (!locInfo.equals("")) {
                showInfo(locInfo);
            }
            // If the service reports the patrol as too short but at least 5 seconds have passed,
            // the stored message becomes the location-failure text that stopping will show.
            if (info.equals("巡防时间过短！")) {
                if (lastTime >= 5) {
                    info = "定位获取失败，巡防失败！";
                }
            }
        }

    }
//----------------------------------------Inner Class END----------------------------------------//


}
