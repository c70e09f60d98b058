/*
 * Shows a volunteer's trail records: a summary line with total honour hours and record count,
 * above a pull-to-refresh, paged XListView of records. onCreateView binds the views, builds the
 * adapter and the web service, and asks for skip 0. getList runs the summary request and the page
 * request on a worker thread, and the replies come back on the handler passed to the service. The
 * handler sends the summary to getData and pages to getListData. A page with skip 0 replaces the
 * shared trajectory list, and any other skip appends to it. onLoadMore uses the current list size
 * as the next skip.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.UnitConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrailFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Handler codes: when what == OK, arg1 == ARG1_SUMMARY marks the summary reply. Any other arg1 marks a
     * list page, whose arg2 is the skip it was fetched with.
     */
    public static final int ARG1_SUMMARY = 2;
    public static final int ARG1_LIST = -2;
    public static final int OK = 1;
    public static final int ERR = -1;
    private View rootView;
    @Bind(R.id.tvHonour)
    TextView tvHonour;
    @Bind(R.id.tvHonourTime)
    TextView tvHonourTime;
    @Bind(R.id.tvTrail)
    TextView tvTrail;
    @Bind(R.id.tvTrailCount)
    TextView tvTrailCount;
    @Bind(R.id.xlvTrail)
    XListView xlvTrail;
    @Bind(R.id.tvAllHint)
    TextView tvAllHint;
    private ZMXFWebService zmxfWebService;
    private TZCommonAdapter<Trajectory> mAdapter;
    private ArrayList<Trajectory> trajectory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, but binding and init still run on every
        // call, so the adapter, the list and the first fetch are rebuilt each time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_xf_volunteer_trail, null);

        ButterKnife.bind(this, rootView);

        init();

        return rootView;
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        setDrawable(tvHonour, ResourcesCompat.getDrawable(getResources(), R.drawable.ico_honour, null));
        setDrawable(tvTrail, ResourcesCompat.getDrawable(getResources(), R.drawable.ico_trail, null));

        // This list is the adapter's backing data; setListData changes it in place and then
        // notifies the adapter.
        trajectory = new ArrayList<>();
        mAdapter = new TZCommonAdapter<Trajectory>(getActivity(),
                trajectory, R.layout.item_fragment_xf_volunteer_trail) {

            @Override
            public void convert(TZViewHolder holder,
                                final Trajectory trajectory, int position) {
                // The row shows the start date, the duration in whole minutes, and the start and
                // end clock times.
                holder.setText(R.id.tvTrailDate, trajectory.getStartDate());
                holder.setText(R.id.tvTrailTimeCount, trajectory.getHonourDurationMinutes());
                holder.setText(R.id.tvTrailStartTime, trajectory.getStrStartTime());
                holder.setText(R.id.tvTrailFinishTime, trajectory.getStrEndTime());
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                RouteDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // These extra keys, spelled as they are, form the contract with
                        // RouteDetailActivity; a renamed key must also change where the extras are
                        // read.
                        bundle.putInt("taskID", trajectory.getTaskID());
                        bundle.putString("taskName", trajectory.getTaskName());
                        bundle.putString("stratTime", trajectory.getStartDateTime());
                        bundle.putString("endTime", trajectory.getEndDateTime());
                        bundle.putString("honourDuration", trajectory.getHonourDurationMinutes());
                        bundle.putInt("sportDistance", trajectory.getSportDistance());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        xlvTrail.setAdapter(mAdapter);
        // Load-more stays off until a page arrives holding exactly five items.
        xlvTrail.setPullLoadEnable(false);
        xlvTrail.setXListViewListener(this);
    }

    private void setDrawable(TextView textView, Drawable drawable) {
        // setCompoundDrawables draws nothing useful without bounds, so each icon is given a 35dp
        // square first; the 10 of padding is in pixels.
        drawable.setBounds(0, 0, UnitConverter.dip2px(35), UnitConverter.dip2px(35));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(10);
    }

    private void initData() {
        // The service gets the handler here, and any request made through it before this line
        // would have nowhere to reply.
        zmxfWebService = new ZMXFWebService(handler);
        getList(0);
    }

    /**
     * Only the page request takes the skip; the summary is fetched again on every refresh and
     * every load-more.
     */
    private void getList(final int skipNumber) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                zmxfWebService.getVolunteerTrajectoryData();
                zmxfWebService.getVolunteerTrajectoryList(skipNumber);
            }
        });
    }

    /**
     * Bound to the thread that constructs the fragment. OK and ERR are handled; other what values
     * are dropped. Replies that arrive while the views are unbound are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroyView unbinds, xlvTrail is null and late replies are ignored.
            if (xlvTrail == null)
                return;
            switch (msg.what) {
                case OK:
                    if (msg.arg1 == ARG1_SUMMARY)
                        getData(msg);
                    else
                        getListData(msg);
                    break;
                case ERR:
                    // A failed request only stops both loading indicators and shows no message.
                    xlvTrail.stopRefresh();
                    xlvTrail.stopLoadMore();
                    break;
            }
        }
    };

    private void getData(Message msg) {
        try {
            JSONObject body = (JSONObject) msg.obj;
            // HonorDurationAll is in seconds and is shown as hours to two decimals; for example,
            // 5400 becomes 1.50.
            long honorDurationAll = body.getLong("HonorDurationAll");
            int trajectoryCount = body.getInt("TrajectoryCount");
            tvHonourTime.setText(String.format("%.2f小时", honorDurationAll / 3600d));
            tvTrailCount.setText(String.format("%d条记录", trajectoryCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole page is parsed before anything is shown, so a JSONException part way through drops
     * the entire page; the finally block still stops both indicators.
     */
    private void getListData(Message msg) {
        try {
            List<Trajectory> list = new ArrayList<>();
            JSONObject body = (JSONObject) msg.obj;
            JSONArray json = body.getJSONArray("Trajectorys");
            for (int i = 0; i < json.length(); i++) {
                Trajectory t = new Trajectory(json.getJSONObject(i));
                list.add(t);
            }

            // An empty page at skip 0 clears the list and shows the all-done hint. An empty page
            // at a later skip leaves the list as it is.
            if (list.size() > 0) {
                tvAllHint.setVisibility(View.GONE);
                setListData(msg.arg2, list);
            } else if (msg.arg2 == 0) {
                tvAllHint.setVisibility(View.VISIBLE);
                trajectory.clear();
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            xlvTrail.stopRefresh();
            xlvTrail.stopLoadMore();
        }
    }

    /**
     * skip 0 replaces the list and stamps the refresh time. Any other skip appends only the items
     * that contains() does not already find.
     */
    private void setListData(int skip, List<Trajectory> list) {
        if (skip == 0) {
            trajectory.clear();
            trajectory.addAll(list);
            xlvTrail.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {
            for (Trajectory t : list)
                if (!trajectory.contains(t))
                    trajectory.add(t);
        }

        // Five is the page size: a shorter page means the last page was reached, so load-more is
        // turned off.
        if (5 == list.size())
            xlvTrail.setPullLoadEnable(true);
        else
            xlvTrail.setPullLoadEnable(false);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getList(0);
    }

    @Override
    public void onLoadMore() {
        // For example, holding 10 records asks for skip 10, which is the next page after two full
        // pages of five.
        getList(trajectory.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The backing list is cleared and the adapter notified, so no rows are left behind after
        // the fragment is destroyed.
        trajectory.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
