/*
 * Runs continuous high-accuracy location in a background service and rebroadcasts each fix.
 * Binding triggers StartLocation, which starts the location client and sets a repeating wakeup
 * alarm. The alarm's broadcast is caught by alarmReceiver, which restarts location every 5 s. Each
 * AMapLocation reaches onLocationChanged and is passed to handler, which stores the coordinates in
 * the static longitude and latitude and broadcasts them as ACTION_LOCATION. onCreate must run
 * first, since it creates the client, the alarm's PendingIntent and the receiver registration that
 * StopLocation and onDestroy later undo. isServiceWork lets other code check whether the service
 * is running.
 */
package com.taltator.mqedt.control;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zennera.android.api.base.TZApplication;
import com.zennera.android.api.log.TZLog;

import java.util.List;

/**
 * 后台定位服务
 */
public class LocService extends Service implements AMapLocationListener {

    private static final int MSG_LOCATION_START = 0;
    private static final int MSG_LOCATION_FINISH = 1;
    private static final int MSG_LOCATION_STOP = 2;
    /**
     * Period in milliseconds, used both for the client's own interval and for the repeating alarm.
     */
    private static final long REQUEST_TIME = 5 * 1000;

    public static final String SERVICE_NAME = "com.taltator.mqedt.control.LocService";
    public static final String ACTION_LOCATION = "ACTION_LOCATION";
    public static final String ACTION_LOC_START_BIND = "BIND_START_LOC_SERVICE";
    public static final String ACTION_LOC_STOP_BIND = "BIND_STOP_LOC_SERVICE";

    /**
     * Last fix, shared process-wide. Both values are 0.0 until the first result arrives, and every
     * delivered result overwrites them whatever its errorCode.
     */
    public static double longitude = 0.0;
    public static double latitude = 0.0;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private PendingIntent alarmPi = null;
    private AlarmManager alarm = null;
    private static final int alarmInterval = 5 * 1000;
    /**
     * Private action of the alarm broadcast. It pairs the PendingIntent built in onCreate with the
     * filter that alarmReceiver is registered with.
     */
    private String LOCATION_ACTION = "LOCATION";

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each alarm tick asks the client for a location again; the null check skips the call
            // if the client has been cleared.
            if(intent.getAction().equals(LOCATION_ACTION)){
                if (null != locationClient) {
                    locationClient.startLocation();
                }
            }
        }
    };

    /**
     * Created on the thread that builds the service, so location results are processed there.
     * Because dispatchMessage is overridden, every message is handled here directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_START:
                    TZLog.i("开始定位");
                    break;
                case MSG_LOCATION_FINISH:
                    AMapLocation loc = (AMapLocation)msg.obj;
                    Intent locIntent = new Intent();
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    locIntent.putExtra("longitude",loc.getLongitude());
                    locIntent.putExtra("latitude",loc.getLatitude());
                    // getTime is in milliseconds and this extra is whole seconds, so 12,345 ms
                    // becomes 12.
                    locIntent.putExtra("locTime",loc.getTime()/1000);
                    locIntent.putExtra("errorCode",loc.getErrorCode());
                    locIntent.putExtra("errorInfo",loc.getErrorInfo());
                    locIntent.setAction(ACTION_LOCATION);
                    sendBroadcast(locIntent);
                    TZLog.i("定位成功");
                    break;
                case MSG_LOCATION_STOP:
                    TZLog.i("定位停止");
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // 初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次
        locationOption.setOnceLocation(false);
        // 设置定位监听
        locationClient.setLocationListener(this);
        //初始化定位参数
        initOption();

    Intent alarmIntent = new Intent();
    alarmIntent.setAction(LOCATION_ACTION);
    // Uses the same action string as the receiver filter below, which is how alarm ticks reach
    // alarmReceiver.
    alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
    alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

    IntentFilter Locfilter = new IntentFilter();
    Locfilter.addAction(LOCATION_ACTION);
    // Registered here and unregistered in onDestroy, so alarm ticks only restart location while
    // this instance exists.
    registerReceiver(alarmReceiver , Locfilter);
}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动定位
     */
    public void StartLocation(){
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // Starts an immediate request; the alarm then repeats it every REQUEST_TIME on the
        // elapsed-time clock. For example, called at elapsed 10,000 ms, it fires at about 12,000,
        // 17,000, 22,000 and so on.
        locationClient.startLocation();
        handler.sendEmptyMessage(MSG_LOCATION_START);
        if(alarm != null){
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2000L, REQUEST_TIME, alarmPi);
        }
    }

    /**
     * 停止定位
     */
    public void StopLocation(){
        // 停止定位
        locationClient.stopLocation();
        handler.sendEmptyMessage(MSG_LOCATION_STOP);
        if(alarm != null){
            // Cancels by the same PendingIntent made in onCreate, which ends the repeating
            // restarts.
            alarm.cancel(alarmPi);
        }
    }

    /**
     * 定位设置
     */
    private void initOption() {
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        // 设置发送定位请求的时间间隔
        locationOption.setInterval(REQUEST_TIME);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null results are dropped. Others are handed to handler rather than processed on the
        // listener's calling thread.
        if (null != aMapLocation) {
            Message msg = handler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = MSG_LOCATION_FINISH;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before the cleanup below, because StopLocation calls locationClient directly.
        StopLocation();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        if (alarmReceiver != null) {
            this.unregisterReceiver(alarmReceiver);
            // Cleared so a later pass cannot unregister it a second time.
            alarmReceiver = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Location starts as a side effect of binding. The null return gives clients no interface.
        // Nothing here stops location on unbind; only onDestroy does.
        StartLocation();
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public static boolean isServiceWork() {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) TZApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services; an empty list returns false at once.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(100);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            // Matches by fully qualified class name, so SERVICE_NAME must follow any rename or
            // move of this class.
            if (mName.equals(SERVICE_NAME)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
