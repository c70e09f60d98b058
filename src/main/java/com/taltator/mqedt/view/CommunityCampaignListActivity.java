/*
 * Lists the current user's community activity records using the generic
 * TZCommonRecyclerListActivity base. getData hands the base the request properties and service
 * details, setUp binds each row, and json2Obj turns each returned JSON item into a
 * CommunityCampaign. Tapping a row opens CommunityCampaignActivity in read-only mode with that
 * item. The left button opens a fresh creation form before leaving.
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
import com.taltator.mqedt.model.CommunityCampaign;
import com.taltator.mqedt.widget.RecyclerViewDivider;

import org.json.JSONObject;

/**
 * 社区活动记录列表
 */

public class CommunityCampaignListActivity extends TZCommonRecyclerListActivity<CommunityCampaign> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The request is configured and the adapter installed before the first onRefresh asks for
     * data.
     */
    private void init() {
        getData();
        setUp();
        onRefresh();
    }

    private void setUp() {
        setTitle("活动记录","返回",null);
        //设置适配器
        adapter = new TZCommonRecyclerAdapter<CommunityCampaign>(R.layout.activity_community_campaign_list_item, listData) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, CommunityCampaign communityCampaign) {
                baseViewHolder.setText(R.id.tvTitle, communityCampaign.getTitle())
                        .setText(R.id.tvTime, communityCampaign.parseDate(communityCampaign.getTime()))
                        .setText(R.id.tvContent, communityCampaign.getContent());
            }
        };
        setAdapter(adapter);
        rvList.addItemDecoration(new RecyclerViewDivider(this, 1));
    }

    @Override
    public void onItemClick(View view, int i) {
        super.onItemClick(view, i);
        Intent intent = new Intent(this, CommunityCampaignActivity.class);
        Bundle bundle = new Bundle();
        // Passing the item under "communityCampaign" makes CommunityCampaignActivity open in
        // read-only detail mode.
        bundle.putSerializable("communityCampaign", listData.get(i));
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    protected void clickLeft() {
        // The left button, labelled "返回", opens a blank creation form first and then runs the base
        // behaviour.
        Intent intent = new Intent(this, CommunityCampaignActivity.class);
        startActivity(intent);
        super.clickLeft();
    }

    private void setMap(){
        //创建请求参数
        ArrayMap<String, Object> proMap = new ArrayMap<>();
        // The request is scoped by the current user's ID and region ID.
        proMap.put("UserID", Launcher.getNowUser().getUserID());
        proMap.put("RegionID", Launcher.getNowUser().getRegion().getRegionID());
        setWebServicePropertys(proMap);
    }

    //获取数据
    private void getData() {
        setMap();
        // The service URL is the shared web service root plus "SocialWorkActivity.asmx", called
        // with method "GetSocialWorkActivity" and with "SkipNumber" and "TakeNumber" as the paging
        // parameter names.
        String URL = WebService.getWebServiceUrl() + "SocialWorkActivity.asmx";
        init(URL, "http://tempuri.org/", "GetSocialWorkActivity", "SkipNumber", "TakeNumber",
                "SocialWorkActivity", 10000, false);
    }

    @Override
    protected CommunityCampaign json2Obj(JSONObject json) {
        // Called for each JSON item in a reply to build one list entry.
        return new CommunityCampaign(json);
    }
}
