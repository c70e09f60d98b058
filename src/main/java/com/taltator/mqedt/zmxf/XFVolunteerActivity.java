/*
 * Shows a four-tab screen whose tabs are switched by a bottom radio group rather than by the
 * TabHost's own indicators. init shows a loading dialog, attaches the radio listener, calls
 * tabHost.setup() and then builds the tabs. onCheckedChanged maps each radio button id to a tab
 * tag. The tag constants are shared by setNavigationBar and onCheckedChanged, so a tag renamed in
 * one place must match in the other.
 */
package com.taltator.mqedt.zmxf;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.base.TZFragmentActivity;

public class XFVolunteerActivity extends TZFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private TabHost tabHost;
    /**
     * Each tag string serves as the tab tag, as the indicator label, and as the key that
     * onCheckedChanged selects by.
     */
    private final static String BAR_CAMPAIGN = "campaign";
    private final static String BAR_ORGANIZE = "organize";
    private final static String BAR_RANK = "rank";
    private final static String BAR_MY_HISTORY = "myHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xfvolunteer);
        init();
    }

    private void init() {
        DialogUtil.showDialog(this,"数据加载中...请耐心等待");
        RadioGroup group = (RadioGroup) findViewById(R.id.bottomGroup);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        group.setOnCheckedChangeListener(this);
        // setup() must run before any addTab when the TabHost is found with findViewById instead
        // of through a TabActivity, or adding tabs fails.
        tabHost.setup();
        setNavigationBar();
    }

    private void setNavigationBar() {
        TabSpec tabCampaign = tabHost.newTabSpec(BAR_CAMPAIGN);
        TabSpec tabOrganize = tabHost.newTabSpec(BAR_ORGANIZE);
        TabSpec tabRANK = tabHost.newTabSpec(BAR_RANK);
        TabSpec tabMyHistory = tabHost.newTabSpec(BAR_MY_HISTORY);

        // Each tab shows an existing view from the activity layout, found by its id, instead of
        // inflating new content.
        tabCampaign.setIndicator(BAR_CAMPAIGN).setContent(R.id.fragmentCampaign);
        tabOrganize.setIndicator(BAR_ORGANIZE).setContent(R.id.fragmentOrganize);
        tabRANK.setIndicator(BAR_RANK).setContent(R.id.fragmentRank);
        tabMyHistory.setIndicator(BAR_MY_HISTORY).setContent(R.id.fragmentMyHistory);

        // The first tab added, campaign, is the current tab until a radio button is checked.
        tabHost.addTab(tabCampaign);
        tabHost.addTab(tabOrganize);
        tabHost.addTab(tabRANK);
        tabHost.addTab(tabMyHistory);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int RadioId) {
        // Ids not listed fall to default and leave the current tab unchanged.
        switch (RadioId) {
            case R.id.radioRank:
                tabHost.setCurrentTabByTag(BAR_RANK);
                break;
            case R.id.radioCampaign:
                tabHost.setCurrentTabByTag(BAR_CAMPAIGN);
                break;
            case R.id.radioOrganize:
                tabHost.setCurrentTabByTag(BAR_ORGANIZE);
                break;
            case R.id.radioMyHistory:
                tabHost.setCurrentTabByTag(BAR_MY_HISTORY);
                break;
            default:
                break;
        }
    }
}
