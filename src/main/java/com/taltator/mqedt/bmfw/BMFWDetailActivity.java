/*
 * Shows points of one category on a map around the user's current position and plans a walking
 * route to one of them. onCreate reads the title and CSCID extras and sets up the AMap. Turning on
 * the location layer makes the map call activate, which starts the location client. The first good
 * fix draws the user's marker and circle, passes CSCID and the coordinates to
 * bmfwWebService.getService on a worker thread, and stops locating. The handler then fills the
 * parallel lists coordinateList and latLngList and adds one marker per point. A tap on a marker's
 * snippet, or a choice returned from BMFWListActivity, starts an asynchronous walking-route
 * search, and its result replaces everything on the map with the route.
 */
package com.taltator.mqedt.bmfw;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own location source, location listener, marker and info-window handler, and
 * route-search listener, so all these callbacks share the fields below.
 */
public class BMFWDetailActivity extends ICCActivity implements LocationSource,
        AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    @Bind(R.id.mvMap)
    MapView mvMap;
    @Bind(R.id.ivRefresh)
    ImageView ivRefresh;
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private Marker myMarker;
    private Marker lastMarker;
    /**
     * markers[i], latLngList.get(i) and coordinateList.get(i) describe the same point;
     * viewLocation and startNavigation look up by index and rely on the three staying aligned.
     */
    private Marker[] markers;
    private Circle myCircle;
    private LatLng myLatLng;
    /**
     * TIME is the interval between fixes in milliseconds. MY_RADIUS is in metres, the unit the
     * circle radius takes.
     */
    private static final long TIME = 10000;
    private static final double MY_RADIUS = 1000;
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    private ArrayList<Coordinate> coordinateList = new ArrayList<>();
    private BMFWWebService bmfwWebService;
    private int CSCID;// 类别
    private String title;
    private RouteSearch mRouteSearch;
    private WalkRouteResult mWalkRouteResult;
    private LatLonPoint mStartPoint;//起点
    private LatLonPoint mEndPoint;//终点
    private final int ROUTE_TYPE_WALK = 3;
    /**
     * Walk-route error code that counts as success; any other code is shown to the user in a
     * toast.
     */
    private static final int SUCCESS_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmfw_detail);
        ButterKnife.bind(this);
        // MapView needs its lifecycle forwarded, starting here and continuing in onResume,
        // onPause, onSaveInstanceState and onDestroy. This call must follow ButterKnife.bind,
        // which assigns mvMap.
        mvMap.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initIntent();
        initTitle();
        initView();
    }

    /**
     * 初始化跳转参数
     */
    private void initIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        CSCID = intent.getIntExtra("CSCID", 0);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tvTitle.setText(title);
        tvRight.setText("列表");
    }

    /**
     * 初始化View
     */
    private void initView() {
        if (aMap == null) {
            aMap = mvMap.getMap();
            setUpMap();
        }
    }

    /**
     * 设置 一些 amap 的属性
     */
    private void setUpMap() {
        // The loading dialog stays up until getData, a failing handler message or a location error
        // closes it.
        DialogUtil.showDialog(this, "加载中...");
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setScaleControlsEnabled(false);// 去除比例尺
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
        aMap.getUiSettings().setZoomGesturesEnabled(true);// 设置缩放手势
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏定位按钮
        // Turning on the location layer makes the map call activate with its own listener, and
        // that call is what starts locating.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);//路线规划
        // Fixed starting view, shown until the first fix moves the camera.
        LatLng centerLatLng = new LatLng(30.238348, 120.160922);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerLatLng));
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once, and a later activate only swaps in the new listener.
        // deactivate destroys the client and sets it to null, so the next activate builds a new
        // one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 非单次定位
            mLocationOption.setOnceLocation(false);
            // 间隔定位
            mLocationOption.setInterval(TIME);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // Error code 0 means success. On any other code the dialog is closed here because no
            // data request will follow.
            if (aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 定位当前位置，开启定位图层
                myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                addMyLatLng();
            } else {
                DialogUtil.close();
                showInfo(String.format("定位失败！\n失败原因：%s", aMapLocation.getErrorInfo()));
            }
        }
    }

    /**
     * 增加 myLatLng 到地图
     */
    private void addMyLatLng() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        if (myLatLng != null) {
            addMyMarkerToMap();
            initData();
            // Locating stops after the first good fix. refreshLocation restarts it to get one more
            // fix and reload the data.
            mlocationClient.stopLocation();
        }
    }

    /**
     * 增加 myMarker 到地图指定位置
     */
    private void addMyMarkerToMap() {
        // The previous marker and circle are removed first so that a new fix shows only one of
        // each.
        if (myMarker != null && myCircle != null) {
            myMarker.remove();
            myCircle.remove();
        }
        myMarker = aMap.addMarker(new MarkerOptions().position(myLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ico_bmfw_me)))
                .draggable(false));
        myCircle = aMap.addCircle(new CircleOptions()
                .center(myLatLng)
                .radius(MY_RADIUS)
                .strokeColor(Color.argb(50, 1, 1, 1))
                .fillColor(Color.argb(50, 1, 1, 1))
                .strokeWidth(5));
        // The bounds use four points one radius away to the north, east, south and west, so the
        // camera fits the whole 1000 m circle with 40 px of padding. MY_RADIUS / 1000 converts
        // metres to the kilometres getLatlng expects.
        LatLng northLatLng = getLatlng(MY_RADIUS / 1000, myLatLng, 0);
        LatLng eastLatLng = getLatlng(MY_RADIUS / 1000, myLatLng, 90);
        LatLng southLatLng = getLatlng(MY_RADIUS / 1000, myLatLng, 180);
        LatLng westLatLng = getLatlng(MY_RADIUS / 1000, myLatLng, 270);
        LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(northLatLng)
                .include(eastLatLng)
                .include(southLatLng)
                .include(westLatLng)
                .build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 40));// 设置显示包含myLatLng、半径为MY_RADIUS的圆的最大区域
    }

    /**
     * 初始化数据
     */
    private void initData() {
        bmfwWebService = new BMFWWebService(handler);
        // bmfwWebService was given the main-thread handler declared below. myLatLng is read when
        // the task runs, not when it is queued.
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                bmfwWebService.getService(CSCID, myLatLng.longitude, myLatLng.latitude);
            }
        });
    }

    /**
     * 获取站点数据
     */
    private void getData(Message msg) {
        DialogUtil.close();
        try {
            // msg.obj must be a JSONObject holding a CoordinateList array. Each element becomes a
            // Coordinate and a LatLng, appended at the same index of the two lists. The lists are
            // appended to, not replaced, so refreshLocation clears them before a new request.
            JSONObject body = (JSONObject) msg.obj;
            JSONArray stations = body.getJSONArray("CoordinateList");
            for (int i = 0; i < stations.length(); i++) {
                JSONObject jsonObject = stations.getJSONObject(i);
                Coordinate coordinate = new Coordinate(jsonObject);
                coordinateList.add(coordinate);
                LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                latLngList.add(latLng);
            }
            // An empty array leaves only the user's marker on the map and shows a toast instead.
            if (latLngList.size() > 0) {
                addDataMarkersToMap();
            } else {
                showInfo("您附近没有相关站点哦！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error is thrown before any station marker is added, and clearing both lists
            // together keeps them the same length.
            latLngList.clear();
            coordinateList.clear();
            showInfo("获取数据失败！");
        }
    }

    /**
     * 添加站点Markers
     */
    private void addDataMarkersToMap() {
        int length = latLngList.size();
        // A new array replaces the old one on each call, so after refreshMap runs aMap.clear the
        // array again holds live markers matching the lists.
        markers = new Marker[length];
        TypedArray ta = getResources().obtainTypedArray(R.array.mapIcons);
        for (int i = 0; i <= length - 1; i++) {
            // Every marker gets the same icon, entry CSCID - 1 of mapIcons; for example CSCID 3
            // uses index 2, and getResourceId gives 0 if that entry is not a resource. The snippet
            // text becomes the tappable line in render.
            markers[i] = aMap.addMarker(new MarkerOptions()
                    .position(latLngList.get(i))
                    .title("名称：" + coordinateList.get(i).getCSName())
                    .snippet("开始导航")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    ta.getResourceId((CSCID - 1), 0)))));
        }
        // The TypedArray must be recycled once every icon in the loop has been decoded.
        ta.recycle();
    }

    @OnClick({R.id.ivRefresh, R.id.tvLeft, R.id.tvRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRefresh://刷新
                refreshLocation();
                break;
            case R.id.tvLeft://退出
                finish();
                break;
            case R.id.tvRight://查看列表
                Intent intent = new Intent(this, BMFWListActivity.class);
                Bundle bundle = new Bundle();
                // The list screen receives the whole coordinateList as a Parcelable list, plus
                // CSCID. Its choice comes back through onActivityResult.
                bundle.putParcelableArrayList("coordinateList", coordinateList);
                bundle.putInt("CSCID", CSCID);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code chooses the action, not requestCode. RESULT_OK starts navigation to
        // point CSID, 1 shows its location, and a missing CSID reads as 0.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int CSID = bundle.getInt("CSID", 0);
                switch (resultCode) {
                    case RESULT_OK://启动导航
                        startNavigation(CSID);
                        break;
                    case 1://查看位置
                        viewLocation(CSID);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 启动导航
     */
    private void startNavigation(int CSID) {
        mStartPoint = new LatLonPoint(myLatLng.latitude, myLatLng.longitude);
        // The loop does not stop at a match, so the last coordinate with this CSID sets the end
        // point. If none matches, mEndPoint keeps its previous value.
        for (int i = 0; i <= latLngList.size() - 1; i++) {
            if (CSID == coordinateList.get(i).getCSID()) {
                mEndPoint = new LatLonPoint(coordinateList.get(i).getLatitude(), coordinateList.get(i).getLongitude());
            }
        }
        searchRouteResult(ROUTE_TYPE_WALK, RouteSearch.WalkDefault);
    }

    /**
     * 查看站点位置
     */
    private void viewLocation(int CSID) {
        // The map is rebuilt first so that markers holds live markers and the handlers replaced by
        // a route search are restored. The first matching index then selects that marker exactly
        // as a tap would.
        refreshMap();
        for (int i = 0; i <= latLngList.size() - 1; i++) {
            if (CSID == coordinateList.get(i).getCSID()) {
                onMarkerClick(markers[i]);
                break;
            }
        }
    }

    /**
     * 刷新地图
     */
    private void refreshMap() {
        // aMap.clear removes every overlay, including a drawn route. The user's marker, circle and
        // point markers are then added back from the kept lists.
        aMap.clear();
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        addMyMarkerToMap();
        addDataMarkersToMap();
    }


    /**
     * 刷新我的位置
     */
    private void refreshLocation() {
        DialogUtil.showDialog(this, "加载中...");
        latLngList.clear();
        coordinateList.clear();
        // With the lists and map emptied, the next fix passes through onLocationChanged and
        // addMyLatLng again, which redraws everything and requests the data afresh.
        aMap.clear();
        mlocationClient.startLocation();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tap on the user's own marker, matched by position, changes nothing and is not
        // remembered as the last selection.
        if (marker.getPosition().equals(myMarker.getPosition())) {
        } else {
            // A tap on a different point marker gives it the selected icon, shows its info window,
            // and restores the normal icon on the previous selection. Tapping the same marker
            // again does nothing.
            if (lastMarker == null || !lastMarker.equals(marker)) {
                changeInco(R.array.mapSelectedIcons, marker);
                marker.showInfoWindow();
                if (lastMarker != null && !lastMarker.equals(myMarker)) {
                    changeInco(R.array.mapIcons, lastMarker);
                }
            }
        }
        if (!marker.getPosition().equals(myMarker.getPosition())) {
            lastMarker = marker;
        }
        // Returning true marks the tap as handled, so the map skips its default marker-click
        // behaviour.
        return true;
    }

    // 监听点击 infoWindow 窗口事件回调
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * 定制InfoWindow的样式
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // A new view is inflated on every call. Because this method returns a view,
        // getInfoContents is not consulted.
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 监听自定义 infoWindow 窗口的 infocontents 事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 渲染
     */
    private void render(final Marker marker, View view) {
        // Title part
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.tvTitle));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleUi.setTextSize(14);
            titleUi.setText(titleText);
        } else {
            titleUi.setText("");
        }

        // Snippet part
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.tvSnippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetUi.setTextSize(13);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
        // Tapping the snippet plans a walking route from the user's last fix to this marker's
        // position; the result arrives later in onWalkRouteSearched.
        snippetUi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStartPoint = new LatLonPoint(myLatLng.latitude, myLatLng.longitude);
                mEndPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
                searchRouteResult(ROUTE_TYPE_WALK, RouteSearch.WalkDefault);
            }
        });
    }


    private void searchRouteResult(int routeType, int mode) {
        // While a route is shown, marker taps and info windows fall back to the map's defaults.
        // refreshMap and addMyLatLng put this activity's handlers back.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // Without a fix there is no start point, so no search is made.
        if (mStartPoint == null) {
            showInfo("定位中，稍后再试...");
        } else {
            if (mEndPoint == null) {
                showInfo("终点未设置");
            }
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
            // Only walking routes are requested; the bus, drive and ride callbacks are left empty.
            if (routeType == ROUTE_TYPE_WALK) {// 步行路线规划
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
                mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }
        }
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // The map is cleared before the error check, so even a failed search removes the point
        // markers. Refreshing, or viewing a location from the list, draws them again.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == SUCCESS_CODE) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    // Only the first path is drawn. The overlay is built from it and the result's
                    // start and target positions, and zoomToSpan then fits the camera to the
                    // route.
                    WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                } else {
                    showInfo("对不起，没有搜索到相关数据！");
                }
            } else {
                showInfo("对不起，没有搜索到相关数据！");
            }
        } else {
            showInfo(String.format("未知错误，请稍后重试!错误码为:%d", errorCode));
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    /**
     * 收到消息后处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created without a Looper during construction, this handler runs on the main thread
            // and may touch the UI. what 1 carries the JSON body for getData; -1 and any other
            // value close the dialog and show different failure toasts.
            switch (msg.what) {
                case 1:
                    getData(msg);
                    break;
                case -1:
                    DialogUtil.close();
                    showInfo("获取数据失败！");
                    break;
                default:
                    DialogUtil.close();
                    showInfo("网络异常！\n请稍后重新尝试");
                    break;
            }
        }
    };

    /**
     * 显示消息
     */
    private void showInfo(String info) {
        TZToastTool.essential(info);
    }

    /**
     * 改图标
     */
    private void changeInco(int typeArray, Marker marker) {
        // Called with mapSelectedIcons to mark a selection and with mapIcons to restore it. Both
        // arrays are indexed by CSCID - 1, as in addDataMarkersToMap.
        TypedArray ta = getResources().obtainTypedArray(typeArray);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                ta.getResourceId((CSCID - 1), 0))));
        ta.recycle();
    }

    /**
     * 获取指定角度经过距离后所得新经纬度
     *
     * @param distance ：距离 单位km
     * @param latLng   ：LatLng对象
     * @param angle    ： 角度
     */
    private LatLng getLatlng(double distance, LatLng latLng, double angle) {
        // Flat-earth approximation: one degree of latitude is taken as 111 km, and a degree of
        // longitude shrinks by cos(latitude). The angle is clockwise from north. For example, 1 km
        // at angle 0 adds 1/111 ≈ 0.00901° of latitude, and 1 km at angle 90 from latitude 30°
        // adds 0.00901 / 0.866 ≈ 0.0104° of longitude.
        double kmPerDegree = 111;
        double newLatitude = latLng.latitude + Math.cos(angle * Math.PI / 180) * distance / kmPerDegree;
        double newLongitude = latLng.longitude + Math.sin(angle * Math.PI / 180) * distance / kmPerDegree / Math.cos(latLng.latitude * Math.PI / 180);
        return new LatLng(newLatitude, newLongitude);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mvMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped and destroyed here as well, because deactivate is the
        // only other place that releases it.
        mvMap.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }
}
