/*
 * Fetches visit, act and grant counts for today and in total and shows them in six text views.
 * onCreate sets the layout and binds the views before init, because getData writes to them. init
 * builds the handler before initData hands it to SGZFWebService. getStatic then runs on a
 * ThreadTool thread while a loading dialog shows, and the handler closes the dialog on any reply
 * and fills the views only when what is 1.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SGZFWebService;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStaticActivity extends ICCActivity {
    private Handler handler;
    private SGZFWebService mWebService;
    @Bind(R.id.tvTodayVisitNum)
    TextView tvTodayVisitNum;
    @Bind(R.id.tvTotalVisitNum)
    TextView tvTotalVisitNum;
    @Bind(R.id.tvTodayActNum)
    TextView tvTodayActNum;
    @Bind(R.id.tvTotalActNum)
    TextView tvTotalActNum;
    @Bind(R.id.tvTodayGrantNum)
    TextView tvTodayGrantNum;
    @Bind(R.id.tvTotalGrantNum)
    TextView tvTotalGrantNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Created in onCreate on the main thread, so handleMessage may update views.
        handler = new Handler() { // 获取统计数据
            @Override
            public void handleMessage(Message msg) {
                // Closed first so that every outcome, success or failure, dismisses the dialog
                // opened in initData.
                DialogUtil.close();
                switch (msg.what) {
                    case 1:
                        getData(msg);
                        break;
                    default:
                        TZToastTool.essential("数据加载失败！");
                        break;

                }
            }
        };
        initTitle();
        initData();
    }

    private void initData() {
        mWebService = new SGZFWebService(handler);
        DialogUtil.showDialog(this, "数据加载中...");
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; its result reaches the activity only through handler.
                mWebService.getStatic();
            }
        });
    }

    private void initTitle() {
        TextView tatle_left = (TextView) findViewById(R.id.tvLeft);
        TextView tatle_tv = (TextView) findViewById(R.id.tvTitle);
        TextView tatle_right = (TextView) findViewById(R.id.tvRight);
        tatle_left.setText(R.string.title_menu_my_case_back);
        tatle_tv.setText(R.string.tv_app_other_sjtj);
        tatle_right.setVisibility(View.INVISIBLE);
        tatle_left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(Message msg) {
        JSONObject body;
        try {
            body = (JSONObject) msg.obj;
            // Each count gets the suffix 次, e.g. 12 becomes "12次"; a missing or non-integer key
            // throws and leaves that view and every view after it unchanged.
            tvTodayVisitNum.setText(String.format("%d次", body.getInt("TodayVisitNum")));
            tvTotalVisitNum.setText(String.format("%d次", body.getInt("TotalVisitNum")));
            tvTodayActNum.setText(String.format("%d次", body.getInt("TodayActNum")));
            tvTotalActNum.setText(String.format("%d次", body.getInt("TotalActNum")));
            tvTodayGrantNum.setText(String.format("%d次", body.getInt("TodayGrant")));
            tvTotalGrantNum.setText(String.format("%d次", body.getInt("TotalGrant")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
