/*
 * Lists the current user's service ratings on top of TZCommonListActivity. onCreate calls setUp
 * and then onRefresh, so the UserID property, the call settings passed to init, the title and the
 * adapter are all in place before the first refresh. json2Obj turns a JSON object into a
 * CSMyComment, and each row opens ServiceAppClassDetailActivity for the rated service.
 */
package com.taltator.mqedt.communityService;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.view.TZCommonListActivity;

import org.json.JSONObject;

/**
 * 我的评价列表
 */

public class MyCommentListActivity extends TZCommonListActivity<CSMyComment> {

    private static final String COMMENT_METHOD = "GetUserEvaluation";
    /**
     * Built during class initialization, so WebService.server must already be set when this class
     * is first loaded.
     */
    private static final String COMMENT_URL = WebService.server.getWebServiceRoot() + "CommunityService.asmx";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        onRefresh();
    }

    private void setUp() {
        setMap();
        // The endpoint, the tempuri.org namespace and GetUserEvaluation go to the base class along
        // with the other names and values it needs; the adapter below wraps the base class's
        // listData.
        init(COMMENT_URL, "http://tempuri.org/", COMMENT_METHOD, "SkipNumber", "TakeNumber", "UserEvaluation",
                10000, false);
        setTitle("我的评价", "返回", null);
        setAdapter(new TZCommonAdapter<CSMyComment>(this, listData, R.layout.activity_sqfw_mycomment) {
            @Override
            public void convert(TZViewHolder holder, final CSMyComment comment, int position) {
                holder.setStarNumber(R.id.evalScore, comment.getScore());//显示的星级分数

                // CSMyComment already holds the time in milliseconds, so it is formatted directly,
                // down to the second.
                holder.setText(R.id.time, TimeConverter.date2Str(comment.getTime(), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.content, comment.getContent());
                holder.setText(R.id.tvServiceName, comment.getServiceName());
                holder.setText(R.id.tv_mycomment_order_id, comment.getOrderNo());
                holder.setOnClickListener(R.id.rlServiceDetail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyCommentListActivity.this, ServiceAppClassDetailActivity.class);
                        intent.putExtra("id", comment.getServiceID());
                        intent.putExtra("name", comment.getServiceName());
                        intent.putExtra("urlForDetail", comment.getUrl());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void setMap() {
        ArrayMap<String, Object> proMap = new ArrayMap<>();
        // Launcher.getNowUser() must return the logged-in user here; its id is the only request
        // property this screen sets.
        proMap.put("UserID", Launcher.getNowUser().getUserID());
        setWebServicePropertys(proMap);
    }

    @Override
    protected CSMyComment json2Obj(JSONObject jo) {
        return new CSMyComment(jo);
    }

    @Override
    protected void clickLeft() {
        super.clickLeft();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
