/*
 * Lists volunteer tasks in a pull-to-refresh, paged XListView, with row layouts chosen by how many
 * photos a task has. onCreateView inflates the view once, detaches it from any earlier parent,
 * builds the service with the handler, the title and the adapter, and then calls onRefresh for
 * skip 0. Requests run on a worker thread through ThreadTool. Every reply goes through the handler
 * to handleNextTask, where arg1 0 means success and what carries the skip; setData then replaces
 * or appends rows. The left title button clears the list, starts ZMXFActivity and finishes the
 * hosting activity.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerCampaignFragment extends ICCFragment implements
        View.OnClickListener, XListView.IXListViewListener {
    private View view;
    private XListView lvTasks;
    private List<LoveTask> tasks = new ArrayList<>();
    private TZCommonAdapter<LoveTask> tasksAdapter;
    private ZMXFWebService webService;
    private TextView tvAllHint;

    /**
     * 不带图片的布局样式
     */
    private static final int TYPE_WITHOUT_PHOTO = 0;
    /**
     * 带有1张图片的布局样式
     */
    private static final int TYPE_WITH_PHOTO_ONE = 1;
    /**
     * 带有2张图片的布局样式
     */
    private static final int TYPE_WITH_PHOTO_TWO = 2;
    /**
     * 带有3张图片的布局样式
     */
    private static final int TYPE_WITH_PHOTO_THREE = 3;

    /**
     * Set from the first reply whose PullDownCount is read while this is still 0. setData shows a
     * no-more-data toast when the list size equals it.
     */
    private int pullDownCount = 0;

    /**
     * Created with the fragment, so replies are handled on the fragment's thread; every message
     * goes to handleNextTask, whatever its what or arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleNextTask(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_task_claim, container,
                    false);
        }
        // The kept view may still belong to an earlier container, and adding a view that already
        // has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init();
        // Every call to onCreateView starts a fresh skip-0 fetch.
        onRefresh();
        return view;
    }

    private void init() {
        webService = new ZMXFWebService(handler);
        initTitle();
        initView();
    }


    private void initView() {
        tvAllHint = (TextView) view.findViewById(R.id.tvAllHint);
        lvTasks = (XListView) view.findViewById(R.id.tasksListView);
        lvTasks.setAdapter(tasksAdapter);
        lvTasks.setPullLoadEnable(false);
        lvTasks.setXListViewListener(this);

        // All types share one row layout; the type only decides which photo slots are filled or
        // whether the photo box is hidden.
        tasksAdapter = new TZCommonAdapter<LoveTask>(getActivity(), tasks,
                R.layout.item_all_tasks_withphoto2) {
            @Override
            public void convert(TZViewHolder holder, final LoveTask task, int position) {
                int type = getItemViewType(position);

                holder.setText(R.id.tvContent, task.getContent());
                holder.setText(R.id.tvRegion, task.getRegion().getRegionName());
                holder.setText(R.id.tvTaskType, "先锋义工");
                holder.setText(R.id.tvStatuName, task.getTaskStatus().getStateName());

                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoLeft);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoMiddle);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoRight);

                // Rows are recycled, so the photo box is made visible again before the type may
                // hide it.
                holder.setVisible(R.id.photoboxes, true);
                switch (type) {
                    case TYPE_WITH_PHOTO_THREE:
                        // The cases fall through: three photos fill right, middle and left; two
                        // photos fill middle and left; one photo fills left. Each path is appended
                        // to WebService.getPicUrl().
                        holder.setImage(R.id.ivLoverelayPhotoRight, WebService.getPicUrl() + task.getPhotoPaths().get(2));
                         /* fall through*/
                    case TYPE_WITH_PHOTO_TWO:
                        holder.setImage(R.id.ivLoverelayPhotoMiddle, WebService.getPicUrl() + task.getPhotoPaths().get(1));
                    /* fall through*/
                    case TYPE_WITH_PHOTO_ONE:
                        holder.setImage(R.id.ivLoverelayPhotoLeft, WebService.getPicUrl() + task.getPhotoPaths().get(0));
                        break;
                    case TYPE_WITHOUT_PHOTO:
                        holder.setVisible(R.id.photoboxes, false);
                        break;
                }

                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VolunteerDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("taskID", task.getTaskID());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }


            @Override
            public int getViewTypeCount() {
                // Must stay 4 so that every value getItemViewType returns, 0 to 3, is in range.
                return 4;
            }

            @Override
            public int getItemViewType(int position) {
                // A task counts as having no photo when getWithPhoto() is 0 or it has no photo
                // paths, even if the other says otherwise.
                if (tasks.get(position).getWithPhoto() == 0 || tasks.get(position).getPhotoPaths().isEmpty()) {
                    return TYPE_WITHOUT_PHOTO;
                } else {
                    // Any count other than 1 or 2, including more than 3, maps to the
                    // three-photo type, which reads indices 0 to 2.
                    int type = tasks.get(position).getPhotoPaths().size();
                    return 1 == type ? TYPE_WITH_PHOTO_ONE : (2 == type ? TYPE_WITH_PHOTO_TWO : TYPE_WITH_PHOTO_THREE);
                }

            }
        };
        lvTasks.setAdapter(tasksAdapter);
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
        tvTitle.setText("义工活动");
        tvLeft.setOnClickListener(this);
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLeft:
                tasks.clear();
                tasksAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), ZMXFActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            default:
                break;

        }
    }

    /**
     * 上拉加载，下一页
     */
    private void nextTaskList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // The skip is the number of tasks already held, so 10 tasks ask for skip 10.
                webService.getVolunteerList(tasks.size());
            }
        });
    }


    /**
     * 初始化，下拉刷新
     */
    private void preTaskList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                webService.getVolunteerList(0);
            }
        });
    }

    @Override
    public void onRefresh() {
        preTaskList();
    }

    @Override
    public void onLoadMore() {

        nextTaskList();
    }



    /**
     * arg1 0 is a successful reply, and what is passed on as the skip. Any other arg1 gives a
     * network-error toast. Both outcomes stop the indicators and close the progress dialog.
     */
    public void handleNextTask(Message msg) {
        String info = "";
        List<LoveTask> list;
        switch (msg.arg1) { // 操作请求结果
            case 0:
                DialogUtil.close();
                try {
                    list = parseTaskJson(msg);

                    if (list.size() > 0) {
                        tvAllHint.setVisibility(View.GONE);
                        setData(msg.what, list);
                    } else {
                        // An empty page always sets the no-more-data toast. At skip 0 it also
                        // clears the list and shows the hint.
                        info = "抱歉，没有更多数据了！";
                        if (msg.what == 0) {
                            tvAllHint.setVisibility(View.VISIBLE);
                            tasks.clear();
                            tasksAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Errors while applying the page are printed, and stopLoad and the toast below
                    // still run.
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }

        stopLoad();
        DialogUtil.close(); // 关闭进度条

        // 提示
        if (!TextUtils.isEmpty(info))
            showToast(info);

    }

    /**
     * skip 0 replaces the list and stamps the refresh time. A later skip appends only tasks that
     * contains() does not already find.
     */
    protected void setData(int skip, List<LoveTask> list) {
        if (skip == 0) {
            tasks.clear();
            tasks.addAll(list);
            lvTasks.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {
            for (LoveTask t : list)
                if (!tasks.contains(t))
                    tasks.add(t);
        }
        lvTasks.setPullLoadEnable(true);
        // Five is the page size: a shorter page turns load-more off.
        if (5 == list.size())
            lvTasks.setPullLoadEnable(true);
        else
            lvTasks.setPullLoadEnable(false);

        if (tasks.size() == pullDownCount)
            showToast("没有更多数据了！");
        tasksAdapter.notifyDataSetChanged();
    }

    private void showToast(String info) {
        // Replies can arrive after the fragment is detached, and then no toast is shown.
        if (getActivity() == null || !isAdded())
            return;
        TZToastTool.essential(info);
    }


    /**
     * 解析请求的任务列表JSON
     */
    private List<LoveTask> parseTaskJson(Message msg) {
        List<LoveTask> loveTasks = new ArrayList<>();
        try {
            try {
                JSONObject body = (JSONObject) msg.obj;
                int count = body.getInt("PullDownCount");
                if (pullDownCount == 0)
                    pullDownCount = count;
                JSONArray taskArrayJson = body.getJSONArray("Tasks");
                for (int i = 0; i < taskArrayJson.length(); i++) {
                    JSONObject taskJson = taskArrayJson.getJSONObject(i);
                    LoveTask task = new LoveTask(taskJson);
                    loveTasks.add(task);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return loveTasks;
    }

    @Override
    public void onDestroy() {
        // Clears the backing list and notifies the adapter before the superclass teardown runs.
        tasks.clear();
        tasksAdapter.notifyDataSetChanged();
        super.onDestroy();
    }

    private void stopLoad() {
        lvTasks.stopRefresh();
        lvTasks.stopLoadMore();

    }
}
