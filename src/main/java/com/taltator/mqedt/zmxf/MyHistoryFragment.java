/*
 * Hosts a two-tab pager for the user's tasks: a history tab backed by HistoryFragment and a
 * trail-duration tab backed by TrailFragment, each under its own title. The root view is inflated
 * once and reused, and each onCreateView rebuilds the pages and wires the title bar's back action.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.ViewPageFragmentAdapter;
import com.taltator.mqedt.base.ICCFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务：历史任务与轨迹时长
 */
public class MyHistoryFragment extends ICCFragment {
    private View rootView;
    private List<String> mTitleList = new ArrayList<>();          //页卡标题集合
    private List<Fragment> mViewList = new ArrayList<>();         //页卡视图集合

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_xf_volunteer, container, false);
        }
        // A reused view may still be attached to the container from an earlier call; a view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        init();
        return rootView;
    }

    private void init() {
        initView();
        initTitle();
    }

    private void initView() {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        ViewPager vPager = (ViewPager) rootView.findViewById(R.id.vPager);

        // Both lists are cleared so repeated onCreateView calls add no duplicate pages; titles and
        // fragments pair up by index.
        mViewList.clear();
        mTitleList.clear();
        mViewList.add(new HistoryFragment());
        mViewList.add(new TrailFragment());

        mTitleList.add("历史任务");
        mTitleList.add("轨迹时长");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The pages are managed by the activity's fragment manager rather than by this fragment's
        // child manager.
        ViewPageFragmentAdapter myPagerAdapter = new ViewPageFragmentAdapter(getActivity().getSupportFragmentManager(), mTitleList, mViewList);
        vPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(vPager);
    }

    private void initTitle() {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        TextView tvLeft = (TextView) rootView.findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) rootView.findViewById(R.id.tvRight);
        tvTitle.setText("我的任务");
        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back starts ZMXFActivity and finishes the current activity.
                Intent intent = new Intent(getActivity(), ZMXFActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        tvRight.setVisibility(View.INVISIBLE);
    }
}
