/*
 * Shows the fixed case-type menu from NHWYFileType in an XListView with paging and pull-to-refresh
 * turned off. The left header text closes the screen, and the right header text opens
 * NHWYCreateFileActivity to create a case.
 */
package com.taltator.mqedt.nhwy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.NHWYFlieTypeListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.widget.XListView;

import java.util.List;

public class NHWYFileTypeListActivity extends ICCActivity implements View.OnClickListener {
    NHWYFlieTypeListAdapter adapter;
    List list;
    private XListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djzr_rank);
        initView();
        // The list is static, so loading more and refreshing are switched off and the footer hint
        // is hidden.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        ((TextView) findViewById(R.id.xlistview_footer_hint_textview)).setVisibility(View.INVISIBLE);
    }

    private void initView() {
        TextView backTextView = (TextView) findViewById(R.id.tvLeft);
        TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
        TextView lisTextView = (TextView) findViewById(R.id.tvRight);
        mListView = (XListView) findViewById(R.id.list);
        // The rows come from NHWYFileType.initFileTypeList, not from a server call.
        list = NHWYFileType.initFileTypeList();
        adapter = new NHWYFlieTypeListAdapter(this, list);

        //初始化布局内容
        backTextView.setText("返回");
        titleTextView.setText("案卷管理");
        lisTextView.setText("新建");
        mListView.setAdapter(adapter);

        //添加布局监听事件
        backTextView.setOnClickListener(this);
        lisTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the two header texts register this listener; any other view falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                Intent intent = new Intent(NHWYFileTypeListActivity.this, NHWYCreateFileActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
