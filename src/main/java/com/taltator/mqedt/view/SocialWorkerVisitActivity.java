/*
 * Shows a grid of shortcut icons, each leading to another screen. init sets up the title bar,
 * fills the icon list, builds the grid's adapter from that list and installs a click listener, so
 * the list must be filled before the adapter is created. A tap starts the activity class held by
 * the tapped item. Items pointing to MyBlankActivity do nothing, and an item with no class throws.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SocialWorkerVisitAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.model.SocialWorkVisitAppIco;

import java.util.ArrayList;
import java.util.List;

public class SocialWorkerVisitActivity extends ICCActivity {
    /**
     * Created and filled once in init, and this same list is what the adapter receives.
     */
    private List<SocialWorkVisitAppIco> appIcos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialworker_visit);
        init();
    }

    private void init() {
        initTiTle();
        GridView gridView = (GridView)findViewById(R.id.app_gridView_swvisit);
        appIcos = new ArrayList<SocialWorkVisitAppIco>();
        initContent();
        SocialWorkerVisitAdapter socialWorkerVisitAdapter = new SocialWorkerVisitAdapter(SocialWorkerVisitActivity.this, appIcos);
        gridView.setAdapter(socialWorkerVisitAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * 初始化标题
     */
    private void initTiTle() {
        TextView mBackTextView = (TextView) findViewById(R.id.tvLeft);
        TextView mTitleTextView = (TextView) findViewById(R.id.tvTitle);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        // The back label finishes the screen. The right label is INVISIBLE rather than GONE, so it
        // still keeps its space in the title bar.
        mBackTextView.setText(R.string.title_menu_my_case_back);
        mTitleTextView.setText(R.string.tv_app_sgzf);
        tvRight.setVisibility(View.INVISIBLE);

        mBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialWorkerVisitActivity.this.finish();
            }
        });

    }

    private void initContent() {
        initAppList();
    }

    /**
     * Adds six entries in grid order. The last two point to MyBlankActivity with the whte image;
     * they act as filler cells, and tapping them is ignored.
     */
    private synchronized void initAppList() {
        appIcos.add(new SocialWorkVisitAppIco(StaffEvent2Activity.class, R.string.tv_app_rczf, R.drawable.ico_rczf));
        appIcos.add(new SocialWorkVisitAppIco(CommunityCampaignActivity.class, R.string.tv_app_other_sqhd, R.drawable.ico_sqhd));
        appIcos.add(new SocialWorkVisitAppIco(MaterialIssueActivity.class, R.string.tv_app_other_wzff, R.drawable.ico_wzff));
        appIcos.add(new SocialWorkVisitAppIco(DataStaticActivity.class, R.string.tv_app_other_sjtj, R.drawable.ico_djzr_data_statistics));
        appIcos.add(new SocialWorkVisitAppIco(MyBlankActivity.class, R.string.tv_app_other_blank, R.drawable.whte));
        appIcos.add(new SocialWorkVisitAppIco(MyBlankActivity.class, R.string.tv_app_other_blank, R.drawable.whte));
    }

    /**
     * 监听当前点击itme事件
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read back through the adapter, so a position means whatever the adapter
            // returns for it.
            SocialWorkVisitAppIco appIco = (SocialWorkVisitAppIco)parent.getAdapter().getItem(position);
            Class<?> toClass = appIco.getToClass();
            if (toClass != null) {
                // Filler cells match MyBlankActivity.class and start nothing.
                if (!MyBlankActivity.class.equals(toClass)) {
                    Intent intent = null;
                    intent = new Intent(SocialWorkerVisitActivity.this, toClass);
                    SocialWorkerVisitActivity.this.startActivity(intent);
                }
            } else {
                // An item without a target class throws, and the message includes the item's
                // getTitle value.
                throw new RuntimeException("未找到该页面:" + appIco.getTitle());
            }


        }
    }
}
