/*
 * Shows the route recorded for one task on an AMap 2D map, next to the task's name, times,
 * duration and distance taken from the launching Intent. onCreate binds the views, sets up the
 * map, fills the text fields and starts a thread that asks ZMXFWebService for the task's
 * locations. The service holds the main-thread handler, and on an OK message the handler passes
 * control to getList. getList turns the JSON into points in latLngList, and initLine then draws
 * markers and a line and fits the camera to the points.
 */
package com.taltator.mqedt.zmxf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.taltator.mqedt.R;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDetailActivity extends Activity implements View.OnClickListener, AMap.OnMapLoadedListener {
    @Bind(R.id.tvTaskName)
    TextView tvTaskName;
    @Bind(R.id.tvTaskStartTime)
    TextView tvTaskStartTime;
    @Bind(R.id.tvTaskStopTime)
    TextView tvTaskStopTime;
    @Bind(R.id.tvTaskTimeCount)
    TextView tvTaskTimeCount;
    @Bind(R.id.tvTaskDistance)
    TextView tvTaskDistance;
    @Bind(R.id.tvLeft)
    TextView tvLeft;

    private MapView mapView;
    private AMap aMap;

    /**
     * These are the extra keys that initData reads; a launching Intent must use these exact
     * strings as they stand, or the fields fall back to their defaults.
     */
    public static final String KEY_TASK_ID = "taskID";
    public static final String KEY_TASK_NAME = "taskName";
    public static final String KEY_START_TIME = "stratTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_HONOUR_DURATION = "honourDuration";
    public static final String KEY_DISTANCE = "sportDistance";

    private ZMXFWebService zmxfWebService;

    private int taskID;
    private ArrayList<LatLng> latLngList = new ArrayList<>();

    /**
     * These are Message.what codes; handleMessage tests only OK, so ERR and every other value lead
     * to the failure toast.
     */
    public static final int OK = 1;
    public static final int ERR = -1;

    /**
     * The flag is written in onDestroy and read in handleMessage, and both run on the main thread.
     */
    private boolean destroyed = false;

    /**
     * Created on the main thread, so handleMessage runs there and may touch the map. Only what ==
     * OK draws the route; any other code shows the failure toast. Replies after onDestroy are
     * dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case OK:
                    getList(msg);
                    break;
                default:
                    TZToastTool.essential("轨迹数据加载失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        // bind must come after setContentView so that the views it looks up exist, and the map
        // must receive the saved state before it is used.
        ButterKnife.bind(this);
        mapView = (MapView) findViewById(R.id.mvMap);
        mapView.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        // initAMap runs first so that aMap is set before initData starts the request whose reply
        // draws on the map.
        initAMap();
        initData();
        initTitle();
    }

    private void initData() {
        Intent intent = getIntent();
        // If the extra is missing, taskID becomes 0, and that 0 is still passed to the service.
        taskID = intent.getIntExtra(KEY_TASK_ID, 0);
        tvTaskName.setText(intent.getStringExtra(KEY_TASK_NAME));
        tvTaskStartTime.setText(intent.getStringExtra(KEY_START_TIME));
        tvTaskStopTime.setText(intent.getStringExtra(KEY_END_TIME));
        // For example, a honourDuration of "45" shows "45分钟", and a distance extra of 1200 shows
        // "1200米"; a missing distance shows "0米".
        tvTaskTimeCount.setText(String.format("%s分钟", intent.getStringExtra(KEY_HONOUR_DURATION)));
        tvTaskDistance.setText(String.format("%d米", intent.getIntExtra(KEY_DISTANCE, 0)));
        zmxfWebService = new ZMXFWebService(handler);
        getLocations();
    }

    private void getLocations() {
        // The service call runs on a new Thread so that it does not block the main thread, and its
        // return value is not used.
        new Thread() {
            @Override
            public void run() {
                zmxfWebService.getVolunteerTrajectoryLocations(taskID);
            }

        }.start();
    }

    private void initTitle() {
        TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        // setOnClickListener replaces the debouncing listener that the binder attached, so back
        // clicks reach onClick directly.
        tvLeft.setOnClickListener(this);
        tvTitle.setText(R.string.zmxf_route_detail_title);
        tvRight.setVisibility(View.INVISIBLE);
    }

    private void initAMap() {
        // The null check keeps setUpMap from running more than once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 画出线
     */
    private void initLine() {
        // This needs at least one point, and getList calls initLine only when latLngList is not
        // empty.
        aMap.addMarker(new MarkerOptions().position(latLngList.get(0)).icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.ico_route_result_start_point))));

        // A single point gets no line, so its start and end markers sit on the same spot.
        if (latLngList.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngList).color(Color.rgb(9, 129, 240)).width(6);

            aMap.addPolyline(polylineOptions);
        }

        aMap.addMarker(new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.ico_route_result_end_point))));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds cover every point in list order, and 20 is the padding left around them when
        // the camera is moved.
        for (int i = 0; i <= latLngList.size() - 1; i++) {
            builder.include(latLngList.get(i));
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }

    private void setUpMap() {
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setLogoPosition(0);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setOnMapLoadedListener(this);

        // This fixed centre is shown until a route is drawn, when initLine's moveCamera replaces
        // it.
        LatLng centerLatLng = new LatLng(30.238348, 120.160922);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerLatLng));
    }

    @Override
    public void onMapLoaded() {

    }

    //获取json
    private void getList(Message msg) {
        try {
            // msg.obj must be a JSONObject with a "Locations" array. On a JSONException the error
            // is logged, the failure toast is shown and the map keeps its current view. Points are
            // appended to any already in latLngList.
            JSONArray json = ((JSONObject) msg.obj).getJSONArray("Locations");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                // Only each entry's latitude and longitude are kept, so array order decides which
                // point gets the start marker and which gets the end marker.
                LocationBean locations = new LocationBean(jsonObject);
                LatLng latLng = new LatLng(locations.getLatitude(), locations.getLongitude());
                latLngList.add(latLng);
            }
            // An empty Locations array draws nothing and shows no toast, so the default view
            // stays.
            if (latLngList.size() > 0) {
                initLine();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TZToastTool.essential("轨迹数据加载失败");
        }
    }


    @OnClick(R.id.tvLeft)
    @Override
    public void onClick(View v) {
        // Only tvLeft is handled, and it closes the screen; any other id does nothing.
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that any handler message processed from here
        // on returns early, before it can touch mapView, which is destroyed next.
        destroyed = true;
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }
}
