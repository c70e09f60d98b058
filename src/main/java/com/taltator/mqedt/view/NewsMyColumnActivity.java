/*
 * Shows the user's subscribed news columns in a grid and keeps them in step with the news service
 * through the local database. init builds a NewsWebService around the handler, starts a full fetch
 * behind a non-cancelable dialog, and sets up the grid adapter. Replies arrive on the handler,
 * which saves each returned column and its subscription in XUtilDB; refresh then reloads the grid
 * from the database. Later resumes fetch again with the stored last-update time, once the static
 * isInit flag has been cleared by a first refresh.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.NewsMainAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.NewsWebService;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.util.XUtilDB;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMyColumnActivity extends ICCActivity {
    /** 我的栏目列表适配器 */
    private NewsMainAdapter nAdapter;
    
    /**
     * Handed to the adapter at creation; refresh later gives the adapter a new list read from the
     * database through setList.
     */
    private List<NewsColumn> newsList = new ArrayList<>();
    
    private NewsWebService webService;
    
    /** 第一次打开应用不刷新 */
    private static boolean isInit = true;
    
    /** 加载框 */
    private AlertDialog alertDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_my);
        init();
    }
    
    private void init() {
        // handler is an instance field, so it is already built when init runs.
        webService = new NewsWebService(handler);
        initData();
        initTitle();

        // The adapter is set up after the request starts. The reply is handled on the main thread
        // only after onCreate returns, and refresh also checks nAdapter for null.
        GridView gvNewsList = (GridView) findViewById(R.id.gvNewsColumn);
        nAdapter = new NewsMainAdapter(this, newsList);
        gvNewsList.setAdapter(nAdapter);
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
    
        tvTitle.setText("我的栏目");
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // On the very first open this is skipped, because initData has already started a fetch.
        if (!isInit) {
            // The last-update time is read on the calling thread and captured for the background
            // request.
            final long lastTime = XUtilDB.getInstance().getNewsColumnLastUpdateTime();
            ThreadTool.execute(new Runnable() {
                @Override
                public void run() {
                    //获取栏目列表
                    webService.getNewsColumnList(lastTime, Launcher.getNowUser().getUserID());
                }
            });
        }
    }
    
    private void initData() {
        // The dialog cannot be cancelled; each handler branch closes it.
        showDialog();
        
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                //获取栏目列表
                webService.getNewsColumnList(0L, Launcher.getNowUser().getUserID());
            }
        });
    }

    /** 栏目刷新(网络请求) */
    Handler handler = new Handler() {
        
        private static final int ERR     = 0;
        
        private static final int OK      = 1;
        
        private static final int ERR_NET = -1;
        
        @Override
        public void handleMessage(Message msg) {
            
            // arg1 carries the status: 1 parses the reply, -1 is a network error, and any other
            // value, including 0, is reported as a server error.
            switch (msg.arg1) {
                case OK: // 服务器连接成功
                    getNewsColumns(msg);
                    break;
    
                case ERR_NET:
                    closeDialog();
                    TZToastTool.essential("网络异常！\n请稍后重新尝试");
                    break;
    
                default:
                    closeDialog();
                    TZToastTool.essential("服务器异常！\n请稍后重新尝试");
                    break;
            }
        }

        public void getNewsColumns(Message msg) {
            closeDialog();
            
            JSONObject obj = (JSONObject) msg.obj;
            JSONArray jsonList;
            try {
                // Columns saved before a JSONException stay in the database, and refresh still
                // runs afterwards.
                jsonList = obj.getJSONArray("NewsColumns");
                int newsListSize = jsonList.length();
                for (int i = 0; i < newsListSize; i++) {
                    NewsColumn newsColumn = new NewsColumn(jsonList.getJSONObject(i));
                    XUtilDB.getInstance().saveOrUpdateNewsColumn(newsColumn);
                    XUtilDB.getInstance().saveSubscribeNews(newsColumn);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Runs even when parsing failed, so the grid shows whatever the database holds.
            refresh();
        }
    };
    
    public void refresh() {
        if (nAdapter != null) {
            newsList = XUtilDB.getInstance().getNewsColumns(Launcher.getNowUser()
                    .getUserID(), true);
            nAdapter.setList(newsList);
            nAdapter.notifyDataSetChanged();
        }
        
        // Cleared even when nAdapter is null, so onResume fetches with the last-update time from
        // then on.
        isInit = false;
    }
    
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("数据加载中...请稍等");
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }
    
    public void closeDialog() {
        // Also called for resume fetches, which show no dialog; the null check covers a reply that
        // arrives before any dialog was made.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
