/*
 * Lists the news columns stored locally for the current user, read from XUtilDB with the false
 * flag, in a ListView. Nothing is fetched from the network. onResume reloads the list from the
 * database each time the page comes to the front.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.NewsSubscribeAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.XUtilDB;

import java.util.ArrayList;
import java.util.List;

public class NewsSubscribeActivity extends ICCActivity {
    /** 身边订阅列表适配器 */
    private NewsSubscribeAdapter nsAdapter;
    
    /** 用户 */
    private User user;

    private List<NewsColumn> newsList = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display reads the database twice.
        refresh();
    }
    
    /**
     * 初始化
     */
    private void init() {
        user = Launcher.getNowUser();
        initData();
        initTitle();
    }
    
    private void initData() {
        ListView lvNewsColumn = (ListView) findViewById(R.id.lvNewsColumn);
        // Reads the current user again, so initData does not depend on the assignment in init.
        user = Launcher.getNowUser();
        newsList = XUtilDB.getInstance().getNewsColumns(user.getUserID(), false);

        nsAdapter = new NewsSubscribeAdapter(this, newsList);

        lvNewsColumn.setAdapter(nsAdapter);
    }
    
    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);

        tvTitle.setText("身边订阅");
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * 刷新当前界面
     */
    public void refresh() {
        // The adapter is given a new list rather than having the old one changed in place.
        if (nsAdapter != null) {
            newsList = XUtilDB.getInstance().getNewsColumns(user.getUserID(), false);
            nsAdapter.setList(newsList);
            nsAdapter.notifyDataSetChanged();
        }
    }
}
