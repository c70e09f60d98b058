/*
 * Hosts tabbed pages: a title bar with left and right text buttons above a TabLayout tied to a
 * ViewPager, whose adapter reads two parallel lists of tab titles and fragments. onCreate inflates
 * the layout and runs initView, which must finish before any list change, because each add method
 * calls adapter.notifyDataSetChanged. Subclasses fill the title bar through setTitle and react to
 * the buttons by overriding clickLeft and clickRight, which onClick dispatches by view id.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class TZCommonTabFragmentActivity extends ICCFragmentActivity implements View.OnClickListener {

    public TextView tvLeft, tvTitle, tvRight;
    /**
     * Created in initView; stays null until onCreate has run.
     */
    PagerAdapter adapter;
    public final static String KEY_TITLE = "titleText";
    public final static String KEY_RIGHT_BTN = "rightText";
    public final static String KEY_LEFT_BTN = "leftText";


    /**
     * Must stay the same length as fragments and in the same order: getCount sizes the pager from
     * this list while getItem reads fragments by the same position.
     */
    List<String> tabTitles = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_list);
        initView();
    }


    private void initView() {
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl);
        // The mode set last wins, so the tabs end up MODE_FIXED after setupWithViewPager.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * A null left or right label hides that button.
     */
    protected void setTitle(String title, String left, String right) {
        tvTitle.setText(title);
        setBtn(tvLeft, left);
        setBtn(tvRight, right);
    }

    /**
     * Uses fixed labels for both buttons, so both stay visible.
     */
    protected void setTitle(String title) {
        setTitle(title, "返回", "刷新");
    }

    protected void setBtn(TextView tv, String setting) {
        // INVISIBLE keeps the button's space in the bar, so the title does not shift. A non-null
        // label only sets the text and does not make an earlier hidden button visible again.
        if (setting == null) tv.setVisibility(View.INVISIBLE);
        else {
            tv.setText(setting);
        }
    }

    protected void clickLeft() {
        finish();
    }

    /**
     * Empty by default; subclasses override it to act on the right button.
     */
    protected void clickRight() {

    }


    private void addFragment(String tabTitle, Fragment f) {
        tabTitles.add(tabTitle);
        fragments.add(f);
        adapter.notifyDataSetChanged();
    }

    private void addFragments(List<String> tabTitle, List<Fragment> f) {
        tabTitles.addAll(tabTitle);
        fragments.addAll(f);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inserts at index rather than replacing, so index must lie in 0..size or addAll throws
     * IndexOutOfBoundsException.
     */
    private void setFragment(int index, List<String> tabTitle, List<Fragment> f) {
        tabTitles.addAll(index, tabTitle);
        fragments.addAll(index, f);
        adapter.notifyDataSetChanged();
    }


    private void setFragments(List<String> tabTitle, List<Fragment> f) {
        tabTitles.addAll(tabTitle);
        fragments.addAll(f);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                clickLeft();
                break;
            case R.id.tvRight:
                clickRight();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity at once. Returning false for every key still leaves the event
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
