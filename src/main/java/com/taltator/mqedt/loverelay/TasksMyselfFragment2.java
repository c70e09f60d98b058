/*
 * Shows the signed-in user's own tasks in a pull-to-refresh list. Pages are requested through
 * TaskWebService on a background thread, and the replies come back as Messages to a Handler that
 * parses the JSON and updates the list. The task list and adapter are static, so setTask and
 * setList can change the rows from outside, and onDestroyView nulls the adapter so later replies
 * skip UI work. Refresh asks for offset 0 and replaces the list, while load-more asks from the
 * current list size and appends only new tasks. Each row picks one of four view types from
 * withPhoto and the photo count.
 */
package com.taltator.mqedt.loverelay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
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

public class TasksMyselfFragment2 extends ICCFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * 不带图例的任务
     */
    private static final int TYPE_WITHOUT_PHOTO = 0;
    /**
     * 带一张图例的任务
     */
    private static final int TYPE_WITH_PHOTO_ONE = 1;
    /**
     * 带两张图例的任务
     */
    private static final int TYPE_WITH_PHOTO_TWO = 2;
    /**
     * 带三张图例的任务
     */
    private static final int TYPE_WITH_PHOTO_THREE = 3;

    /**
     * Built in initView with the handler, so its replies end up in handleNextTask.
     */
    private TaskWebService webService;

    private View view;

    /**
     * Static, so it outlives this fragment instance and is shared with setTask and setList;
     * initView clears it each time the view is created.
     */
    private static List<LoveTask> myTasks = new ArrayList<>();
    private XListView lvMyTasks;
    /**
     * Static and set to null in onDestroyView; a null value tells handleNextTask and setList that
     * there is no live list to update.
     */
    protected static TZCommonAdapter<LoveTask> tasksAdapter;
    /**
     * Takes the server's PullDownCount from the first reply while it is still 0; later values are
     * ignored once it is non-zero.
     */
    private int pullDownCount = 0;

    private TextView tvHint;

    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the
     * fragment, and handleNextTask runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleNextTask(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before init because initTitle and initView look up their child views through it.
        view = inflater.inflate(R.layout.fragment_task_my2, container, false);
        init();
        return view;
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.tv_myTasks_title);
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        tvLeft.setOnClickListener(this);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
        tvRight.setText("刷新");
        tvRight.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    public void init() {
        initTitle();
        initView();
        // Runs after initView so the adapter exists when the reply arrives; otherwise
        // handleNextTask would drop the reply.
        onRefresh();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Clears tasks left by an earlier instance before the new adapter is bound to the shared
        // list.
        myTasks.clear();
        webService = new TaskWebService(handler);
        tvHint = (TextView) view.findViewById(R.id.tvMyselfHint);
        lvMyTasks = (XListView) view.findViewById(R.id.tasks_mylistview);
        // Stays off until setData receives a page of exactly 10 tasks.
        lvMyTasks.setPullLoadEnable(false);
        lvMyTasks.setXListViewListener(this);
        tasksAdapter = new TZCommonAdapter<LoveTask>(this.getActivity(), myTasks, R.layout.item_all_tasks_withphoto2) {

            @Override
            public void convert(TZViewHolder holder, final LoveTask task, final int position) {
                int type = getItemViewType(position);

                holder.setText(R.id.tvContent, task.getContent());
                holder.setText(R.id.tvRegion, task.getRegion().getRegionName() + "");
                holder.setText(R.id.tvTaskType, task.getTaskType().getTaskTypeName() + "");
                holder.setText(R.id.tvStatuName, task.getTaskStatus().getStateName() + "");
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoLeft);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoMiddle);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoRight);
                // Set visible for every row; only the no-photo case hides the photo box again.
                holder.setVisible(R.id.photoboxes, true);

                // 按图片数量依次向下填充（有意贯穿）
                switch (type) {
                    // Falls through on purpose: a three-photo task fills the right slot, then the
                    // middle, then the left. A task with 5 paths also maps here, so only its first
                    // three photos are shown.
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
                }
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets the task, the row position as index, and flag 1.
                        Intent intent = new Intent(TasksMyselfFragment2.this.getContext(), TasksDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("task", task);
                        bundle.putInt("index", position);
                        bundle.putInt("flag", 1);
                        intent.putExtras(bundle);
                        TasksMyselfFragment2.this.getContext().startActivity(intent);
                    }
                });
            }

            @Override
            public int getViewTypeCount() {
                // Matches the four TYPE_ constants 0 to 3 that getItemViewType returns.
                return 4;
            }

            @Override
            public int getItemViewType(int position) {
                int type = 0;
                // A withPhoto of 0 wins whatever photoPaths holds; otherwise an empty photoPaths
                // maps to the no-photo type and any count other than 0, 1 or 2 to the three-photo type.
                if (myTasks.get(position).getWithPhoto() == 0) {
                    type = TYPE_WITHOUT_PHOTO;
                } else {
                    int size = myTasks.get(position).getPhotoPaths().size();
                    type = ((0 == size) ? TYPE_WITHOUT_PHOTO : (1 == size) ? TYPE_WITH_PHOTO_ONE :
                            ((2 == size) ? TYPE_WITH_PHOTO_TWO : TYPE_WITH_PHOTO_THREE));
                }
                return type;
            }
        };
        lvMyTasks.setAdapter(tasksAdapter);

    }

    private void handleNextTask(Message msg) {
        if (tasksAdapter == null) {
            return;
        }
        // Stays empty on success; a non-empty value is shown as a toast after the loading
        // indicators stop.
        String info = "";
        // An arg1 of 0 is handled as success; any other value only sets the network error text.
        switch (msg.arg1) {
            case 0:
                DialogUtil.close();
                try {
                    List<LoveTask> list = parseTaskJson(msg);
                    if (list.size() > 0) {
                        tvHint.setVisibility(View.GONE);
                        lvMyTasks.setVisibility(View.VISIBLE);
                        // msg.what is used as the skip value: 0 replaces the list, anything else
                        // appends.
                        setData(msg.what, list);
                    } else {
                        // An empty first page (what 0) clears the list and shows the hint; an
                        // empty later page leaves the list as it is.
                        if (msg.what == 0) {
                            lvMyTasks.setVisibility(View.GONE);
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

        // Runs on both success and failure, so the refresh and load-more indicators always end.
        stopLoad();
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * 更新列表数据，skip为0时替换整个列表，否则追加
     */
    private void setData(int skip, List<LoveTask> list) {
        // For example, a refresh with 10 tasks replaces the list and stamps the refresh time; a
        // later page of 4, one already listed, appends 3 and turns pull-load off because 4 is not
        // 10.
        if (skip == 0) {
            myTasks.clear();
            myTasks.addAll(list);
            lvMyTasks.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {
            for (LoveTask t : list) {
                // Duplicates are found with List.contains, which compares tasks through
                // LoveTask.equals.
                if (!myTasks.contains(t)) {
                    myTasks.add(t);
                }
            }
        }
        lvMyTasks.setPullLoadEnable(true);

        // Pull-up loading stays on only when this page held exactly 10 tasks; any other count
        // turns it off.
        if (10 == list.size()) {
            lvMyTasks.setPullLoadEnable(true);
        } else {
            lvMyTasks.setPullLoadEnable(false);
        }
        tasksAdapter.notifyDataSetChanged();
    }

    private List<LoveTask> parseTaskJson(Message msg) {
        List<LoveTask> loveTasks = new ArrayList<>();
        try {
            // If PullDownCount is missing, getInt throws before any task is parsed, and the method
            // returns an empty list.
            JSONObject body = (JSONObject) msg.obj;
            int count = body.getInt("PullDownCount");
            if (pullDownCount == 0) {
                pullDownCount = count;
            }
            JSONArray taskArrayJson;
            // Keys are tried in order SimpleTasks, TaskList, Tasks; isNull is true for a missing
            // key as well as for a JSON null.
            if (!body.isNull("SimpleTasks")) {
                taskArrayJson = body.getJSONArray("SimpleTasks");
            } else if (!body.isNull("TaskList")) {
                taskArrayJson = body.getJSONArray("TaskList");
            } else {
                taskArrayJson = body.getJSONArray("Tasks");
            }
            // The catch blocks sit outside the loop, so a task that fails to parse keeps the
            // earlier ones and drops the rest.
            for (int i = 0; i < taskArrayJson.length(); i++) {
                JSONObject taskJson = taskArrayJson.getJSONObject(i);
                LoveTask task = new LoveTask(taskJson);
                loveTasks.add(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        return loveTasks;
    }

    private void stopLoad() {
        lvMyTasks.stopRefresh();
        lvMyTasks.stopLoadMore();
    }

    /**
     * Replaces the entry at index, which must be within the list, then passes the same list to
     * setList only to refresh the adapter.
     */
    public static void setTask(int index, LoveTask task) {
        myTasks.set(index, task);
        setList(myTasks);
    }

    public static void setList(List<LoveTask> simpleTasks) {
        // The reference check stops the list being cleared before it is copied from itself, which
        // would leave it empty.
        if (simpleTasks != myTasks) {
            myTasks.clear();
            myTasks.addAll(simpleTasks);
        }
        if (tasksAdapter != null) {
            tasksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tasksAdapter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens TaskMainActivity and finishes the host activity.
            case R.id.tvLeft:
                Intent intent = new Intent(getActivity(), TaskMainActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.tvRight:
                onRefresh();
                break;
        }
    }

    /**
     * 获取下一页任务
     */
    private void nextTaskList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the current list size as the offset, so with 10 tasks loaded the next
                // request starts at 10; the size is read on the background thread.
                webService.taskMyListNext(Launcher.getNowUser().getUserID(), myTasks.size());
            }
        });
    }

    /**
     * 重新获取第一页任务
     */
    private void preTaskList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // Offset 0 asks for the first page again.
                webService.taskMyListNext(Launcher.getNowUser().getUserID(), 0);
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
