/*
 * Runs a one-second patrol timer while bound and submits the latest location to the server on
 * every tenth tick. A receiver registered in onCreate keeps latitude, longitude, locTime, the
 * derived gps and locInfo up to date from "ACTION_LOCATION" broadcasts. Each tick of MyTask, on
 * the executor thread, broadcasts "action.updateUI" with the tick counter, info and locInfo.
 * Results of a submission come back on mHandler and rewrite info, which the next tick then
 * broadcasts. onBind must run before any tick, because it creates both patrolWebService and the
 * executor that onDestroy shuts down.
 */
package com.taltator.mqedt.control;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.taltator.mqedt.model.Gps;
import com.taltator.mqedt.util.GpsUtils;
import com.zennera.android.api.base.TZApplication;
import com.zennera.android.api.log.TZLog;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolService extends Service {
    public static final String ACTION_PATROL_START_BIND = "BIND_START_PATROL_SERVICE";
    public static final String ACTION_PATROL_STOP_BIND = "BIND_STOP_PATROL_SERVICE";
    /**
     * Must equal the fully qualified class name, because isServiceWork compares it with the class
     * names of running services.
     */
    private static final String SERVICE_NAME = "com.taltator.mqedt.control.PatrolService";
    /**
     * Latitude, longitude and locTime stay 0 until a fix arrives, and MyTask skips the upload
     * while any of them is 0.
     */
    private double longitude = 0;
    private double latitude = 0;
    private long locTime = 0;
    /**
     * Broadcast as-is on every tick until the first submission result replaces it in getPatrol.
     */
    private String info = "巡防时间过短！";
    private String locInfo = "";
    private PatrolWebService patrolWebService;
    /**
     * Counted in ticks, not wall time: a tick is one second plus the time run takes, so a slow
     * upload stretches the interval.
     */
    private int SECONDS = 10; //多少秒上传一次定位信息
    private ScheduledThreadPoolExecutor stpe = null;
    private Gps gps;
    /**
     * Starts at 1, so the first broadcast carries time=1 and uploads happen when index is 10, 20,
     * 30 and so on.
     */
    private int index =1;
    //用于接收定位
    private BroadcastReceiver LocReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_LOCATION")) {
                latitude = intent.getDoubleExtra("latitude", 0);
                longitude = intent.getDoubleExtra("longitude", 0);
                locTime = intent.getLongExtra("locTime", 0);
                // gps is recomputed on every fix, including failed ones, and it is gps, not the
                // raw latitude and longitude, that gets uploaded.
                gps = GpsUtils.gcj_To_Gps84(latitude, longitude);
                // A missing errorCode extra defaults to 0 and counts as success, which clears
                // locInfo.
                if (intent.getIntExtra("errorCode", 0) == 0) {
                    locInfo = "";
                } else {
                    locInfo = "定位失败,错误信息：" + intent.getStringExtra("errorInfo");
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        //接收广播
        IntentFilter intentGetLocFilter = new IntentFilter();
        intentGetLocFilter.addAction("ACTION_LOCATION");
        registerReceiver(LocReceiver, intentGetLocFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Built with the default constructor, so it is tied to the looper of the thread that creates
     * the service, and handleMessage runs there even though PatrolWebService sends from the
     * executor thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed call arrives as what -1 and falls to default, so info keeps its
                // previous text.
                case 1: // 巡防记录提交结果
                    getPatrol(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void getPatrol(Message msg) {
        try {
            // msg.obj is the JSON body that PatrolWebService put there; a missing "Status" key
            // throws JSONException and leaves info unchanged.
            JSONObject jsonObject = (JSONObject) msg.obj;
            int status = jsonObject.getInt("Status");
            // Only status 1 counts as a completed patrol; any other value sets the failure
            // message.
            if (1 == status) {
                //完成一次巡防
                info = "恭喜您，完成本次巡防！";
            } else {

                info = "对不起，本次巡防失败！";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断服务是否运行
     *
     * @return 服务是否正在运行
     */
    public static boolean isServiceWork() {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) TZApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 100 running services, so the match is only found if this service is
        // among those returned.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(100);
        if (myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName().toString();
                if (mName.equals(SERVICE_NAME)) {
                    isWork = true;
                    break;
                }
            }
        }
        return isWork;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stpe.shutdown();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns a null binder, so binding clients get no interface; binding only starts the
        // timer.
        patrolWebService = new PatrolWebService(mHandler);

        //每秒调用一次，用于时间调用
        stpe = new ScheduledThreadPoolExecutor(5);
        MyTask task = new MyTask();
        // The first run comes one second after binding, and each later run one second after the
        // previous run finishes.
        stpe.scheduleWithFixedDelay(task, 1l, 1l, TimeUnit.SECONDS);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private class MyTask implements Runnable {
        @Override
        public void run() {
            try {

                Intent intent = new Intent();
                intent.setAction("action.updateUI");
                intent.putExtra("time",index);
                intent.putExtra("info", info);
                intent.putExtra("locInfo", locInfo);
                sendBroadcast(intent);
                if (index % SECONDS == 0) {
                    // All three values must be non-zero, so a fix that lies exactly on latitude or
                    // longitude 0 is also skipped.
                    if ((longitude != 0) && (latitude != 0) && (locTime != 0)) {
                        if(!Launcher.isGuest()){
                            // The SOAP call blocks this executor thread until it responds or its
                            // 10-second timeout expires, delaying the next tick by the same
                            // amount.
                            patrolWebService.getPatrol(Launcher.getNowUser().getUserID(), String.valueOf(gps.getWgLon()), String.valueOf(gps.getWgLat()), locTime);
                        }
                    }
                }
                // Incremented after the broadcast, so the log shows the value the next tick will
                // send.
                index++;
                TZLog.e("dada==", "活动轨迹计时time:" + index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
