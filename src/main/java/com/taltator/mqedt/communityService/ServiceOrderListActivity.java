/*
 * Shows a paged list of service orders for the user and order type taken from the launching
 * intent. Each request runs on its own thread through SQFWWebService. Replies reach the handler
 * field, which parses the "OrderService" array and passes it to setData together with msg.arg2. A
 * reply flagged as a refresh replaces the list, and any other reply appends orders not already
 * present. Pull-to-load-more is offered only after a full page.
 */
package com.taltator.mqedt.communityService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SQFWServiceOrderListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.model.SQFWServiceOrder;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderListActivity extends ICCActivity implements View.OnClickListener, XListView.IXListViewListener {

    TextView backText, titleText, lisText;
    XListView xListView;

    SQFWWebService webService;
    SQFWServiceOrderListAdapter orderListAdapter;

    String title;
    int userID, orderTypeID;
    List<SQFWServiceOrder> orders;
    /**
     * Page size; a reply with exactly this many orders is taken to mean more may exist.
     */
    final int takeNumber = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list1);

        init();
    }

    private void init() {
        initParameter();
        initView();
        setView();

        new RefreshOrderListThread().start();
    }

    /**
     * Reloads the first page each time the screen comes to the foreground, such as on return from
     * another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new RefreshOrderListThread().start();

    }

    private void initParameter() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        userID = intent.getIntExtra("userID", 0);
        orderTypeID = intent.getIntExtra("orderTypeID", 0);

        orders = new ArrayList<>();
        // The list view is looked up here, before initView, because setView binds the adapter to
        // it.
        xListView = (XListView) findViewById(R.id.list);
        orderListAdapter = new SQFWServiceOrderListAdapter(this, orders, orderTypeID);

        webService = new SQFWWebService(handler);
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.tvLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        lisText = (TextView) findViewById(R.id.tvRight);
    }

    private void setView() {
        backText.setOnClickListener(this);

        titleText.setText(title);

        lisText.setVisibility(View.INVISIBLE);

        xListView.setAdapter(orderListAdapter);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
        }
    }

    /**
     * Every reply is handled the same way, without checking msg.what: arg1 0 means a server error,
     * 1 a result, and anything else a network error. An empty array still goes to setData, so an
     * empty refresh clears the list and also shows the no-data toast. stopLoad runs after every
     * branch, so the pull indicators stop.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String infos = "";

            switch (msg.arg1) {
                case 0:
                    infos = "服务器异常！\n请稍后重新尝试";
                    break;
                case 1:
                    try {
                        JSONObject jsonObj = (JSONObject) msg.obj;
                        JSONArray jsonArray = jsonObj.getJSONArray("OrderService");

                        int length = jsonArray.length();
                        List<SQFWServiceOrder> orders = new ArrayList<>();

                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                SQFWServiceOrder order = new SQFWServiceOrder(jsonArray.getJSONObject(i));
                                orders.add(order);
                            }
                        } else {
                            infos = "抱歉，暂无数据！";
                        }
                        setData(msg.arg2, orders);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    infos = "网络异常！\n请稍后重新尝试";
                    break;
            }
            stopLoad();
            if (!infos.equals("")) {
                TZToastTool.essential(infos);
            }
        }
    };

    /**
     * When isRefresh is 1, the new list replaces the backing list. Other values append only orders
     * that contains, and so the model's equals, does not find. Example: with 10 shown, a load-more
     * reply of 10 adds up to 10 and keeps load-more on, while a reply of 4 adds them and turns it
     * off. The adapter then gets the current list through setList.
     */
    private void setData(int isRefresh, List<SQFWServiceOrder> ords) {
        if (1 == isRefresh) {
            orders.clear();
            orders = ords;
            xListView.refreshTime();
        } else {
            for (SQFWServiceOrder order : ords) {
                if (!orders.contains(order))
                    orders.add(order);
            }
        }

        if (takeNumber == ords.size()) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }

        orderListAdapter.setList(orders);
    }

    @Override
    public void onRefresh() {
        new RefreshOrderListThread().start();
    }

    @Override
    public void onLoadMore() {
        new LoadMoreOrderListThread().start();
    }

    private void stopLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Uses the number of orders already held as the offset, so the next page starts right after
     * them; a refresh always starts at offset 0.
     */
    private class LoadMoreOrderListThread extends Thread {

        @Override
        public void run() {
            webService.getServiceOrderList(userID, orderTypeID, orders.size(), takeNumber);
        }
    }

    private class RefreshOrderListThread extends Thread {

        @Override
        public void run() {
            webService.getServiceOrderList(userID, orderTypeID, 0, takeNumber);
        }
    }
}
