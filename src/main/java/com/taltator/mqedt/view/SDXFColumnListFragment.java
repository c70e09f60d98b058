/*
 * Walks a column tree in a grid inside the host activity's container and, when a column has no
 * children, shows an SDXFVideoGridFragment for it over this list. history holds the path from ROOT
 * to the column being shown: item clicks push, the title back button pops, and a leaf reply pops
 * the leaf before opening its grid. Column queries run on worker threads through webService and
 * return to handler, which closes the loading dialog and refills the columns list shared with
 * adapter.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SDXFColumnAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SDXFColumn;
import com.taltator.mqedt.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class SDXFColumnListFragment extends ICCFragment implements AdapterView.OnItemClickListener {

    public static final int HANDLE_COLUMN = 1;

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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.closeDialog();
            switch (msg.what) {
                case HANDLE_COLUMN: {
                    List<Element> nodes = (List<Element>) msg.obj;
                    // Cleared before the branch, so on a leaf reply columns is left empty.
                    columns.clear();
                    if (nodes.size() == 0) {
                        // the column without sub-columns is opened as a video grid
                        SDXFColumn column = getNowColumn();
                        // The leaf is read before back() pops it, so the grid gets the leaf
                        // itself; for example, [ROOT, A, B] with B empty opens B and leaves [ROOT,
                        // A].
                        back();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.hide(SDXFColumnListFragment.this);
                        SDXFVideoGridFragment gridFragment = new SDXFVideoGridFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("column", column);
                        gridFragment.setArguments(bundle);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // On the back stack, so a system back removes the grid and makes this
                        // hidden fragment visible again.
                        transaction.addToBackStack(null);
                        // getId() is this fragment's container, so the grid takes its place in the
                        // same container.
                        transaction.add(getId(), gridFragment);
                        transaction.commit();
                    } else {
                        tvTitle.setText(getNowColumn().getName());
                        for (Element elm : nodes) {
                            columns.add(new SDXFColumn(elm));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_sdxf_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void init(View view) {
        history = new ArrayList<>();
        history.add(SDXFColumn.ROOT);
        columns = new ArrayList<>();
        webService = new SDXFWebService(handler);
        adapter = new SDXFColumnAdapter(getActivity(), columns);
        GridView gvColumn = (GridView) view.findViewById(R.id.gvColumn);
        gvColumn.setAdapter(adapter);
        gvColumn.setOnItemClickListener(this);
        initTitle(view);
        refreshData(getNowColumn().getCode());
    }

    private SDXFColumn getNowColumn() {
        // Needs a non-empty history: init seeds it with ROOT, and the back button checks for
        // emptiness before reading it.
        return history.get(history.size() - 1);
    }

    private void back() {
        history.remove(history.size() - 1);
    }

    private void initTitle(View view) {
        TextView tvBack = (TextView) view.findViewById(R.id.tvBack);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvList = (TextView) view.findViewById(R.id.tvList);
        tvTitle.setText("时代先锋栏目");
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setText("返回");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                // Popping the last entry, ROOT, closes the whole host activity instead of
                // reloading.
                if (history.size() == 0) {
                    getActivity().finish();
                } else {
                    refreshData(getNowColumn().getCode());
                }
            }
        });
    }

    /**
     * 更新数据
     */
    private void refreshData(String code) {
        // The dialog is tied to the host activity; handler closes it when the reply arrives.
        LoadingDialog.showDialog(getActivity());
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
        // Pushed before its children are fetched; the handler pops it again if it proves to be a
        // leaf.
        history.add(column);
        refreshData(column.getCode());
    }
}
