/*
 * Shows today's personalised news for the current user and the saved region as a ListView fed by
 * GetTodayCustomNewsByRegion, and opens the detail page on tap. onCreate calls init, which passes
 * the endpoint, method, paging keys and list key to the inherited TZCommonListActivity and then
 * runs setup. setup sets the title and request properties and builds an adapter with two row kinds
 * chosen by News.getType. Returned JSON items become News through json2Obj. The back key finishes
 * the activity directly.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.SaveStreetID;

import org.json.JSONObject;

/**
 * 个性化推荐页面
 */
public class NewsMoreListActivity extends TZCommonListActivity<News> {

    /**
     * View type values returned by getItemViewType; they also match the raw getType values that
     * convert switches on.
     */
    private static final int WITHOUT_PHOTO                      = 0;
    private static final int WITH_PHOTO                         = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        int TIME_OUT = 10000;
        final String URL = WebService.getWebServiceUrl() + "HomePageService.asmx";
        final String XMLNs = "http://tempuri.org/";
        final String METHOD = "GetTodayCustomNewsByRegion";

        final String SKIP_NUM_KEY = "SkipNumber";
        // Both SkipNumber and TakeNumber are given, so both an offset key and a page-size key are
        // named for the request.
        final String TAKE_NUM_KEY = "TakeNumber";
        final String LIST_KEY = "News";

        init(
                URL,
                XMLNs,
                METHOD,
                SKIP_NUM_KEY,
                TAKE_NUM_KEY,
                LIST_KEY,
                TIME_OUT);

        setup();
    }

    private void setup() {
        setTitle("个性化推荐", "返回", "刷新");

        ArrayMap<String, Object> propertyMap = new ArrayMap<>();
        // The user ID and the saved region ID are read once, when setup runs.
        propertyMap.put("UserID", Launcher.getNowUser().getUserID());// 用户ID
        propertyMap.put("RegionID", SaveStreetID.getInstence().loadStreetID());// 区域ID
        propertyMap.put("LastTime", 0);
        setWebServicePropertys(propertyMap);

        adapter = new TZCommonAdapter<News>(this, listData, R.layout.item_news) {
            @Override
            public int getItemViewType(int position) {
                News news = listData.get(position);
                // Type 0 maps to view type 0 and every other type maps to 1. With getViewTypeCount
                // returning 2, the ListView reuses a row only for an item of the same kind, so a
                // row whose picture was hidden is not handed to a picture item.
                return (news.getType() == 0) ? WITHOUT_PHOTO : WITH_PHOTO;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public void convert(TZViewHolder holder, News news, int position) {

                // convert switches on the raw type, so it fills in fields only for types 0 and 1;
                // any other type hits default and sets nothing.
                switch (news.getType()) {
                    case WITHOUT_PHOTO:
                        holder.setText(R.id.tvTitle, news.getTitle());
                        holder.setText(R.id.tvTime, news.getUpdateTimeStr());
                        holder.setText(R.id.tvContent, news.getContent());
                        holder.setVisible(R.id.ivPic, false);
                        break;
                    case WITH_PHOTO:
                        holder.setText(R.id.tvTitle, news.getTitle());
                        holder.setText(R.id.tvTime, news.getUpdateTimeStr());
                        // The picture URL is the service picture base plus the first entry of
                        // getPaths, with pic_loading as the fallback drawable.
                        holder.setImage(R.id.ivPic, WebService.getPicUrl() + news.getPaths().get(0), R.drawable.pic_loading);
                        holder.setVisible(R.id.tvContent, false);
                        break;
                    default:
                        break;
                }
            }
        };
        setAdapter(adapter);
    }

    @Override
    protected News json2Obj(JSONObject json) {
        return new News(json);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        // The item is taken from the clicked list's adapter, not from listData by index.
        bundle.putSerializable("News", (News) parent.getAdapter().getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. false is returned for every key and super is not called, so
        // Activity's default key handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }
}
