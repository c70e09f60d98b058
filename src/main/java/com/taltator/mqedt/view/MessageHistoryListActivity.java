/*
 * Shows the message history of one type, chosen by the "typeID" extra with a default of 1, under
 * the title given in "typeName". A single-thread pool runs MessageWebService calls. Replies come
 * back to the handler, which on success replaces or appends to mms according to msg.what, then
 * hides the header and footer loading views again. Scrolling that stops at the top reloads from
 * offset 0, and stopping at the end asks for the next page with mms.size() as the offset.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.MessageHistoryAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.MessageWebService;
import com.taltator.mqedt.control.WebServiceHandler;
import com.taltator.mqedt.model.MessageHistory;
import com.taltator.mqedt.model.MessageType;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHistoryListActivity extends ICCActivity implements AbsListView.OnScrollListener{

    /**
     * Values of msg.what the handler reads: the first replaces the shown list, the second appends
     * to it.
     */
    public static final int HANDLE_MESSAGE_HISTORY_PRE = 0x01;
    public static final int HANDLE_MESSAGE_HISTORY_NEXT = 0x02;
    /**
     * One thread, so requests run one at a time in the order they were submitted.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(1);
    private MessageWebService webService;

    private MessageType type;
    
    private List<MessageHistory> mms = new ArrayList<>();
    /**
     * Last visible ListView position, header and footer included; written by onScroll and read
     * when scrolling stops.
     */
    private int visibleLastIndex = 0;
    private MessageHistoryAdapter adapter;
    private View moreView;//用于定义“加载更多”视图
    private View preView;//用于定义顶部刷新视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history_list);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops new submissions; a request already queued still runs.
        pool.shutdown();
        super.onDestroy();
    }
    /**
     * 初始化控件
     */
    private void init() {
        initTitle();
        initIntent();
        adapter = new MessageHistoryAdapter(this, mms);

        ListView lvMyMessage = (ListView) findViewById(R.id.lvMyMessage);

        moreView = View.inflate(this, R.layout.view_list_more, null);
        preView = View.inflate(this, R.layout.view_list_pre, null);

        //添加底部和顶部视图
        lvMyMessage.addFooterView(moreView);
        lvMyMessage.addHeaderView(preView);

        lvMyMessage.setAdapter(adapter);
        lvMyMessage.setOnScrollListener(this); //添加滑动的监听

        webService = new MessageWebService(handler);
        // Hides both loading views first; preTaskList then shows the header for the initial load.
        hideMoreView();

        preTaskList();//从后台获取数据
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText(getIntent().getStringExtra("typeName"));
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHistoryListActivity.this.finish();
            }
        });
    }

    private void initIntent(){
        int typeID = getIntent().getIntExtra("typeID", 1);
        type = MessageType.getforID(typeID);
    }
    
    public void setList(List<MessageHistory> list) {
    	// Replaces the reference, so later addList calls append into the list this reply produced.
    	mms = list;
        adapter.setList(mms);
    }

    public void addList(List<MessageHistory> list) {
    	// Skips messages already present by equals, so a reloaded page does not duplicate rows.
    	for(MessageHistory msg : list){
    		if(!mms.contains(msg)){
    			mms.add(msg);
    		}
    	}
        adapter.setList(mms);
    }

    public void setMax(int max) {
        // Only a maximum of 0 has an effect: a toast that there is no data.
        if (max == 0) {
            TZToastTool.essential("暂无数据");
        }
    }

    private WebServiceHandler handler = new WebServiceHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Only arg1 == 1 is handled; any other value leaves the list unchanged and the loading
            // views showing.
            switch (msg.arg1) {
                case 1:
                    List<MessageHistory> messageHistories = new ArrayList<>();
                    try {
                        JSONObject body = (JSONObject) msg.obj;
                        // On a JSON error the list stays empty, so a replace reply clears the
                        // shown messages.
                        messageHistories = body2all(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case HANDLE_MESSAGE_HISTORY_PRE:
                            setList(messageHistories);
                            break;
                        case HANDLE_MESSAGE_HISTORY_NEXT:
                            addList(messageHistories);
                            break;
                    }
                    hideMoreView();
                    break;
            }
        }
    };

    private void nextTaskList() {
        // Zero padding brings the collapsed footer back into view while the request runs.
        moreView.setPadding(0, 0, 0, 0);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                webService.getMessageHistoryNext(type.getId(),
                        mms.size());
            }
        });
    }
    private void preTaskList() {
        preView.setPadding(0, 0, 0, 0);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                webService.getMessageHistoryNext(type.getId(),
                        0);
            }
        });
    }

    /**
     * 隐藏"加载更多"选项
     */
    public void hideMoreView() {
        // Negative top and bottom padding collapses each view out of sight; the request methods
        // restore zero padding to show them.
        moreView.setPadding(0, -100, 0, -100);
        preView.setPadding(0, -100, 0, -100);
    }

    /**
     * Builds one MessageHistory per element of "RemindHistoryLogs". A missing key throws
     * JSONException, which the handler catches and answers with an empty list.
     */
    public List<MessageHistory> body2all(JSONObject body) throws JSONException {
        //创建一个MessageHistory列表
        List<MessageHistory> messages = new ArrayList<MessageHistory>();

        JSONArray messagesJSONArray = body.getJSONArray("RemindHistoryLogs");
        int len = messagesJSONArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject messageTypeJson = (JSONObject) messagesJSONArray.get(i);
            MessageHistory message = new MessageHistory(messageTypeJson);
            messages.add(message);
        }

        return messages;
    }

    /**
     * 当滑动状态改变时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState  == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            // Positions include the header at 0. Example: with an adapter count of 5, items sit at
            // positions 1 to 5 and the footer at 6, and lastIndex is 5. The next page therefore
            // loads once scrolling stops with the last item or the footer visible.
            int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
            int lastIndex = itemsLastIndex + 1; //加上底部的loadMoreView项
            // While the list is empty no scroll loads anything; only the request from init fills
            // it.
            if (mms.size() != 0){
                // The top check comes first, so a list short enough to show position 0 and its end
                // together reloads instead of paging.
                if (view.getFirstVisiblePosition() == 0){
                    preTaskList();
                }else if (visibleLastIndex >= lastIndex) {
                    nextTaskList();
                }
            }
        }
    }

    /**
     * 滚动时调用
     * firstVisibleItem：当前能看见的第一个列表项ID（从0开始）
     * visibleItemCount：当前能看见的列表项个数（小半个也算）
     * totalItemCount：列表项共数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //数据集最后一项的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

}
