/*
 * Shows the current user's past tasks of task type 5 in a pull-to-refresh list, with up to three
 * photos per row. A refresh or load-more request runs the web call on a worker thread, and the
 * reply comes back as a Message to the handler. The handler parses the JSON, then either replaces
 * the list (offset 0) or appends tasks not yet shown. myTasks is the adapter's backing list and
 * the shared state; each change to it is followed by notifyDataSetChanged. Tapping a row opens
 * that task's detail screen.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿服务-历史
 */
public class HistoryFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View view;
    private List<LoveTask> myTasks = new ArrayList<LoveTask>();
    private TZCommonAdapter<LoveTask> tasksAdapter;
    private TextView tvAllHint;
    private XListView lvMyTasks;
    //下拉刷新共有多少条数据
    private int pullDownCount = 0;
    /**
     * Created anew in each init with the handler field, so replies are posted to that handler
     * rather than returned.
     */
    private ZMXFWebService webService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse the view but still run init and
        // onRefresh, which clear the list and fetch from offset 0 again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_xf_volunteer_history_task, null);
        }
        init();
        onRefresh();
        return view;
    }

    /**
     * 任务类型id：5
     */
    private static final int COMPASSION_TYPE_ID = 5;
    /**
     * 背景1：不带背景
     */
    private static final int TYPE_WITHOUT_PHOTO = 0;
    /**
     * 背景2：一张背景图
     */
    private static final int TYPE_WITH_PHOTO_ONE = 1;
    /**
     * 背景3：二张背景图
     */
    private static final int TYPE_WITH_PHOTO_TWO = 2;
    /**
     * 背景4：三张背景图
     */
    private static final int TYPE_WITH_PHOTO_THREE = 3;

    /**
     * 初始化视图
     */
    public void init() {
        // Cleared first because the adapter built below wraps this same list, and a reused
        // fragment may still hold rows from an earlier view.
        myTasks.clear();
        webService = new ZMXFWebService(handler);
        lvMyTasks = (XListView) view.findViewById(R.id.xList);
        tvAllHint = (TextView) view.findViewById(R.id.tvAllHint);

        // Load-more starts disabled; setData turns it on once a full batch arrives.
        lvMyTasks.setPullLoadEnable(false);
        lvMyTasks.setXListViewListener(this);


        // The adapter reads myTasks directly, so every change to that list must be followed by
        // notifyDataSetChanged.
        tasksAdapter = new TZCommonAdapter<LoveTask>(getActivity(), myTasks, R.layout.item_all_tasks_withphoto2) {

            @Override
            public void convert(TZViewHolder holder, final LoveTask task, int position) {
                int type = getItemViewType(position);
                // photoboxes is made visible on every bind because rows are recycled; a row hidden
                // for a photoless task would otherwise stay hidden when reused.
                holder.setText(R.id.tvContent, task.getContent())
                        .setText(R.id.tvRegion, task.getRegion().getRegionName())
                        .setText(R.id.tvTaskType, task.getTaskType().getTaskTypeName())
                        .setText(R.id.tvStatuName, task.getTaskStatus().getStateName())
                        .setBackgroundScaleType(R.id.ivLoverelayPhotoLeft)
                        .setBackgroundScaleType(R.id.ivLoverelayPhotoMiddle)
                        .setBackgroundScaleType(R.id.ivLoverelayPhotoRight)
                        .setVisible(R.id.photoboxes, true);
                // 图片数量递减，依次填充右、中、左
                switch (type) {
                    // The cases fall through on purpose: type 3 sets the right, middle and left
                    // images from paths 2, 1 and 0, type 2 starts at the middle image, and type 1
                    // sets only the left one. Each URL is the WebService picture base followed by
                    // the stored path.
                    case TYPE_WITH_PHOTO_THREE:
                        holder.setImage(R.id.ivLoverelayPhotoRight, WebService.getPicUrl() + task.getPhotoPaths().get(2));
                    case TYPE_WITH_PHOTO_TWO:
                        holder.setImage(R.id.ivLoverelayPhotoMiddle, WebService.getPicUrl() + task.getPhotoPaths().get(1));
                    case TYPE_WITH_PHOTO_ONE:
                        holder.setImage(R.id.ivLoverelayPhotoLeft, WebService.getPicUrl() + task.getPhotoPaths().get(0));
                        break;
                    case TYPE_WITHOUT_PHOTO://不带图片
                        holder.setVisible(R.id.photoboxes, false);
                        break;
                    default:
                        break;
                }
                // The task parameter is final, so each row's listener opens the detail screen for
                // the task that row was bound to.
                holder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HistoryFragment.this.getContext(), VolunteerDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // VolunteerDetailActivity receives only the task id, under the key taskID.
                        bundle.putInt("taskID", task.getTaskID());
                        intent.putExtras(bundle);
                        HistoryFragment.this.getContext().startActivity(intent);
                    }
                });
            }

            // Four types match the values 0 to 3 that getItemViewType returns; the list view
            // reuses a row only for items of the same type.
            public int getViewTypeCount() {
                return 4;
            }

            @Override
            public int getItemViewType(int position) {
                // A withPhoto of 0 decides before the path list is looked at; otherwise an empty
                // list maps to no photos, 1 or 2 paths map to their own type and any larger size
                // maps to the three-photo type.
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
     * Field initializers run before onCreateView, so this handler already exists when init passes
     * it to the web service. With no Looper argument it delivers messages on the looper of the
     * thread that constructs the fragment.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleNextTask(msg);
        }
    };


    /**
     * 处理历史任务
     *
     * @param msg
     */
    private void handleNextTask(Message msg) {
        String info = "";
        // An arg1 of 0 is the success path; any other value only sets the network error toast
        // text. msg.what is read as the request offset, so 0 marks a refresh.
        switch (msg.arg1) {
            case 0:
                DialogUtil.close();
                try {
                    List<LoveTask> list = parseTaskJson(msg);
                    if (list.size() > 0) {
                        tvAllHint.setVisibility(View.GONE);
                        setData(msg.what, list);
                    } else {
                        // An empty refresh shows the hint and drops old rows, while an empty
                        // load-more leaves the list as it is.
                        if (msg.what == 0) {
                            tvAllHint.setVisibility(View.VISIBLE);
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
        // Runs on both paths so the pull header and load footer stop spinning even after an error.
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
        // Offset 0 replaces the whole list and stamps the refresh time; any other offset appends
        // only tasks not already present, as judged by LoveTask's equals.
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
        // Only a batch of exactly five tasks leaves load-more enabled; a batch of three, or of
        // six, turns it off.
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
        // Any failure stops parsing and returns what was built so far: if the third task fails,
        // two tasks come back; a missing Tasks array, or a msg.obj that is null or not a
        // JSONObject, gives an empty list.
        List<LoveTask> loveTasks = new ArrayList<LoveTask>();
        JSONObject body;
        try {

            try {
                body = (JSONObject) msg.obj;
                int count = body.getInt("PullDownCount");
                // The count is stored only while the field is still 0, so the first nonzero count
                // read is the one kept.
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
     * 获取任务
     *
     * @param skipNum skipNum为0时可以刷新加载最新任务，否则为更多
     */
    private void getTaskList(final int skipNum) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; the result arrives later through the handler given to
                // ZMXFWebService.
                webService.taskMyListNext(Launcher.getNowUser().getUserID(), skipNum, COMPASSION_TYPE_ID);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Offset 0 requests the first batch again.
        getTaskList(0);
    }

    @Override
    public void onLoadMore() {
        // The number of tasks already shown is the skip offset; with ten rows loaded, the request
        // starts at offset 10.
        getTaskList(myTasks.size());
    }

}
