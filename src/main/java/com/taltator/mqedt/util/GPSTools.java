/*
 * Tracks the device location through the system LocationManager: initialisation picks the best
 * enabled provider, reads its last known fix and registers locationListener for updates. The
 * listener keeps longitude, latitude and lastLocation current and broadcasts
 * ACTION_LOCATION_CHANGE on each fix. A lazily created shared instance, built without a Context,
 * serves the static getLocation. Last-known reads and listener registration or removal run only
 * after a permission check.
 */
package com.taltator.mqedt.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.zennera.android.api.base.TZApplication;

/**
 * 获取GPS定位工具类
 * 
 */
public class GPSTools {

    private final static String TAG = "GPSTools";
    private static GPSTools instance = null;
    private LocationManager lm;
    private static final int TWO_MINUTES = 2 * 60 * 1000;
    public static final String ACTION_LOCATION_CHANGE = "com.taltator.mqedt.util.GPSTools";
    // 位置更新的最小时间间隔(毫秒)和最小距离(米)
    private static final int MIN_TIME = 10 * 1000;
    private static final int MIN_DISTANCE = 10;
    /**
     * Both stay 0 until the first non-null location reaches updateWithNewLocation.
     */
    private double longitude = 0;
    private double latitude = 0;
    private Context mContext;
    private Location lastLocation;

    private Location gpsLocation; // 有用过GPS，存储GPS定位的数值
    public LocationListener locationListener = new LocationListener() {

        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:    // 无法定位时刷新定位
                    refreshLocation();
                    break;
                default:
                    break;
            }
        }

        public void onProviderEnabled(String provider) { // 定位提供者可用
            refreshLocation();
        }

        public void onProviderDisabled(String provider) { // 定位提供者不可用
            // A null location leaves the stored coordinates untouched, so the last values stay
            // readable after the provider is disabled.
            updateWithNewLocation(null);
        }

        @Override
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
            if (location != null) {
                lastLocation = location;
            }
            // The broadcast carries only the action, and the null permission lets any receiver get
            // it; receivers read the new position through the getters or getLocation.
            Intent intent = new Intent();
            intent.setAction(ACTION_LOCATION_CHANGE);
            TZApplication.getInstance().sendBroadcast(intent, null);
        }

    };
    private String bestProvider;

    public GPSTools() {

        inits();
    }

    public GPSTools(Context ctx) {

        mContext = ctx;
        init(mContext);

    }

    /**
     * Creates the instance with the no-argument constructor, so mContext stays null in it.
     */
    public static GPSTools getInstance() {

        if (instance == null) {
            instance = new GPSTools();
        }

        return instance;
    }

    /**
     * The Context argument is not used here; only the GPSTools(Context) constructor stores it in
     * mContext.
     */
    public void init(Context ctx) {
        inits();
    }

    public void inits() {
        lm = (LocationManager) TZApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // The true flag limits the choice to enabled providers; when none matches getCriteria(),
        // the network provider is used.
        bestProvider = lm.getBestProvider(getCriteria(), true);
        if (bestProvider == null)
            bestProvider = LocationManager.NETWORK_PROVIDER;

        refreshLocation();
    }

    /**
     * 检测定位权限，精确和粗略定位权限都已授予时返回true
     */
    private boolean checkPerission() {
        // Requires both fine and coarse permission, while refreshBestProvider and destroy accept
        // either one.
        return ActivityCompat.checkSelfPermission(TZApplication.getInstance(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(TZApplication.getInstance(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // 定位更新时，记录经纬度
    private void updateWithNewLocation(Location location) {
        if (location != null) { // 定位信息存在
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
    }

    //刷新最后已知的GPS 位置
    public void refreshBestProvider() {
        // Checks permission against mContext, which only the GPSTools(Context) constructor sets. A
        // cached GPS fix both switches bestProvider to GPS and is preferred by refreshLocation.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) { // 有任一定位权限时
            gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) { // 有GPS最后一次定位时，改用GPS定位
                bestProvider = LocationManager.GPS_PROVIDER;
            }
        }
    }

    //刷新定位
    public void refreshLocation() {
        if (checkPerission()) {
            // gpsLocation is filled only by refreshBestProvider; until then the current provider's
            // last known fix is used, which may be null.
            if (gpsLocation != null) { // 判断GPS的最后定位是否存在
                lastLocation = gpsLocation; // 获得最后一次GPS定位的信息
            } else {
                lastLocation = lm.getLastKnownLocation(bestProvider); // 获取当前定位提供者最后一次定位的信息
            }

        }
        if (checkPerission())
            lm.requestLocationUpdates(bestProvider, MIN_TIME, MIN_DISTANCE, locationListener);
        // 每10000毫秒或移动10米则更新一次
    }

    /**
     * 判断GPS是否可用
     */
    public boolean isGPSOpen() {
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** 判断Wi-Fi连接是否可用 **/
    public boolean isWiFiActive() {
        Context context = TZApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Matches networks by the type name "WIFI" and returns on the first connected
                    // one; no connectivity service or no network list gives false.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 返回查询条件
    private Criteria getCriteria() {
        // Consumed by inits() when choosing bestProvider.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置定位的精度
        criteria.setSpeedRequired(false); // 设置对速度的要求
        criteria.setCostAllowed(false); // 不允许产生费用
        criteria.setBearingRequired(false); // 不要求方位信息
        criteria.setAltitudeRequired(false); // 不查询海拔信息
        criteria.setPowerRequirement(Criteria.POWER_HIGH); //对电量的要求
        return criteria;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * 获取Location
     */
    public static Location getLocation() {
        // Returns null when permission was missing or no provider had a last known or new fix yet.
        return getInstance().getLastLocation();
    }

    /**
     * 获取LastLocation
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * 注销LocationListener
     */
    public void destroy() {
        // Same either-permission check as refreshBestProvider, also against mContext; when it
        // fails the listener stays registered.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            lm.removeUpdates(locationListener);
    }
}
