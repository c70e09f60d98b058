/*
 * Shows a paged, pull-to-refresh list of material tasks requested with a type argument of 2; each
 * row shows title, content and finished/total counts and opens the detail screen with state 1 when
 * tapped. Requests go through ThreadTool, and the service posts replies to the shared handler:
 * what=1 is parsed from the MaterialTasks array, while what=-1 only stops the list's refresh and
 * load-more indicators. Parsed pages replace materialTask when arg1, the skip, is 0 and are merged
 * in otherwise; the adapter reads that same list. An empty first page shows tvAllHint instead of
 * rows.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.SGZFWebService;
import com.taltator.mqedt.model.MaterialTask;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialFinishedFragment extends ICCFragment implements XListView.IXListViewListener {

    private View rootView;

    @Bind(R.id.xList)
    XListView xList;
    @Bind(R.id.tvAllHint)
    TextView tvAllHint;

    private SGZFWebService sgzfWebService;

    private TZCommonAdapter<MaterialTask> mAdapter;
    /**
     * The adapter is built on this list, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<MaterialTask> materialTask = new ArrayList<>();

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getData(msg);
                    break;
                case -1:
                    if (xList != null) {
                        xList.stopRefresh();
                        xList.stopLoadMore();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 解决重新挂载
        if (rootView == null) {
            // The root view is reused when the fragment is attached again; binding and init still
            // run every time, so the adapter and service are rebuilt and a first-page request
            // starts.
            rootView = inflater.inflate(R.layout.fragment_material_task_list, null);
        }
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        // The service must exist before getList runs, since the request thread calls it.
        sgzfWebService = new SGZFWebService(handler);
        getList(0);
    }

    private void initView() {

        mAdapter = new TZCommonAdapter<MaterialTask>(getActivity(), materialTask, R.layout.item_material_issue) {

            @Override
            public void convert(TZViewHolder holder, final MaterialTask materialTask, int position) {
                holder.setText(R.id.tvMaterialTitle, materialTask.getTaskTitle());
                holder.setText(R.id.tvMaterialContent, materialTask.getTaskContent());
                // Shows finished over total, for example 3 of 10 as 3/10.
                holder.setText(R.id.tvPercent, String.format("%d/%d", materialTask.getFinishNumber(), materialTask.getAllNumber()));
                holder.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MaterialIssueDetailActivity.class);
                        intent.putExtra("taskID", materialTask.getTaskID());
                        // State 1 makes the detail screen show its completed label on the right
                        // title button, with no click action.
                        intent.putExtra("state", 1);
                        startActivity(intent);
                    }
                });
            }
        };

        xList.setAdapter(mAdapter);
        // Load-more stays off until a full page of 10 tasks arrives.
        xList.setPullLoadEnable(false);
        xList.setXListViewListener(this);
    }

    private void getList(final int skipNum) {

        // The service call is handed to ThreadTool instead of running here; its result comes back
        // only through the handler.
        ThreadTool.execute(new Runnable() {

            @Override
            public void run() {
                sgzfWebService.getMaterialTaskList(2, skipNum);
            }
        });
    }

    private void getData(Message msg) {
        // A null hint view means the views are unbound, so the reply is dropped.
        if (tvAllHint == null) {
            return;
        }
        try {
            List<MaterialTask> list = new ArrayList<>();
            // A reply without MaterialTasks throws JSONException, which is caught below, and the
            // finally block still stops the list's indicators.
            JSONArray json = ((JSONObject) msg.obj).getJSONArray("MaterialTasks");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                MaterialTask task = new MaterialTask(jsonObject);
                list.add(task);
            }

            if (list.size() > 0) {
                tvAllHint.setVisibility(View.GONE);
                setListData(msg.arg1, list);
            } else {
                xList.setPullLoadEnable(false);
                // Here arg1 is the skip value, so only an empty first page shows the hint and
                // clears the list.
                if (msg.arg1 == 0) {
                    tvAllHint.setVisibility(View.VISIBLE);
                    materialTask.clear();
                    mAdapter.notifyDataSetChanged();
                    setRefreshTime();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (xList != null) {
                xList.stopRefresh();
                xList.stopLoadMore();
            }
        }
    }

    private void setListData(int skip, List<MaterialTask> list) {
        if (skip == 0) {
            materialTask.clear();
            materialTask.addAll(list);
            // The refresh time is stamped only when a first page is loaded, whether it is empty or
            // not.
            setRefreshTime();
        } else {
            for (MaterialTask t : list) {
                if (!materialTask.contains(t))
                    materialTask.add(t);
            }
        }
        // 10 is the page size: a page of exactly 10 enables load-more, so with 10 loaded the next
        // request uses skip 10; a page of 4 disables it.
        if (list.size() == 10) {
            xList.setPullLoadEnable(true);
        } else xList.setPullLoadEnable(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置刷新时间
     */
    private void setRefreshTime() {
        // The time is shown as month-day hour:minute, for example 03-07 14:05.
        xList.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        getList(0);
    }

    @Override
    public void onLoadMore() {
        // The count of tasks already held becomes the skip offset for the next page.
        getList(materialTask.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks for the first page again, which replaces the current list.
        getList(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        materialTask.clear();
        mAdapter.notifyDataSetChanged();
    }
}
