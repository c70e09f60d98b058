/*
 * Lists the people assigned to the task in the "taskID" argument, tags each row issued or
 * unissued, and lets the user issue to an unissued person from the row. Requests run on new
 * threads through SGZFWebService and return to the handler, which sends list replies to
 * getListData and issue replies to getData. The personnel list is the one store behind mAdapter:
 * offset 0 replaces it, later offsets append to it, and a successful issue reloads from offset 0.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.taltator.mqedt.model.Personnel;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialPersonnelFragment extends ICCFragment implements XListView.IXListViewListener {

    /**
     * Values of getPersonnelState() that pick which tag a row shows. Any other value sets neither,
     * so a recycled row keeps the tags of the person it showed before.
     */
    private static final int UNISSUED = 0;
    private static final int ISSUED = 1;

    @Bind(R.id.xList)
    XListView xList;
    @Bind(R.id.tvAllHint)
    TextView tvAllHint;

    private View rootView;
    private SGZFWebService sgzfWebService;

    private TZCommonAdapter<Personnel> mAdapter;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<Personnel> personnel = new ArrayList<>();
    private int taskID;

    /**
     * Status codes of an issue reply. getData shows a toast for each of these three and nothing
     * for any other value.
     */
    private static final int STATUS_OK = 1;
    private static final int STATUS_ERR = -1;
    private static final int STATUS_PER = -2;

    public static Fragment getInstantiate(Bundle bundle) {
        Fragment fragment = new MaterialPersonnelFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    /**
     * Replies from SGZFWebService arrive here. arg2 == 1 marks a list reply and anything else an
     * issue reply; what -1 is a failed call, which closes the issue's dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg2 == 1)
                        getListData(msg);
                    else
                        getData(msg);
                    break;
                case -1:
                    DialogUtil.close();
                    // xList is null once onDestroyView has unbound the views, so a late failure
                    // only closes the dialog and shows the toast.
                    if (xList != null) {
                        xList.stopRefresh();
                        xList.stopLoadMore();
                    }
                    showInfo("网络异常！\n请稍后重新尝试");
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, but binding and init run on every
        // call, so each new view builds a fresh adapter and requests offset 0 again.
        if (rootView == null) {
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

    private void initView() {
        mAdapter = new TZCommonAdapter<Personnel>(getActivity(), personnel, R.layout.item_material_personnel) {

            @Override
            public void convert(TZViewHolder holder, final Personnel person, int position) {
                holder.setText(R.id.tvPersonnelName, person.getPersonnelName());
                holder.setText(R.id.tvPersonnelDetail, person.getPersonnelAddress());

                if (person.getPersonnelState() == UNISSUED) {
                    holder.setVisible(R.id.tvUnIssued, true);
                    holder.setVisible(R.id.tvIssued, false);
                } else if (person.getPersonnelState() == ISSUED) {
                    holder.setVisible(R.id.tvIssued, true);
                    holder.setVisible(R.id.tvUnIssued, false);
                }

                // Set on every bind, so the click acts on the person now in this row rather than
                // one from an earlier position.
                holder.setOnClickListener(R.id.tvUnIssued, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //请求发放物资
                        DialogUtil.showDialog(getActivity(), "加载中");
                        getIssue(person.getPersonnelID());
                    }
                });
            }
        };
        xList.setAdapter(mAdapter);
        // Starts off; setListData turns it on only after a page of exactly 10 arrives.
        xList.setPullLoadEnable(false);// false上拉加载不可用
        xList.setXListViewListener(this);
    }

    private void initData() {
        taskID = getArguments().getInt("taskID");
        sgzfWebService = new SGZFWebService(handler);
        getList(0);
    }

    /**
     * Returns true for an empty list, and counts any state other than UNISSUED as issued.
     */
    public boolean isAllissued() {
        for (Personnel person : personnel) {
            if (person.getPersonnelState() == UNISSUED) {
                return false;
            }
        }
        return true;
    }

    private void getData(Message msg) {
        DialogUtil.close();
        try {
            JSONObject json = (JSONObject) msg.obj;
            int status = json.getInt("Status");
            if (status == STATUS_OK) {
                showInfo("发放成功");
                // Reloads from offset 0 so the issued person's new state replaces the old row.
                getList(0);
            } else if (status == STATUS_ERR) {
                showInfo("操作失败，请稍后重试！");
            } else if (status == STATUS_PER) {
                showInfo("人员不存在");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showInfo(String info){
        TZToastTool.essential(info);
    }

    /**
     * arg1 carries the skip offset of the request. An empty page at offset 0 clears the list and
     * shows tvAllHint. An empty later page only turns load-more off.
     */
    private void getListData(Message msg) {
        // Drops the reply before any parsing or list change when the views are unbound.
        if (xList == null) {
            return;
        }
        try {
            List<Personnel> list = new ArrayList<>();
            // A missing key throws JSONException, and the partly built page is then discarded with
            // the current list left as it was.
            JSONArray json = ((JSONObject) msg.obj).getJSONArray("PersonnelList");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                Personnel person = new Personnel(jsonObject);
                list.add(person);
            }
            if (list.size() > 0) {
                tvAllHint.setVisibility(View.GONE);
                setListData(msg.arg1, list);
            } else {
                xList.setPullLoadEnable(false);
                if (msg.arg1 == 0) {
                    tvAllHint.setVisibility(View.VISIBLE);
                    personnel.clear();
                    mAdapter.notifyDataSetChanged();
                    setRefreshTime();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on a JSON error alike, so both indicators are stopped after
            // every list reply that reaches the try.
            xList.stopRefresh();
            xList.stopLoadMore();
        }
    }

    /**
     * Offset 0 replaces the list and stamps the refresh time; a later offset appends only people
     * not already present by equals. Example: with 10 held, offset 10 returns 7 new people, the
     * list grows to 17, and load-more turns off since 7 is not 10. Skipped duplicates keep the
     * next offset below the server's count.
     */
    private void setListData(int skip, List<Personnel> list) {
        if (skip == 0) {
            personnel.clear();
            personnel.addAll(list);
            setRefreshTime();
        } else {
            for (Personnel t : list) {
                if (!personnel.contains(t)) {
                    personnel.add(t);
                }
            }
        }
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

    /**
     * 物资任务指派人员列表
     *
     * @param skip 从多少条记录之后开始取
     */
    private void getList(final int skip) {
        // Runs the web call off the main thread; the result arrives only through the handler given
        // to the service.
        new Thread() {
            @Override
            public void run() {
                sgzfWebService.getMaterialTaskPersonnelList(taskID, skip);
            }
        }.start();
    }

    //发放请求
    private void getIssue(final int personnelID) {
        new Thread() {
            @Override
            public void run() {
                sgzfWebService.handleMaterialTask(taskID, personnelID);
            }
        }.start();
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
        // The offset is the number of people already held; with 20 loaded, the next request skips
        // 20.
        getList(personnel.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        personnel.clear();
        mAdapter.notifyDataSetChanged();
    }
}
