/*
 * Lists the current user's reports in a paged list: the base list activity fetches them from the
 * PullDownMyEvent service, and json2Obj turns each JSON item into an Event. On a refresh, the
 * reports saved on the phone but not yet submitted are put in front of the fetched page. onCreate
 * runs init, which sets up the service call before setup adds the request properties and the row
 * adapter. Tapping a row opens MyEventDetailActivity with that Event under the "event" extra.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonRecyclerAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.util.XUtilDB;

import java.util.List;

import org.json.JSONObject;

/**
 * 案卷列表
 */
public class MyEventListActivity extends TZCommonRecyclerListActivity<Event> {
    /**
     * 超时时间
     */
    private static final int TIME_OUT = 10 * 1000;

    /**
     * UserID comes from the signed-in user and LastTime is 0. These go with every request the base
     * list makes.
     */
    private void setup() {
        setTitle("爆料历史", "返回", "刷新");
        ArrayMap<String, Object> propertyMap = new ArrayMap<String, Object>();
        propertyMap.put("UserID", Launcher.getNowUser().getUserID());
        propertyMap.put("LastTime", 0);
        setWebServicePropertys(propertyMap);
        adapter = new TZCommonRecyclerAdapter<Event>(R.layout.item_my_event,listData) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Event event) {
                // A report with no number yet, which is a local unsent one, shows a placeholder
                // instead of a number.
                baseViewHolder.setText(R.id.tvEventNO, event.getEventNO() == null ? "(尚未建立案卷编号)" : event.getEventNO())
                        .setText(R.id.tvEventDate, event.getEventDateStr())
                        .setText(R.id.tvEventState, event.getEventState().getStateName());
            }
        };
        setAdapter(adapter);
    }

    @Override
    protected void clickRight() {
        super.clickRight();
    }

    /**
     * When isRefresh is 0, the locally stored unsent events are inserted at index 0 of list after
     * the base class has handled it, so they come before the server's events.
     */
    @Override
    protected void setData(int isRefresh, List<Event> list) {
        super.setData(isRefresh, list);
        if (isRefresh == 0)
            list.addAll(0, getLocalDate());
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped Event is sent as a Serializable extra under "event", the key
        // MyEventDetailActivity reads.
        super.onItemClick(view, position);
        Intent intent = new Intent(this, MyEventDetailActivity.class);
        intent.putExtra("event", listData.get(position));
        startActivity(intent);
    }

    @Override
    protected Event json2Obj(JSONObject json) {
        return new Event(json, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The service address is the web-service root followed by WLBLService.asmx.
        String url = WebService.getWebServiceUrl() + "WLBLService.asmx";
        // Passes the base list the address, namespace, method name, the SkipNumber paging key, the
        // Events result key and a 10 * 1000 timeout. setup runs after this, once the list is
        // configured.
        init(url, "http://tempuri.org/", "PullDownMyEvent", "SkipNumber", null, "Events", TIME_OUT);
        setup();
    }
    /**
     * 获取本地存储的数据
     */
    private List<Event> getLocalDate() {
        // Reads the unsent events from the phone's database through the shared XUtilDB instance.
        XUtilDB db = XUtilDB.getInstance();
        return db.getNoSubmitEvents();
    }

}
