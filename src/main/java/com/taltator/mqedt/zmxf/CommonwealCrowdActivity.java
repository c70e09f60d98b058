/*
 * Hosts the crowd-task screen, where a bottom RadioGroup switches a TabHost between four tabs that
 * each show a fragment view already in the layout. onCreate inflates the layout, and init then
 * shows a loading dialog, looks up the submit fragment and wires the radio listener. After that it
 * calls tabHost.setup before setNavigationBar adds the tabs, because a TabHost found with
 * findViewById cannot take tabs until it has been set up. Activity results go only to the submit
 * fragment.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragmentActivity;
import com.taltator.mqedt.util.DialogUtil;

/**
 * 众包任务界面的Activity
 */
public class CommonwealCrowdActivity extends ICCFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tab tags that also serve as the indicator labels, and onCheckedChanged selects tabs by
     * matching them.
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
        setContentView(R.layout.activity_commonweal_crowd);
        init();
    }


    private void init() {
        DialogUtil.showDialog(this, "数据加载中...请耐心等待");
        RadioGroup group = findViewById(R.id.bottomGroup);
        tabHost = findViewById(android.R.id.tabhost);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Kept so onActivityResult can hand results on; it is found by the same id that the submit
        // tab uses as its content view.
        submitFragment = fragmentManager.findFragmentById(R.id.fragmentSubmit);

        group.setOnCheckedChangeListener(this);

        tabHost.setup();

        setNavigationBar();
    }

    /**
     * 设置TabBar的属性
     */
    private void setNavigationBar() {
        TabHost.TabSpec All = tabHost.newTabSpec(BAR_ALL);
        TabHost.TabSpec submit = tabHost.newTabSpec(BAR_SUBMIT);
        TabHost.TabSpec rank = tabHost.newTabSpec(BAR_RANK);
        TabHost.TabSpec myTasks = tabHost.newTabSpec(BAR_MY_TASKS);

        // setContent with a view id makes the tab show that existing view instead of creating one,
        // and tabs are later selected by tag, not by index.
        All.setIndicator(BAR_ALL).setContent(R.id.fragmentClaim);
        submit.setIndicator(BAR_SUBMIT).setContent(R.id.fragmentSubmit);
        rank.setIndicator(BAR_RANK).setContent(R.id.fragmentRank);
        myTasks.setIndicator(BAR_MY_TASKS).setContent(R.id.fragmentMyTasks);

        tabHost.addTab(All);
        tabHost.addTab(submit);
        tabHost.addTab(rank);
        tabHost.addTab(myTasks);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id leaves the current tab unchanged.
        switch (checkedId) {
            case R.id.radioAll:
                tabHost.setCurrentTabByTag(BAR_ALL);
                break;
            case R.id.radioSubmit:
                tabHost.setCurrentTabByTag(BAR_SUBMIT);
                break;
            case R.id.radioRank:
                tabHost.setCurrentTabByTag(BAR_RANK);
                break;
            case R.id.radioMyTasks:
                tabHost.setCurrentTabByTag(BAR_MY_TASKS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits and drops the fragment index that the support library packs into
        // the upper bits, e.g. 0x10005 becomes 5, so the fragment sees its own request code.
        requestCode = requestCode & 0xffff;
        // Only RESULT_OK results reach the submit fragment; other results are dropped here.
        if (resultCode == RESULT_OK) {
            submitFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
