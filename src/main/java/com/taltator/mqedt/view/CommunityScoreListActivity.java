/*
 * Shows the current user's score log as a paged list filled from a web-service call. onCreate runs
 * init, which stores the request properties, configures the inherited list screen with the service
 * details and an adapter, and then starts the first load through onRefresh. Each JSON object in
 * the reply becomes a StudyScore through json2Obj, and the adapter renders its time and content
 * into one row.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.StudyScore;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONObject;

/**
 * 我的积分
 *
 */
public class CommunityScoreListActivity extends TZCommonListActivity<StudyScore> {

    private static final String SCORE_LOG_METHOD = "GetScoreLogsBySSID";
    private static final int TIME_OUT = 10000;
    /**
     * Built once when the class loads, from whatever base URL WebService returns at that moment.
     */
    private final static String SCORE_SERVICE_URL = WebService.getWebServiceUrl() + "MyScoresService.asmx";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The properties are stored before the list is configured, so the first onRefresh request
        // already carries them.
        setMap();
        //初始化
        init(SCORE_SERVICE_URL, "http://tempuri.org/", SCORE_LOG_METHOD, "SkipNumber", "TakeNumber", "ScoreLogs",
                TIME_OUT,false);
        setTitle("我的积分", "返回", null);

        //设置（适配器）
        setAdapter(new TZCommonAdapter<StudyScore>(this, listData, R.layout.item_message) {

            @Override
            public void convert(TZViewHolder holder, StudyScore studyScore, int position) {
                holder.setText(R.id.tvTime, TimeConverter.date2Str(studyScore.getLongTime(), "yyyy-MM-dd HH:mm:ss"));
                // Content holding the literal text "null" gets a generic congratulation instead,
                // so that word never appears on screen.
                if (studyScore.getSlContent().equals("null")){
                    holder.setText(R.id.tvContent,"恭喜您获得积分");
                }else {
                    holder.setText(R.id.tvContent,"恭喜您" + studyScore.getSlContent());
                }

            }
        });
        onRefresh();
    }

    /**
     * JSON分析
     */
    @Override
    protected StudyScore json2Obj(JSONObject object) {
        return new StudyScore(object,"CommunityScoreListActivity");
    }


    @Override
    protected void clickLeft() {
        super.clickLeft();
    }

    /**
     * 设置键值对
     */
    private void setMap() {
        ArrayMap<String, Object> proMap = new ArrayMap<>();
        // SSID comes from the launching intent's "type" extra; if the extra is missing, -1 is
        // sent.
        proMap.put("SSID", getIntent().getIntExtra("type", -1));
        proMap.put("UserID", Launcher.getNowUser().getUserID());
        setWebServicePropertys(proMap);
    }
}
