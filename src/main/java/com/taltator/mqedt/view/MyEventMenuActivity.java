/*
 * Shows the report menu. After ButterKnife binds the views, initTitle sets the title and the
 * history label. A tap on back finishes this screen, and a tap on history opens
 * MyEventListActivity without finishing, so going back from the list returns here.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;

/**
 * 我的爆料
 */
public class MyEventMenuActivity extends ICCActivity {
    @Bind(R.id.tvBack)
    TextView tvBack;

    @Bind(R.id.tvList)
    TextView tvList;

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event_menu);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitle();
    }

    private void initTitle() {
        tvTitle.setText("我来爆料");
        // The label starts with full-width spaces, which indent it inside its view.
        tvList.setText("　　历史");
    }

    @OnClick({R.id.tvBack, R.id.tvList})
    public void onClick(View view) {
        // Created for every tap but used only by the tvList branch.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tvBack:
                // Back closes this menu.
                finish();
                break;
            case R.id.tvList:
                intent.setClass(this, MyEventListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
