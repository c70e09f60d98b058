/*
 * Browses a tree of columns one level at a time in a grid and hands a column with no children to
 * SDXFVideoGridActivity. history is a stack of visited columns with ROOT at the bottom: a click
 * pushes a column before its children are requested, the title back button pops one, and the
 * handler pops again when a request finds a leaf or fails. Column and score requests run on worker
 * threads through webService and return to handler, which closes the loading dialog on each reply.
 * columns is the list shared with adapter, so it is refilled in place and the adapter notified.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SDXFColumnAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SDXFLauncher;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SDXFColumn;
import com.taltator.mqedt.widget.LoadingDialog;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SDXFColumnListActivity extends ICCActivity implements AdapterView.OnItemClickListener {

    public static final int HANDLE_COLUMN = 1;

    public static final int HANDLE_SCORE = 2;

    private SDXFColumnAdapter adapter;

    /**
     * 当前查询的列表
     */
    private List<SDXFColumn> columns;

    /**
     * 栏目查询历史
     */
    private List<SDXFColumn> history;

    /**
     * 存储WebService
     */
    private SDXFWebService webService;

    private TextView tvTitle;

    private TextView tvList;

    // Whether the pending column request follows a click that pushed its column.
    private boolean pushed;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.closeDialog();
            // An arg1 of -1 marks a failed request of either type; any other value is treated as a
            // reply and dispatched on msg.what.
            switch (msg.arg1) {
                case -1: {
                    TZToastTool.essential("网络或服务器异常 请稍后再试");
                    // Only a failed column request after a click undoes the push; a failed load
                    // after the back button leaves history as it is, since pushed was cleared
                    // there.
                    if (msg.what == HANDLE_COLUMN && pushed) {
                        back();
                    }
                }
                break;
                default: {
                    switch (msg.what) {
                        case HANDLE_COLUMN: {
                            List<Element> nodes = (List<Element>) msg.obj;
                            if (nodes != null) {
                                // An empty child list means the current column is a leaf. The
                                // intent takes the column before back() pops it, and columns is
                                // left untouched. Example: history [ROOT, A, B] with B empty
                                // starts the grid for B and leaves [ROOT, A], still listing A's
                                // children.
                                if (nodes.size() == 0) {
                                    Intent intent = new Intent(SDXFColumnListActivity.this, SDXFVideoGridActivity.class);
                                    intent.putExtra("column", getNowColumn());
                                    back();
                                    startActivity(intent);
                                } else {
                                    // Cleared in place because adapter holds this same list
                                    // object.
                                    columns.clear();
                                    tvTitle.setText(getNowColumn().getName());
                                    for (Element elm : nodes) {
                                        columns.add(new SDXFColumn(elm));
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                        case HANDLE_SCORE: {
                            Element obj = (Element) msg.obj;
                            // Falls back to "0" when the element is null or has no score
                            // attribute, since both throw inside the try.
                            String score = "0";
                            try {
                                Attribute value = obj.attribute("score");
                                score = value.getValue();
                            } catch (Exception e) {

                            }
                            SDXFLauncher.setScore(score);
                            tvList.setText(String.format("积分：%s", SDXFLauncher.getScore()));
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdxf_column_list);
        init();
        getScore();
    }

    private void init() {
        history = new ArrayList<>();
        history.add(SDXFColumn.ROOT);
        columns = new ArrayList<>();
        webService = new SDXFWebService(handler);
        adapter = new SDXFColumnAdapter(this, columns);
        GridView gvColumn = (GridView) findViewById(R.id.gvColumn);
        gvColumn.setAdapter(adapter);
        gvColumn.setOnItemClickListener(this);
        initTitle();
        refreshData(getNowColumn().getCode());
    }


    /**
     * Returns ROOT when history is empty, which happens once the back button has popped the last
     * entry.
     */
    private SDXFColumn getNowColumn() {
        return history.size() == 0 ? SDXFColumn.ROOT : history.get(history.size() - 1);
    }

    /**
     * Assumes a non-empty history; remove(-1) throws on an empty list.
     */
    private void back() {
        history.remove(history.size() - 1);
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvList = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText("时代先锋栏目");
        tvList.setText("积分加载中");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                pushed = false;
                // Example: [ROOT, A] pops to [ROOT] and reloads ROOT's children; [ROOT] pops to []
                // and finishes the activity.
                if (history.size() == 0) {
                    finish();
                } else {
                    refreshData(getNowColumn().getCode());
                }
            }
        });
    }

    private void getScore() {
        new Thread() {
            @Override
            public void run() {
                webService.getScore();
            }
        }.start();
    }

    /**
     * 更新数据
     */
    private void refreshData(String code) {
        // handler closes this dialog on every reply, whether column or score.
        LoadingDialog.showDialog(this);
        new Thread() {
            @Override
            public void run() {
                webService.queryColumns(code);
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SDXFColumn column = (SDXFColumn) parent.getAdapter().getItem(position);
        // Pushed before its children are fetched. If it proves to be a leaf or the request fails,
        // HANDLE_COLUMN pops it again.
        history.add(column);
        pushed = true;
        refreshData(column.getCode());
    }
}
