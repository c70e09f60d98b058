/*
 * Shows a screen of four task tabs (all tasks, submit, rank, my tasks) inside a TabHost, switched
 * by a bottom RadioGroup. onCreate sets the layout, then init shows a loading dialog, registers
 * the radio listener, sets up the TabHost, adds the tabs and looks up the submit fragment. Each
 * radio button selects a tab by its tag string. Activity results with RESULT_OK are passed on to
 * the submit fragment.
 */
package com.taltator.mqedt.loverelay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragmentActivity;
import com.taltator.mqedt.util.DialogUtil;

/**
 * 爱心任务
 */
public class TasksActivity extends ICCFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * These tags are used both when tabs are created and when they are selected, so a tag passed
     * to setCurrentTabByTag must equal one given to newTabSpec.
     */
    private static final String BAR_ALL = "all";
    private static final String BAR_SUBMIT = "submit";
    private static final String BAR_RANK = "rank";
    private static final String BAR_MY_TASKS = "myTasks";
    private TabHost tabHost;
    private Fragment submitFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks2);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        DialogUtil.showDialog(this,"数据加载中...请耐心等待");

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.bottom_group);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        radioGroup.setOnCheckedChangeListener(this);
        // A TabHost found with findViewById needs setup before addTab, so this call must stay
        // ahead of setNavigationBar.
        tabHost.setup();
        setNavigationBar();
        // onActivityResult forwards results to this fragment, so the layout must contain
        // fragment_submit.
        submitFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_submit);
    }

    /**
     * 设置导航条
     */
    private void setNavigationBar() {
        /* 建立Tabspec */
        TabHost.TabSpec spec_all = tabHost.newTabSpec(BAR_ALL);
        TabHost.TabSpec spec_submit = tabHost.newTabSpec(BAR_SUBMIT);
        TabHost.TabSpec spec_achievement = tabHost.newTabSpec(BAR_RANK);
        TabHost.TabSpec spec_myTasks = tabHost.newTabSpec(BAR_MY_TASKS);

        /* 设置 Tabspec 的 Indicator  和   Content    */
        spec_all.setIndicator(BAR_ALL).setContent(R.id.fragment_all);
        // Each tab's content is an existing view id in the layout rather than a newly created
        // view, and its indicator is just the tag text.
        spec_submit.setIndicator(BAR_SUBMIT).setContent(R.id.fragment_submit);
        spec_achievement.setIndicator(BAR_RANK).setContent(R.id.fragment_rank);
        spec_myTasks.setIndicator(BAR_MY_TASKS).setContent(R.id.fragment_myTasks);
        /* 把每个 Tabspec 加入到 TabHost 中 */
        tabHost.addTab(spec_all);
        tabHost.addTab(spec_submit);
        tabHost.addTab(spec_achievement);
        tabHost.addTab(spec_myTasks);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /* 依据每个  RadioButton  的点击事件, 使用 TabHost.setCurrentTabByTag(String tag) 切换到相应选项卡界面 */
        switch (checkedId) {
            /**
             * 所有任务
             */
            case R.id.radio_all:
                tabHost.setCurrentTabByTag(BAR_ALL);
                break;
            /**
             * 提交任务
             */
            case R.id.radio_submit:
                tabHost.setCurrentTabByTag(BAR_SUBMIT);
                break;

            /**
             * 成就
             */
            case R.id.radio_rank:
                tabHost.setCurrentTabByTag(BAR_RANK);
                break;
            /**
             * 我的任务
             */
            case R.id.radio_myTasks:
                tabHost.setCurrentTabByTag(BAR_MY_TASKS);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support library returns a fragment's results with the fragment's index in the upper
        // 16 bits. Masking with 0xffff recovers the fragment's own request code, e.g. 0x10003
        // becomes 3. Results other than RESULT_OK stop here, and super is not called.
        int key = requestCode & 0xffff;
        if (resultCode == RESULT_OK)
            submitFragment.onActivityResult(key, resultCode, data);
    }
}
