/*
 * Lists the current user's tasks of the task type passed in the activity intent, with up to three
 * photos per row, and lets the user pull to refresh or load more. Each request runs on a worker
 * thread through ZMXFWebService, whose reply reaches the handler as a Message. The handler parses
 * the JSON and replaces or extends myTasks, the adapter's backing list. The type also picks the
 * category string passed to CrowdDetailActivity when a row is tapped, and the title bar's left
 * button returns to ZMXFActivity.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.base.TZFragment;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务
 */
public class MyTaskFragment extends TZFragment implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Row view types; the values 0 to 3 must stay within getViewTypeCount.
     */
    private static final int TYPE_WITHOUT_PHOTO = 0;
    private static final int TYPE_WITH_PHOTO_ONE = 1;
    private static final int TYPE_WITH_PHOTO_THREE = 3;
    private static final int TYPE_WITH_PHOTO_TWO = 2;
    private View view;
    private ZMXFWebService webService;
    private XListView lvMyTasks;
    /**
     * Read from the activity intent key taskTypeID, 0 when absent, and sent as the task type with
     * every list request.
     */
    private int typeID;
    private String category;//区分公众众筹和微心愿
    /**
     * Backing list shared with the adapter, so every change is followed by notifyDataSetChanged.
     */
    private List<LoveTask> myTasks = new ArrayList<>();
    protected TZCommonAdapter<LoveTask> tasksAdapter;
    //下拉刷新，共有多少
    private int pullDownCount = 0;
    private TextView tvHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated on each call; init then resets the list and requests offset 0.
        view = inflater.inflate(R.layout.fragment_task_my2, container, false);
        init();
        return view;
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.tv_myTasks_title);
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        tvLeft.setOnClickListener(this);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
    }


    /**
     * 获取意图
     */
    private void initIntent() {
        typeID = getActivity().getIntent().getIntExtra("taskTypeID", 0);
    }


    /**
     * 初始化视图
     */
    private void init() {
        myTasks.clear();
        webService = new ZMXFWebService(handler);
        initIntent();
        initTitle();
        initView();
        // Only types 1 and 3 set a category. For any other type it stays null and is put into the
        // detail bundle as null.
        if (typeID == 1) {
            category = "公益众筹";
        } else if (typeID == 3) {
            category = "微心愿";
        }
        // Runs last, so typeID has already been read from the intent when the first request goes
        // out.
        onRefresh();
    }

    private void initView() {
        tvHint = (TextView) view.findViewById(R.id.tvMyselfHint);
        lvMyTasks = (XListView) view.findViewById(R.id.tasks_mylistview);
        // Load-more stays off until setData sees a full batch.
        lvMyTasks.setPullLoadEnable(false);
        lvMyTasks.setXListViewListener(this);

        tasksAdapter = new TZCommonAdapter<LoveTask>(getActivity(), myTasks, R.layout.item_all_tasks_withphoto2) {

            @Override
            public void convert(TZViewHolder holder, final LoveTask task, int position) {

                int type = getItemViewType(position);
                holder.setText(R.id.tvContent, task.getContent());
                holder.setText(R.id.tvRegion, task.getRegion().getRegionName());
                holder.setText(R.id.tvTaskType, task.getTaskType().getTaskTypeName());
                holder.setText(R.id.tvStatuName, task.getTaskStatus().getStateName());
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoLeft);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoMiddle);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoRight);
                // Visibility is reset on each bind because rows are recycled; a row hidden for a
                // photoless task would otherwise stay hidden.
                holder.setVisible(R.id.photoboxes, true);
                // 图片数量递减，依次填充右、中、左
                switch (type) {
                    // Fall-through fills from the highest index down: type 3 sets right, middle
                    // and left from paths 2, 1 and 0, type 2 sets middle and left, and type 1 sets
                    // only left.
                    case TYPE_WITH_PHOTO_THREE:
                        holder.setImage(R.id.ivLoverelayPhotoRight, WebService.getPicUrl() + task.getPhotoPaths().get(2));
                    case TYPE_WITH_PHOTO_TWO:
                        holder.setImage(R.id.ivLoverelayPhotoMiddle, WebService.getPicUrl() + task.getPhotoPaths().get(1));
                    case TYPE_WITH_PHOTO_ONE:
                        holder.setImage(R.id.ivLoverelayPhotoLeft, WebService.getPicUrl() + task.getPhotoPaths().get(0));
                        break;
                    case TYPE_WITHOUT_PHOTO:
                        holder.setVisible(R.id.photoboxes, false);
                        break;
                    default:
                        break;
                }

                holder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyTaskFragment.this.getContext(), CrowdDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("taskID", task.getTaskID());
                        // CrowdDetailActivity gets the task id under taskID and the category under
                        // str.
                        bundle.putString("str", category);
                        intent.putExtras(bundle);
                        MyTaskFragment.this.getContext().startActivity(intent);
                    }
                });
            }

            // Four view types cover the values 0 to 3 returned by getItemViewType; rows are
            // recycled only among items of the same type.
            public int getViewTypeCount() {
                return 4;
            }

            @Override
            public int getItemViewType(int position) {
                // A withPhoto of 0 decides before the path list is looked at; otherwise 0, 1 or 2
                // paths map to their own type and any other size maps to the three-photo type.
                if (myTasks.get(position).getWithPhoto() == TYPE_WITHOUT_PHOTO) {
                    return TYPE_WITHOUT_PHOTO;
                } else {
                    int type = myTasks.get(position).getPhotoPaths().size();
                    if (0 == type)
                        return TYPE_WITHOUT_PHOTO;
                    if (1 == type)
                        return TYPE_WITH_PHOTO_ONE;
                    if (2 == type)
                        return TYPE_WITH_PHOTO_TWO;
                    return TYPE_WITH_PHOTO_THREE;//正常即为3
                }
            }
        };
        lvMyTasks.setAdapter(tasksAdapter);


    }

    /**
     * 网络回调
     */
    private Handler handler = new Handler() {

        // Field initializers run before onCreateView, so this handler exists when init hands it to
        // the web service; each reply goes straight to handleNextTask.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleNextTask(msg);
        }
    };

    /**
     * 处理任务
     *
     * @param msg
     */
    private void handleNextTask(Message msg) {
        String info = "";
        // Only an arg1 of 0 is parsed; any other value sets the network error text. msg.what is
        // taken as the request offset, with 0 marking a refresh.
        switch (msg.arg1) {
            case 0:
                DialogUtil.close();
                try {
                    List<LoveTask> list = parseTaskJson(msg);
                    if (list.size() > 0) {
                        tvHint.setVisibility(View.GONE);
                        setData(msg.what, list);
                    } else {
                        // An empty first page shows the hint and drops stale rows; an empty later
                        // page changes nothing.
                        if (msg.what == 0) {
                            tvHint.setVisibility(View.VISIBLE);
                            myTasks.clear();
                            tasksAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        // Called on success and error alike, so the refresh header and load footer always stop.
        stopLoad();
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }


    /**
     * 加载任务数据
     *
     * @param list 任务列表
     */
    private void setData(int skip, List<LoveTask> list) {
        // Offset 0 swaps in the new batch and stamps the refresh time; a later batch adds only the
        // tasks that LoveTask's equals finds absent.
        if (skip == 0) {
            myTasks.clear();
            myTasks.addAll(list);
            lvMyTasks.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {
            for (LoveTask t : list) {
                if (!myTasks.contains(t)) {
                    myTasks.add(t);
                }
            }
        }
        lvMyTasks.setPullLoadEnable(true);
        // Only a batch of exactly five keeps load-more enabled; a batch of four, for example,
        // turns it off.
        int isPullLoad = list.size();
        if (5 == isPullLoad) {
            lvMyTasks.setPullLoadEnable(true);
        } else {
            lvMyTasks.setPullLoadEnable(false);
        }
        tasksAdapter.notifyDataSetChanged();
    }

    /**
     * 解析JSON
     *
     * @param msg
     * @return 任务列表
     */
    private List<LoveTask> parseTaskJson(Message msg) {
        // A failure partway through returns the tasks parsed before it; a null or non-JSONObject
        // msg.obj, or a missing Tasks array, yields an empty list, which handleNextTask treats as
        // no data.
        List<LoveTask> loveTasks = new ArrayList<LoveTask>();
        JSONObject body;
        try {

            try {
                body = (JSONObject) msg.obj;
                int count = body.getInt("PullDownCount");
                // Set only while still 0, so the first nonzero count read stays for the fragment's
                // life.
                if (pullDownCount == 0) {
                    pullDownCount = count;
                }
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
            // 其他异常忽略，返回已解析的任务
        }
        return loveTasks;
    }

    private void stopLoad() {
        lvMyTasks.stopRefresh();
        lvMyTasks.stopLoadMore();
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled; it starts ZMXFActivity and finishes the
        // current activity.
        switch (v.getId()) {
            case R.id.tvLeft:
                // 回退
                Intent intent = new Intent(getActivity(), ZMXFActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    /**
     * 下一页
     */
    private void nextTaskList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // myTasks.size() is read when the worker runs, not when load-more was triggered;
                // with ten rows shown, the request starts at offset 10.
                webService.taskMyListNext(Launcher.getNowUser().getUserID(), myTasks.size(), typeID);
            }
        });
    }

    private void preTaskList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // Offset 0 fetches the first batch again for the intent's task type.
                webService.taskMyListNext(Launcher.getNowUser().getUserID(), 0, typeID);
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
}
