/*
 * Lists tasks fetched with getMaterialTaskList, each row showing title, content and
 * finished-over-total counts, and opens MaterialIssueDetailActivity for a tapped task. Calls run
 * on ThreadTool's executor and return to the handler, whose success branch parses the reply into
 * materialTask, the list behind mAdapter. Offset 0 replaces the list, later offsets append to it,
 * and load-more is on only after a page of 10. The list reloads from offset 0 on view creation, on
 * pull-to-refresh and on every onResume, so the first display sends two such requests.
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

public class MaterialUnfinishedFragment extends ICCFragment implements XListView.IXListViewListener{
    @Bind(R.id.xList)
    XListView xList;
    @Bind(R.id.tvAllHint)
    TextView tvAllHint;

    private View rootView;
    private SGZFWebService sgzfWebService;

    private TZCommonAdapter<MaterialTask> mAdapter;
    private ArrayList<MaterialTask> materialTask = new ArrayList<>();

    /**
     * A failed call only stops the indicators; the list keeps its old rows and no message is
     * shown.
     */
    private Handler handler = new Handler() {
        @Override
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Kept across view recreations; binding and init still run on each call.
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
        sgzfWebService = new SGZFWebService(handler);
        getList(0);
    }

    private void initView() {
        mAdapter = new TZCommonAdapter<MaterialTask>(getActivity(),materialTask, R.layout.item_material_issue) {

            @Override
            public void convert(TZViewHolder holder, final MaterialTask materialTask, int position) {
                holder.setText(R.id.tvMaterialTitle, materialTask.getTaskTitle());
                holder.setText(R.id.tvMaterialContent, materialTask.getTaskContent());
                // Renders counts as finished/total, for example 3/8.
                holder.setText(R.id.tvPercent, String.format("%d/%d", materialTask.getFinishNumber(),
                        materialTask.getAllNumber()));

                // Set on every bind, so a recycled row opens the task it currently shows.
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MaterialIssueDetailActivity.class);
                        intent.putExtra("taskID", materialTask.getTaskID());
                        intent.putExtra("state", 0);
                        startActivity(intent);
                    }
                });
            }
        };
        xList.setAdapter(mAdapter);
        xList.setPullLoadEnable(false);
        xList.setXListViewListener(this);
    }

    /**
     * 获取物资列表
     * @param skipNum 从多少条记录之后开始取
     */
    private void getList(final int skipNum) {
        // The web call runs on ThreadTool's executor; the reply reaches the handler.
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                sgzfWebService.getMaterialTaskList(1, skipNum);
            }
        });
    }

    private void getData(Message msg) {
        try {
            List<MaterialTask> list = new ArrayList<>();
            // A missing "MaterialTasks" key throws JSONException, which is caught below with the
            // list unchanged.
            JSONArray json = ((JSONObject) msg.obj).getJSONArray("MaterialTasks");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                MaterialTask task = new MaterialTask(jsonObject);
                list.add(task);
            }
            // Parsing happens before this check; when the views are unbound the page is dropped,
            // and the finally block still runs but finds xList null.
            if (xList == null || tvAllHint == null) {
                return;
            }
            if (list.size() > 0) {
                tvAllHint.setVisibility(View.GONE);
                setListData(msg.arg1, list);
            } else {//没有数据
                xList.setPullLoadEnable(false);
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
            if(xList!= null) {
                xList.stopRefresh();
                xList.stopLoadMore();
            }
        }
    }

    /**
     * Offset 0 replaces the list; later offsets add only tasks not already present by equals, so
     * skipped duplicates keep the next offset below the server's count.
     */
    private void setListData(int skip, List<MaterialTask> list) {
        if (skip == 0) {
            materialTask.clear();
            materialTask.addAll(list);
            setRefreshTime();
        } else {
            for (MaterialTask t : list) {
                if (!materialTask.contains(t)) {
                    materialTask.add(t);
                }
            }
        }
        // A page of exactly 10 keeps load-more on; 10 then 4 would show 14 tasks and turn it off.
        if (list.size() == 10) {
            xList.setPullLoadEnable(true);
        } else {
            xList.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setRefreshTime() {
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
        // The offset is the number of tasks already held.
        getList(materialTask.size());
    }


    @Override
    public void onResume() {
        // Reloads from offset 0 each time the fragment resumes, such as on return from the detail
        // screen.
        super.onResume();
        getList(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        materialTask.clear();
        mAdapter.notifyDataSetChanged();
    }
}
