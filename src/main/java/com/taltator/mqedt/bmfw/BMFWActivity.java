/*
 * Shows the convenience-service menu as an icon grid with a title bar. onCreate sets the layout,
 * binds views with ButterKnife, then runs init. init sets up the title bar, then builds the four
 * grid entries, then attaches an adapter that renders them. Clicking an entry opens its target
 * activity with the entry's title and a one-based id.
 */
package com.taltator.mqedt.bmfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.model.SocialWorkVisitAppIco;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.view.MyBlankActivity;
import com.taltator.mqedt.widget.SocialWorkVisitGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务模块 Activity
 */
public class BMFWActivity extends ICCActivity {

    @Bind(R.id.app_gridView_bmfw)
    SocialWorkVisitGridView appGridViewBmfw;

    private List<SocialWorkVisitAppIco> appIcos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmfw);
        // Must follow setContentView so the grid view exists when ButterKnife looks it up.
        ButterKnife.bind(this);

        // init runs initAppList before initView because the adapter is built from appIcos, which
        // would still be null otherwise.
        init();
    }

    /**
     * 初始化各组件
     */
    private void init() {
        initTitle();
        initAppList();
        initView();
    }

    /**
     * 初始化应用列表
     */
    private void initAppList() {
        appIcos = new ArrayList<>();
        // Every entry opens BMFWDetailActivity, so entries differ only in title, icon and list
        // position. The position becomes CSCID: this first entry gets 1 and the fourth gets 4.
        // Reordering these lines therefore changes the ids sent.
        appIcos.add(new SocialWorkVisitAppIco(BMFWDetailActivity.class, R.string.tv_bmfw_zgc, R.drawable.ico_bmfw_zcs));
        appIcos.add(new SocialWorkVisitAppIco(BMFWDetailActivity.class, R.string.tv_bmfw_fwck, R.drawable.ico_bmfw_fwck));
        appIcos.add(new SocialWorkVisitAppIco(BMFWDetailActivity.class, R.string.tv_bmfw_bmfwd, R.drawable.ico_bmfw_fwbmd));
        appIcos.add(new SocialWorkVisitAppIco(BMFWDetailActivity.class, R.string.tv_bmfw_zbcw, R.drawable.ico_bmfw_zbcw));

    }

    /**
     * 初始化视图
     */
    private void initView() {
        TZCommonAdapter<SocialWorkVisitAppIco> mAdapter = new TZCommonAdapter<SocialWorkVisitAppIco>(this, appIcos, R.layout.item_activity_bmfw) {
            @Override
            public void convert(TZViewHolder holder, final SocialWorkVisitAppIco socialWorkVisitAppIco, final int position) {
                holder.setImageResource(R.id.ivServiceIcon, socialWorkVisitAppIco.getImageID());
                holder.setText(R.id.tvServiceName, socialWorkVisitAppIco.getTitle());
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Class<?> toClass = socialWorkVisitAppIco.getToClass();
                        // An entry without a target class fails loudly on click, naming the
                        // entry's title.
                        if (toClass == null) {
                            throw new RuntimeException("未找到该页面:" + socialWorkVisitAppIco.getTitle());
                        }
                        // Entries whose target is MyBlankActivity are shown in the grid but do
                        // nothing when clicked.
                        if (!MyBlankActivity.class.equals(toClass)) {
                            Intent intent = new Intent(BMFWActivity.this, toClass);
                            intent.putExtra("title", socialWorkVisitAppIco.getTitle());
                            // CSCID is one-based: grid position 0 sends 1.
                            intent.putExtra("CSCID", position + 1);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        appGridViewBmfw.setAdapter(mAdapter);
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        // These views come from the layout set in onCreate, so initTitle must run after
        // setContentView.
        TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        tvLeft.setText(R.string.title_menu_my_case_back);
        tvTitle.setText(R.string.tv_app_bmfw);
        // INVISIBLE rather than GONE keeps the right slot's space, so the bar layout stays the
        // same.
        tvRight.setVisibility(View.INVISIBLE);
        //左侧按钮点击事件
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes this screen.
                finish();
            }
        });
    }
}
