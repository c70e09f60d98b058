/*
 * Shows the convenience-service points passed in by the caller and sends the user's choice back.
 * The service type and the point list come from the Intent and feed the adapter. Each row's two
 * buttons return the point's CSID with VIEW_LOCATION or STARTN_NAVIGATION and finish, while both
 * title buttons just finish. onDestroy empties the list and recycles the icon array.
 */
package com.taltator.mqedt.bmfw;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.widget.XListView;

import java.util.ArrayList;

/**
 * 功能：便民服务-列表
 */
public class BMFWListActivity extends ICCActivity {

    /**
     * 可能的结果代码:查看地图位置
     */
    public static final int VIEW_LOCATION = 1;

    /**
     * 可能的结果代码:开始导航
     */
    public static final int STARTN_NAVIGATION = -1;

    /**
     * 无数据提示
     */
    @Bind(R.id.tvAllHint)
    TextView tvAllHint;

    /**
     * 左边标题
     */
    @Bind(R.id.tvLeft)
    TextView tvLeft;

    /**
     * 右边标题
     */
    @Bind(R.id.tvRight)
    TextView tvRight;

    /**
     * 主标题
     */
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    /**
     * 便民服务列表
     */
    @Bind(R.id.xList)
    XListView xList;

    //当前服务类型标识
    private int CSCID;

    //便民服务适配器
    private TZCommonAdapter<Coordinate> mAdapter;

    //服务类型图标
    private TypedArray arrays;

    //便民服务列表
    private ArrayList<Coordinate> coordinateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmfw_list);
        ButterKnife.bind(this);
        // init reads the bound fields, so it has to follow ButterKnife.bind; within it initIntent
        // precedes initView because the adapter and the empty check use CSCID and coordinateList.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initTitle();
        initIntent();
        initView();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        tvTitle.setText("列表");
        tvRight.setText("地图");
    }

    /**
     * 初始化Bundle
     */
    private void initIntent() {
        CSCID = getIntent().getIntExtra("CSCID", 0);
        // This list replaces the initial empty one; the adapter shows this same instance and
        // onDestroy clears it.
        coordinateList = getIntent().getExtras().getParcelableArrayList("coordinateList");
    }

    /**
     * 初始化界面组件
     */
    private void initView() {
        arrays = getResources().obtainTypedArray(R.array.mapIcons);
        mAdapter = new TZCommonAdapter<Coordinate>(this, coordinateList, R.layout.item_bmfw_list) {
            @Override
            public void convert(TZViewHolder holder, final Coordinate coordinate, int position) {
                holder.setText(R.id.tvName, coordinate.getCSName());
                holder.setText(R.id.tvAddress, coordinate.getAddress());
                // The distance is printed with two decimals, e.g. 123.456 becomes "123.46米".
                holder.setText(R.id.tvDistance, String.format("%.2f米", coordinate.getDistance()));
                // Service types start at 1 and the array at 0, so CSCID 3 takes the third mapIcons
                // entry, or 0 if that entry has no resource; every row shares this icon.
                holder.setImageResource(R.id.ivBmfwIcon, arrays.getResourceId(CSCID - 1, 0));
                holder.setOnClickListener(R.id.tvViewLocation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("CSID", coordinate.getCSID());
                        setResult(VIEW_LOCATION, intent);
                        finish();
                    }
                });
                holder.setOnClickListener(R.id.tvStartNavigation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("CSID", coordinate.getCSID());
                        // STARTN_NAVIGATION is -1, equal to Activity.RESULT_OK, and VIEW_LOCATION
                        // is 1; the caller tells the two actions apart only by this code, with
                        // CSID naming the point.
                        setResult(STARTN_NAVIGATION, intent);
                        finish();
                    }
                });
            }
        };
        xList.setAdapter(mAdapter);
        xList.setPullLoadEnable(false);
        xList.setPullRefreshEnable(false);
        // With no points the hint is shown and the list is made INVISIBLE, which unlike GONE keeps
        // its space in the layout.
        if (coordinateList.size() > 0) {
            tvAllHint.setVisibility(View.GONE);
        } else {
            tvAllHint.setVisibility(View.VISIBLE);
            xList.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.tvLeft, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLeft:
            case R.id.tvRight:
                // Both title views close the screen without setResult, so the caller gets
                // RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is emptied before the TypedArray is recycled; arrays must not be read after
        // this.
        coordinateList.clear();
        mAdapter.notifyDataSetChanged();
        arrays.recycle();
    }
}
