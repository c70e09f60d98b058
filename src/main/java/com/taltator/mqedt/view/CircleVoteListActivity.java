/*
 * Shows a paged list of votes for one circle and lets users with create access open the create
 * screen. Requests run on short-lived threads through CircleWebService, and replies come back to
 * the handler on the main thread. onRefresh asks for the first page from offset 0, and onLoadMore
 * asks from the number of votes already held. The handler parses the "Votes" array and passes it
 * to setData, which uses arg2 to decide whether to replace the list or merge into it. A broadcast
 * whose action equals ACTIVITY_NAME triggers a refresh; its receiver is registered in
 * initParameter and released in onDestroy.
 */
package com.taltator.mqedt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleVoteListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.CircleVote;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 五时五议列表
 */
public class CircleVoteListActivity extends ICCActivity implements View.OnClickListener, XListView.IXListViewListener{
    /**
     * Page size for every request; setData also compares each returned page against it to decide
     * whether load-more stays enabled.
     */
    private final int takeNumber = 10;
    /**
     * Used both as the broadcast action this screen listens for and as the "from" extra handed to
     * the create screen.
     */
    private final String ACTIVITY_NAME = "CircleVoteListActivity";
    private XListView xListView;

    private TextView backText;
    private TextView titleText;
    private TextView lisText;

    private int circleID;
    private int userID;
    private int createAccess;

    private List<CircleVote> circleVotes;
    private CircleWebService circleWebService;
    private CircleVoteListAdapter circleVoteListAdapter;
    private RefreshBroadcastReceiver refreshBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list1);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshBroadcastReceiver);
    }

    /**
     * initParameter must run before setView, because setView reads createAccess and wraps
     * circleVotes in the adapter; onRefresh comes last so the adapter already exists when the
     * first reply arrives.
     */
    private void init() {
        initParameter();
        initView();
        setView();
        onRefresh();
    }

    private void initParameter() {
        Intent intent = getIntent();
        // A missing extra yields -1; for createAccess that value is not 1, so the create button
        // stays hidden.
        circleID = intent.getIntExtra("circleID", -1);
        createAccess = intent.getIntExtra("createAccess", -1);

        userID = Launcher.getNowUser().getUserID();
        circleVotes = new ArrayList<>();
        // The service receives this screen's handler; replies are read from the message's arg1,
        // arg2 and obj in handleMessage.
        circleWebService = new CircleWebService(handler);

        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        // Registered here and released in onDestroy.
        registerReceiver(refreshBroadcastReceiver, new IntentFilter(ACTIVITY_NAME));
    }

    private void initView(){
        backText = (TextView)findViewById(R.id.tvLeft);
        titleText = (TextView)findViewById(R.id.tvTitle);
        lisText = (TextView)findViewById(R.id.tvRight);
        xListView = (XListView)findViewById(R.id.list);
    }

    private void setView(){
        backText.setOnClickListener(this);
        titleText.setText("五时五议");
        // Only the value 1 shows and wires the create button; any other value just hides it, and
        // the view keeps its layout space.
        if(1 == createAccess){
            lisText.setText("新建");
            lisText.setOnClickListener(this);
        }else{
            lisText.setVisibility(View.INVISIBLE);
        }

        circleVoteListAdapter = new CircleVoteListAdapter(this, circleVotes);
        xListView.setAdapter(circleVoteListAdapter);
        // Load-more stays off until a reply delivers a full page.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
    }

    /**
     * isRefresh is msg.arg2; the value 1 replaces the held list, and any other value appends only
     * votes not already contained, so contains relies on CircleVote's equals. For example, holding
     * 10 and receiving 10 of which 2 are equal to held ones adds 8, for 18 in total.
     */
    public void setData(int isRefresh, List<CircleVote> list) {

        if(1 == isRefresh){
            // The old list is emptied and then the field is pointed at the new list; the adapter
            // only sees the new list through setList at the end.
            circleVotes.clear();
            circleVotes = list;
            xListView.setRefreshTime(TimeConverter.date2Str(new Date(),"MM-dd HH:mm"));
        }else{
            for(CircleVote circleVote: list){
                if (!circleVotes.contains(circleVote)) {
                    circleVotes.add(circleVote);
                }
            }
        }

        // With a page size of 10, a page of 10 enables pull-to-load, while a page of 7 or 0
        // signals the end and disables it.
        if(takeNumber == list.size()){
            xListView.setPullLoadEnable(true);
        }else{
            xListView.setPullLoadEnable(false);
        }

        circleVoteListAdapter.setList(circleVotes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;

            case R.id.tvRight:
                circleVoteCreate();
                break;
        }
    }

    /*创建五时五议*/
    private void circleVoteCreate() {
        Intent intent = new Intent(this, CircleVoteCreateActivity.class);
        intent.putExtra("from", ACTIVITY_NAME);
        intent.putExtra("circleID", circleID);
        startActivity(intent);
    }

    private class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTIVITY_NAME.equals(intent.getAction())) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Requests offset 0, and the reply is treated as a refresh according to arg2.
        new RefreshCircleVoteListThread().start();
    }

    @Override
    public void onLoadMore() {
        // The offset is read from circleVotes.size() on the worker thread, so it equals the number
        // of votes held when the thread runs.
        new GetCircleVoteListNextThread().start();
    }

    private void stopLoad(){
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * setData and the toasts run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = "";
            // arg1 0 means a server error, 1 means success with a JSONObject in obj, and any other
            // value is treated as a network error.
            switch (msg.arg1) {
                case 0:
                    info = "服务器异常！\n请稍后重新尝试";
                    break;

                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        JSONArray jsonList = json.getJSONArray("Votes");
                        int size = jsonList.length();

                        // This local list shadows the field; setData decides whether it replaces
                        // the field or is merged into it.
                        List<CircleVote> circleVotes = new ArrayList<>();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject array = jsonList.getJSONObject(i);
                                CircleVote circleVote = new CircleVote(array);
                                circleVotes.add(circleVote);
                            }
                        }else {
                            // An empty page still reaches setData, so on a refresh the list is
                            // emptied and load-more is switched off.
                            info = "抱歉，暂无数据！";
                        }

                        setData(msg.arg2, circleVotes);
                    } catch (JSONException e) {
                        // On a parse failure the list stays as it was and an error toast is shown.
                        e.printStackTrace();
                        info = "服务器异常！\n请稍后重新尝试";
                    }
                    break;

                default:
                    info = "网络异常！\n请稍后重新尝试";
                    break;
            }

            // Runs for every outcome so both the refresh and load-more indicators always stop.
            stopLoad();

            // info stays empty only after a non-empty page is parsed, so no toast is shown then.
            if (!info.equals("")) {
                TZToastTool.essential(info);
            }
        }
    };

    private class RefreshCircleVoteListThread extends Thread {
        @Override
        public void run() {
            circleWebService.getCircleVoteListNext(circleID, userID, 0, takeNumber);
        }
    }

    private class GetCircleVoteListNextThread extends Thread {
        @Override
        public void run() {
            circleWebService.getCircleVoteListNext(circleID, userID, circleVotes.size(), takeNumber);
        }
    }
}
