/*
 * Lists the current user's tasks in a ListView with a refresh header and a load-more footer. The
 * list, adapter and both indicator views are static, so code outside an instance can push results
 * through setList, addList and setTask. Paging passes an offset: 0 reloads from the start and
 * tasks.size() fetches the next page. The indicators are shown by zeroing their padding and
 * collapsed again by hideMoreView. Scroll callbacks reload at the top, load the next page at the
 * bottom, and toast once when the count reaches the total from setCount.
 */
package com.taltator.mqedt.loverelay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.User;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

public class TasksMyselfFragment extends ICCFragment implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private View view;
    private int visibleLastIndex = 0;   //最后的可视项索引
    /**
     * Limits the all-loaded toast to one showing until the count moves away from maxDateNum.
     */
    private boolean allLoadedToastShown = false;
    protected static List<LoveTask> tasks = new ArrayList<>();
    private static View moreView;//加载更多页面
    private static View preView;//刷新页面
    private static TasksAdapter tasksAdapter;
    /**
     * Total task count; until setCount supplies it, onScroll treats 100 as the limit.
     */
    private static int maxDateNum = 100;
    /**
     * Captured in init and used only by updateMoreTask; the other requests read the current user
     * through getUserID.
     */
    private static User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(
                R.layout.fragment_task_my, container, false);
        init();


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void init() {
        initTitle();
        TaskWebService.create(getActivity());
        user = Launcher.getNowUser();
        // Header and footer must be inflated before hideMoreView and preTaskList below, which pad
        // or test them.
        moreView = getActivity().getLayoutInflater().inflate(R.layout.view_list_more, null);
        preView = getActivity().getLayoutInflater().inflate(R.layout.view_list_pre, null);
        ListView lvTasks = (ListView) view.findViewById(R.id.tasks_listview);
        lvTasks.addHeaderView(preView);
        lvTasks.addFooterView(moreView);
        tasksAdapter = new TasksAdapter(view.getContext(), tasks);
        lvTasks.setAdapter(tasksAdapter);
        lvTasks.setOnScrollListener(this);
        hideMoreView();
        // Shows the header and requests offset 0; the next line starts a further request for
        // offset 0.
        preTaskList();
        new TaskMyListNextThread(getUserID(), 0).start();
    }

    private void initTitle() {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.tv_myTasks_title);
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        tvLeft.setOnClickListener(TasksMyselfFragment.this);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
        tvRight.setText("刷新");
        tvRight.setOnClickListener(this);
    }

    public static void setList(List<LoveTask> list) {
        // Replaces the shared list reference, so later addList and setTask calls work on the list
        // passed in here.
        tasks = list;
        tasksAdapter.setList(tasks);
        hideMoreView();
    }

    public static void addList(List<LoveTask> list) {
        // Duplicates are skipped by contains, which relies on LoveTask equality; new tasks are
        // appended after the current ones.
        for (LoveTask myTask : list) {
            if (!tasks.contains(myTask)) {
                tasks.add(myTask);
            }
        }
        setList(tasks);
        hideMoreView();
    }

    public static void setTask(int index, LoveTask task) {
        // index is the position the detail screen was given; an index outside the list throws
        // IndexOutOfBoundsException.
        tasks.set(index, task);
        tasksAdapter.setList(tasks);
    }


    public static void hideMoreView() {
        // Negative padding of 100 at top and bottom collapses each indicator; nextTaskList and
        // preTaskList restore it with zero padding.
        moreView.setPadding(0, -100, 0, -100);
        preView.setPadding(0, -100, 0, -100);

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public static void refresh(){
        preTaskList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                Intent intent = new Intent(getActivity(), TaskMainActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.tvRight:
                preView.setVisibility(View.VISIBLE);
                new TaskMyListNextThread(getUserID(), 0).start();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // With the header at list position 0, adapter item n sits at position n.
            // visibleLastIndex reaching the count therefore means the last task or the footer is
            // visible; e.g. with 10 tasks the next page loads once position 10 shows. If position
            // 0 is visible, the header is on screen and the list reloads from the start.
            int itemsLastIndex = tasksAdapter.getCount();
            if (view.getFirstVisiblePosition() == 0) {
                preTaskList();
            } else if (visibleLastIndex >= itemsLastIndex) {
                nextTaskList();
            }
        }
    }

    /**
     * @param firstVisibleItem 当前能看见的第一个列表项ID（从0开始）
     * @param visibleItemCount 当前能看见的列表项个数
     * @param totalItemCount   列表项共数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible position, counting the header; e.g. first 3 with 8 visible gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        // Only an exact match with maxDateNum counts as fully loaded; any other count resets the
        // flag so a later match toasts again.
        if (tasksAdapter.getCount() == maxDateNum) {
            TasksMyselfFragment.hideMoreView();
            if (!allLoadedToastShown) {
                allLoadedToastShown = true;
                TZToastTool.essential("数据全部加载完成，没有更多数据！");
            }
        } else {
            allLoadedToastShown = false;
        }
    }

    /**
     * 下一页我的任务列表
     */
    private void nextTaskList() {
        if (moreView != null) {
            // Shows the footer and requests the page that starts after the tasks already held.
            moreView.setPadding(0, 0, 0, 0);
            new TaskMyListNextThread(getUserID(), tasks.size()).start();
        }
    }

    /**
     * 从头刷新我的任务列表
     */
    private static void preTaskList() {
        if (preView != null) {
            preView.setPadding(0, 0, 0, 0);
            new TaskMyListNextThread(getUserID(), 0).start();
        }
    }

    public static void updateMoreTask() {
        // Uses the same offset rule as nextTaskList but leaves the footer unchanged.
        new TaskMyListNextThread(user.getUserID(), tasks.size()).start();
    }

    public static void setCount(int count) {
        maxDateNum = count;
    }

    public static int getUserID() {
        // Reads the user on every call, so it follows a user change made after init.
        return Launcher.getNowUser().getUserID();
    }
}
