/*
 * Shows the party-building responsibility menu as a grid of entries, each opening another screen.
 * initParameter builds the eight grid items and the adapter, and initView and setView bind the
 * header and the grid. Each onResume starts a background thread that asks DJZRWebService for
 * pending task counts. The service reports back through handler, whose setData writes three counts
 * onto the first three grid items and redraws the grid. Tapping an item starts its target activity
 * and passes the item's name resource id, so screens shared by several items can tell them apart.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.DJZRGridAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.DJZRWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.AppIco;
import com.taltator.mqedt.model.ICCServer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 党建责任
 */

public class DJZRActivity extends ICCActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private int userID;

    private ArrayList<AppIco> gridItems;
    private DJZRGridAdapter gridAdapter;
    private DJZRWebService djzrWebService;

    private TextView backText;
    private TextView titleText;
    private TextView lisText;
    private GridView gridView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djzr);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the counts are requested again after work done
        // in the screens opened from the grid.
        getData();
    }

    /**
     * Only messages with arg1 equal to 1 are acted on; any other arg1 is ignored, and the grid
     * keeps its previous counts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    setData(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        initParameter();
        initView();
        setView();
    }

    private void initParameter() {
        userID = Launcher.getNowUser().getUserID();

        // 初始化数据源
        gridItems = new ArrayList<AppIco>();
        // The add order below matters, because setData addresses the scheduled, assigned and
        // evaluate task items as indexes 0, 1 and 2. These three all open DJZRTaskListActivity
        // with an initial count of 0 and differ only in name and icon.
        AppIco scheduledTaskItem = new AppIco(DJZRTaskListActivity.class, R.string.djzr_grid_scheduled_task,
                R.drawable.ico_djzr_scheduled_ask, 0);
        AppIco assignedTaskItem = new AppIco(DJZRTaskListActivity.class, R.string.djzr_grid_assigned_task,
                R.drawable.ico_djzr_assigned_ask, 0);
        AppIco evaluateTaskItem = new AppIco(DJZRTaskListActivity.class, R.string.djzr_grid_evaluate_task,
                R.drawable.ico_djzr_evaluate_ask, 0);
        AppIco rankItem = new AppIco(DJRankActivity.class, R.string.djzr_grid_rank, R.drawable.ico_djzr_achievement_ranking);
        AppIco createAssignedTaskItem = new AppIco(DJZRCATaskActivity.class, R.string.djzr_grid_create_assigned_task,
                R.drawable.ico_djzr_create_assigned_ask);
        AppIco debriefingItem = new AppIco(DJZRDebriefingListActivity.class, R.string.djzr_grid_debriefing,
                R.drawable.ico_djzr_defbriefing);
        AppIco scoreItem = new AppIco(DJZRScoreListActivity.class, R.string.djzr_grid_score, R.drawable.ico_djzr_score);
        // 内嵌网页
        AppIco inNewWebItem = new AppIco(HtmlDetailActivity.class, R.string.tv_nxdj_zrsm_app_name, R.drawable.icon_nxdj_zrsm);
        gridItems.add(scheduledTaskItem);
        gridItems.add(assignedTaskItem);
        gridItems.add(evaluateTaskItem);
        gridItems.add(rankItem);
        gridItems.add(createAssignedTaskItem);
        gridItems.add(debriefingItem);
        gridItems.add(scoreItem);
        // 内嵌网页
        gridItems.add(inNewWebItem);

        gridAdapter = new DJZRGridAdapter(this, gridItems);

        // The service is given this handler so that results come back to the UI thread rather than
        // to the worker thread that made the call.
        djzrWebService = new DJZRWebService(handler);
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.tvLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        lisText = (TextView) findViewById(R.id.tvRight);
        gridView = (GridView) findViewById(R.id.djzr_gridView);
    }

    private void setView() {
        backText.setOnClickListener(this);
        titleText.setText("党建责任");
        lisText.setVisibility(View.INVISIBLE);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }


    private void getData() {
        new GetTaskMsgCountThread().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppIco gridItem = (AppIco) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, gridItem.getToClass());

        // The embedded web entry is recognised by its name resource id and gets a title and a page
        // URL; no other entry gets these extras.
        if (R.string.tv_nxdj_zrsm_app_name == gridItem.getNameID()) {
            intent.putExtra("title", gridItem.getTitle());
            intent.putExtra("URL", ICCServer.local("http://203.0.113.10:8084/Tasks/listindex_wap"));
        }

        // Every entry gets its name id, and this is the only thing that separates the three task
        // entries that open the same activity.
        intent.putExtra("actNameID", gridItem.getNameID());

        startActivity(intent);
    }

    //获取任务消息数的线程
    class GetTaskMsgCountThread extends Thread {
        /**
         * Keeps the count request off the UI thread; the result arrives later through handler.
         */
        @Override
        public void run() {
            djzrWebService.getTaskMsgCount(userID);
        }
    }

    private void setData(Message msg) {
        try {
            // msg.obj must be a JSONObject with all three count keys. A missing key throws
            // JSONException, which is logged, and no item changes because all reads happen before
            // any update.
            JSONObject obj = (JSONObject) msg.obj;
            int scheduledTaskMsgCount = obj.getInt("PlanningTaskCount");
            int assignedTaskMsgCount = obj.getInt("AssignedTasksCount");
            int evaluateTaskMsgCount = obj.getInt("EvaluationTaskCount");
            gridItems.get(0).setMsgCount(scheduledTaskMsgCount);
            gridItems.get(1).setMsgCount(assignedTaskMsgCount);
            gridItems.get(2).setMsgCount(evaluateTaskMsgCount);
            gridAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
