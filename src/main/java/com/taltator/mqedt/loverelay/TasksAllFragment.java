/*
 * Shows a paged, filterable list of tasks in a ListView with a loading header and footer, fed by
 * TaskWebService requests that run on background threads. The task list, adapter, filter ids and
 * header and footer views are static, so static methods such as setList, addList, selectList and
 * refresh can update the screen without a reference to the fragment. They only work once
 * onCreateView has run initView. Scrolling to the top reloads from offset 0, scrolling past the
 * last task requests the next page starting at the current size, and the four category tabs and
 * the select dialog change the filters and reload.
 */
package com.taltator.mqedt.loverelay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.util.SaveStreetID;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

public class TasksAllFragment extends ICCFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private View view;
    /**
     * Shared with TasksAdapter2, which holds this same instance; the list is only changed in
     * place, never replaced.
     */
    protected static List<LoveTask> tasks = new ArrayList<LoveTask>();
    protected static TasksAdapter2 tasksAdapter;
    /**
     * Last visible ListView position, header row included; onScroll updates it and
     * onScrollStateChanged reads it when scrolling stops.
     */
    private int visibleLastIndex = 0;
    private static int maxDateNum = 100;
    /**
     * These three filters go with every request; the tabs set typeID to 1 to 4, and reset sets it
     * back to 0.
     */
    protected static int regionID;
    private static int typeID = 0;
    private static int stateID = 0;
    private static Activity activity;
    private static View moreView;
    private static View preView;
    private LinearLayout recruitment, welfareWish, liveWish, partyBuilding;
    private LinearLayout llMyTop;
    private TextView tvRecruitment, tvWelfareWish, tvLiveWish, tvPartyBuilding;
    private TaskSelectDialog taskSelectDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_all_new, container,
                false);
        // Clears tasks left in the static list by an earlier view before the new one is built.
        tasks.clear();
        init();

        return view;
    }

    private void init() {
        regionID = SaveStreetID.getInstence().loadStreetID();
        // Creates the web service for this activity and keeps the activity in the static field
        // used for inflating the header and footer and by the back button.
        TaskWebService.create(activity = getActivity());
        initTitle();
        initView();
    }

    private void initView() {
        moreView = activity.getLayoutInflater().inflate(R.layout.view_list_more, null);
        preView = activity.getLayoutInflater().inflate(R.layout.view_list_pre, null);
        ListView lvTasks = (ListView) view.findViewById(R.id.tasks_listview);
        lvTasks.setOnScrollListener(this);

        lvTasks.addHeaderView(preView);
        lvTasks.addFooterView(moreView);
        // Header and footer start collapsed; preTaskList then expands the header and starts the
        // first request from offset 0.
        hideMoreView();
        preTaskList();
        taskSelectDialog = new TaskSelectDialog(activity);
        tasksAdapter = new TasksAdapter2(view.getContext(), tasks, 0);
        lvTasks.setAdapter(tasksAdapter);

        recruitment = (LinearLayout) view.findViewById(R.id.ll_community_recruitment);
        tvRecruitment = (TextView) view.findViewById(R.id.tv_community_recruitment);
        recruitment.setOnClickListener(this);

        welfareWish = (LinearLayout) view.findViewById(R.id.ll_public_welfare_wish);
        tvWelfareWish = (TextView) view.findViewById(R.id.tv_public_welfare_wish);
        welfareWish.setOnClickListener(this);

        liveWish = (LinearLayout) view.findViewById(R.id.ll_live_wish);
        tvLiveWish = (TextView) view.findViewById(R.id.tv_live_wish);
        liveWish.setOnClickListener(this);

        partyBuilding = (LinearLayout) view.findViewById(R.id.ll_party_building);
        tvPartyBuilding = (TextView) view.findViewById(R.id.tv_party_building);
        partyBuilding.setOnClickListener(this);
        llMyTop = (LinearLayout) view.findViewById(R.id.ll_love_relay_top);
        llMyTop.setVisibility(View.VISIBLE);
    }

    private void initTitle() {

        ((TextView) view.findViewById(R.id.tv_love_title)).setText(R.string.tv_allTasks_title);
        TextView tvBack = (TextView) view.findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);
        TextView tv_skip = (TextView) view.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(this);
    }


    /**
     * Replaces the contents in place so the adapter keeps seeing the same list; it needs initView
     * to have created the adapter first, otherwise tasksAdapter is null.
     */
    public static void setList(List<LoveTask> list) {
        tasks.clear();
        tasks.addAll(list);
        tasksAdapter.notifyDataSetChanged();
    }

    public static void refresh() {
        preTaskList();
    }

    //刷新结束
    public static void addList(List<LoveTask> list) {
        for (LoveTask loveTask : list) {
            // Skips any task already present by equals, so a page that overlaps the list adds no
            // duplicates; the header and footer are collapsed afterwards.
            if (!tasks.contains(loveTask)) {
                tasks.add(loveTask);
            }
        }
        tasksAdapter.notifyDataSetChanged();
        hideMoreView();
    }

    public static void hideMoreView() {
        // Negative padding of 100 at top and bottom pulls the header and footer rows out of sight
        // without removing them from the ListView.
        moreView.setPadding(0, -100, 0, -100);
        preView.setPadding(0, -100, 0, -100);
    }

    /**
     * Restores the saved street as the region and zeroes type and state, so the next load starts
     * from these defaults.
     */
    public static void reset() {
        regionID = SaveStreetID.getInstence().loadStreetID();
        typeID = 0;
        stateID = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                Intent intent = new Intent(activity, TaskMainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                reset();
                break;
            case R.id.tv_skip:
                taskSelectDialog.showDialog();
                break;
            case R.id.ll_community_recruitment:
                // Greys all four tabs, then clickTop highlights the chosen one and reloads with
                // its type id.
                clearTextColor();
                clickTop(tvRecruitment, 1);
                break;
            case R.id.ll_public_welfare_wish:
                clearTextColor();
                clickTop(tvWelfareWish, 2);
                break;
            case R.id.ll_live_wish:
                clearTextColor();
                clickTop(tvLiveWish, 3);
                break;
            case R.id.ll_party_building:
                clearTextColor();
                clickTop(tvPartyBuilding, 4);
                break;
            default:
                break;
        }
    }

    private void clickTop(TextView textView, int id) {
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_background_bule));
        typeID = id;
        // Keeps the current region and state, so a tab only changes the type filter.
        selectList(regionID, typeID, stateID);
    }

    public void clearTextColor() {
        tvRecruitment.setTextColor(Color.rgb(127, 127, 127));
        tvWelfareWish.setTextColor(Color.rgb(127, 127, 127));
        tvLiveWish.setTextColor(Color.rgb(127, 127, 127));
        tvPartyBuilding.setTextColor(Color.rgb(127, 127, 127));
    }

    private void nextTaskList() {
        // Shows the footer while the request for the next page runs off the UI thread; the offset
        // is the number of tasks already held, so with 20 tasks it is 20.
        moreView.setPadding(0, 0, 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskWebService.getInstance().taskSeleteListNext(regionID, typeID, stateID, Launcher.getNowUser().getUserID(), tasks.size());
            }
        }).start();
    }

    private static void preTaskList() {
        // Before initView has inflated the header, refresh and selectList only store the filters
        // and send no request.
        if (preView == null) {
            return;
        }
        preView.setPadding(0, 0, 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskWebService.getInstance().taskSeleteListNext(regionID, typeID, stateID, Launcher.getNowUser().getUserID(), 0);
            }
        }).start();
    }

    /**
     * Stores all three filters, then reloads from offset 0.
     */
    public static void selectList(int regionID, int typeID, int stateID) {
        TasksAllFragment.regionID = regionID;
        TasksAllFragment.typeID = typeID;
        TasksAllFragment.stateID = stateID;
        preTaskList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // visibleLastIndex counts the header row, so the last task's list position is the
            // adapter count.
            int itemsLastIndex = tasksAdapter.getCount();
            // If the header at position 0 is visible, the list is at its top and reloads.
            // Otherwise, with 10 tasks the header is at 0, the tasks at 1 to 10 and the footer at
            // 11, so a last visible position of 10 or 11 asks for the next page.
            if (view.getFirstVisiblePosition() == 0) {
                preTaskList();
            } else if (visibleLastIndex >= itemsLastIndex) {
                nextTaskList();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Example: with the first visible position at 3 and 8 rows on screen, the last visible
        // position is 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        if (totalItemCount < maxDateNum) {
        }
    }

    /**
     * Stores the total count reported for the query; a count of 0 also shows a toast saying there
     * is no data.
     */
    public static void setCount(int count) {
        maxDateNum = count;
        if (count == 0) {
            TZToastTool.essential("抱歉暂无数据");
        }
    }

    /**
     * Current user's id from Launcher, the same id sent with every task request.
     */
    public static int getUserID() {
        return Launcher.getNowUser().getUserID();
    }
}
