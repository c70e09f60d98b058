/*
 * Shows the members of one circle as a list fetched from the circles web service, and opens a
 * member detail screen when a row is tapped. onCreate calls init, which reads the circle ID and
 * the viewer's authority from the launching intent. It then hands the service URL, method name,
 * paging key, result key and timeout to the base list activity. setup then builds the request
 * properties and the row adapter.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonRecyclerAdapter;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Circler;
import com.taltator.mqedt.widget.RecyclerViewDivider;

import org.json.JSONObject;

/**
 * 圈子成员列表
 */
public class CircleMemberListActivity extends TZCommonRecyclerListActivity<Circler> {
    private static final int takeNumber = 10;
    private static final int TIME_OUT = 10000;

    private int authority;
    private int circleID;//圈子ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected Circler json2Obj(JSONObject json) {
        return new Circler(0, json);
    }

    private void init() {
        initIntent();
        String url = WebService.getWebServiceUrl() + "CirclesService.asmx";
        // initIntent has to run before setup, because setup puts circleID into the request
        // properties.
        init(url, "http://tempuri.org/", "GetMembersOfCircle", "SkipNumber", null, "Members", TIME_OUT);
        setup();
    }

    private void setup() {
        setTitle("圈子成员", "返回", null);
        ArrayMap<String, Object> propertyMap = new ArrayMap<>();
        propertyMap.put("CircleID", circleID);
        // The skip offset is taken from the list's size at the moment setup runs.
        propertyMap.put("SkipNumber", listData.size());
        propertyMap.put("TakeNumber", takeNumber);
        setWebServicePropertys(propertyMap);
        adapter = new TZCommonRecyclerAdapter<Circler>(R.layout.item_list4, listData) {
            @Override
            protected void convert(BaseViewHolder helper, Circler item) {
                // The authority name is wrapped in an orange font tag so that Html.fromHtml shows
                // it coloured in the row.
                String authority_ = "<font color=\'#FF6600\'>".concat(item.getAuthorityName()).concat("</font>");
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.authority, Html.fromHtml(authority_));
            }
        };
        setAdapter(adapter);
        rvList.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
    }

    private void initIntent() {
        Intent intent = getIntent();
        circleID = intent.getIntExtra("circleID", 0);
        authority = intent.getIntExtra("authority", 0);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Intent intent = new Intent(this, CircleMemberActivity.class);
        Bundle bundle = new Bundle();
        // The whole Circler is passed as a Serializable, along with its name, the circle ID and
        // the viewer's own authority.
        bundle.putSerializable("circler", listData.get(position));
        bundle.putString("circlerName", listData.get(position).getName());
        bundle.putInt("circleID", circleID);
        bundle.putInt("currentAuthority", authority);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
