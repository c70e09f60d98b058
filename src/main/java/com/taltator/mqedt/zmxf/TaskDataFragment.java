/*
 * Android fragment for a statistics screen: it shows task and participation counts, a completion
 * rate, a two-slice pie chart with two switchable data sets, and two ranking lists. Setup runs
 * from onCreateView in a fixed order: adapters and the web service first, then views, the intent
 * extra, chart styling, and finally the three requests. The web service is built with the
 * fragment's handler, and each request runs off the main thread. The handler routes replies by
 * their what code to parsers that fill the shared lists, pie entries and counters. Click handlers
 * switch the chart between the two cached data sets or reload both ranking lists with more rows.
 */
package com.taltator.mqedt.zmxf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.loverelay.LoveRelayStatics;
import com.taltator.mqedt.model.Ranker;
import com.taltator.mqedt.model.TZViewHolder;
import com.zennera.android.api.log.TZLog;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDataFragment extends ICCFragment implements View.OnClickListener {

    private static final String STR_PRT_MBR = "党员分类统计";
    private static final String STR_PERSON = "人员分类统计";
    private static final String TYPE_PRT_MBR_INCUMBENT = "在职党员";
    private static final String TYPE_PRT_MBR_REGISTER = "在册党员";
    private static final String TYPE_PERSON_MBR = "党员";
    private static final String TYPE_PERSON = "普通居民";
    /**
     * Row count requested after a "more" link is tapped; MIN_TAKE_NUM is the count for the first
     * load, and both always start at offset 0.
     */
    private static final int MAX_TAKE_NUM = 8;
    private static final int MIN_TAKE_NUM = 3;
    /**
     * Counters above this are shown as this value with the matching plus marker made visible.
     */
    private static final int MAX_COUNT = 9999;
    private View mView;
    /**
     * Task type from the hosting activity's intent; passed to all three requests, so it must be
     * read before initData runs.
     */
    private int typeID;

    private TextView mTaskCntPlusView;
    private TextView mPplCntPlusView;
    private TextView communityMoreView;
    private TextView personMoreView;

    private List<Ranker> communityRanks;
    private List<Ranker> personRanks;

    /**
     * Stay null until the first successful statistics reply, so setPieChart ignores chart-switch
     * taps made before then.
     */
    private ArrayList<PieEntry> pctPerson;
    private ArrayList<PieEntry> pctPrtMbr;
    /**
     * One colour per slice: each data set has two entries, so entry index 0 takes the first colour
     * and index 1 the second.
     */
    private final ArrayList<Integer> COLORS = new ArrayList<Integer>() {{
        add(Color.rgb(0x1C, 0xBF, 0xDB));
        add(Color.rgb(0xF4, 0x45, 0x60));
    }};
    private String personHoleTextStr;
    private String prtMbrHoleTextStr;
    private Activity mActivity;
    private TZCommonAdapter<Ranker> communityRankAdapter;
    private TZCommonAdapter<Ranker> personRankAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.loverelay_big_data, container, false);
        // Order matters: adapters must exist before initView attaches them, mPieChart is only
        // assigned in initView before initPieChart styles it, and typeID and the service must be
        // set before initData sends requests.
        init();
        return mView;
    }

    private void init() {
        initVariable();
        initView();
        initIntent();
        initPieChart();

        initData();
    }

    private void initIntent() {
        typeID = getActivity().getIntent().getIntExtra("taskTypeID", 0);
    }

    private void initVariable() {
        mActivity = getActivity();
        communityRanks = new ArrayList<>();
        personRanks = new ArrayList<>();
        communityRankAdapter = new TZCommonAdapter<Ranker>(mActivity,
                communityRanks, R.layout.item_rank_list_loverelay_communityrank) {

            @Override
            public void convert(TZViewHolder holder, Ranker rank, int position) {
                holder.setText(R.id.tv_userName, rank.getUserName());
                // Builds the row text from the ranker's user ID, score and community rank, in that
                // order, between the fixed labels.
                holder.setText(R.id.tv_score, "爱心任务:" + rank.getUserID()
                        + "个,完成" + rank.getScore() + "次,排名第" + rank.getCommunityRank());
                holder.setImageResource(R.id.img_ico_communityrank, R.drawable.ico_community_rank);
            }
        };
        personRankAdapter = new TZCommonAdapter<Ranker>(mActivity,
                personRanks, R.layout.item_rank_list_loverelay_personalrank) {

            @Override
            public void convert(TZViewHolder holder, Ranker rank, int position) {
                // Shows a 1-based place from the list position, so the order on screen is the
                // order the reply gave.
                holder.setText(R.id.tv_orderNum, String.valueOf(position + 1));
                holder.setText(R.id.tv_userName, rank.getUserName());
                holder.setText(R.id.tv_score, "爱心成就：" + rank.getScore());
                holder.setText(R.id.tv_rank, "Lv" + calcLevel(rank.getScore()));
                // The first three places get their own badge backgrounds; every later row shares
                // the fourth.
                switch (position) {
                    case 0:
                        holder.setBackgroundRes(R.id.tv_rank, R.drawable.bg_rank_love1);
                        break;
                    case 1:
                        holder.setBackgroundRes(R.id.tv_rank, R.drawable.bg_rank_love2);
                        break;
                    case 2:
                        holder.setBackgroundRes(R.id.tv_rank, R.drawable.bg_rank_love3);
                        break;
                    default:
                        holder.setBackgroundRes(R.id.tv_rank, R.drawable.bg_rank_love4);
                        break;
                }
            }
        };

        // The handler given here is the one whose handleMessage parses the replies below.
        mZMXFWebService = new ZMXFWebService(handler);
    }

    private void initView() {
        mView.findViewById(R.id.tvLeft).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tvTitle)).setText("大数据");
        // Hidden with INVISIBLE rather than GONE, so it keeps its space in the title bar.
        mView.findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
        LinearLayout taskCntLayout = (LinearLayout) mView.findViewById(R.id.layout_task);
        LinearLayout pplCntLayout = (LinearLayout) mView.findViewById(R.id.layout_people);
        LinearLayout pctLayout = (LinearLayout) mView.findViewById(R.id.layout_percent);
        ((TextView) taskCntLayout.findViewById(R.id.title)).setText("爱心任务");
        ((TextView) pplCntLayout.findViewById(R.id.title)).setText("参与人次");
        ((TextView) pctLayout.findViewById(R.id.title)).setText("完成率");
        mTaskCntView = (TextView) taskCntLayout.findViewById(R.id.count);
        mPplCntView = (TextView) pplCntLayout.findViewById(R.id.count);
        mPctView = (TextView) pctLayout.findViewById(R.id.count);
        mTaskCntPlusView = (TextView) taskCntLayout.findViewById(R.id.count_plus);
        mPplCntPlusView = (TextView) pplCntLayout.findViewById(R.id.count_plus);
        ((TextView) taskCntLayout.findViewById(R.id.count_unit)).setText("个");
        ((TextView) pplCntLayout.findViewById(R.id.count_unit)).setText("次");
        ((TextView) pctLayout.findViewById(R.id.count_unit)).setText("％");

        ((ListView) mView.findViewById(R.id.list_loverelay_personalrank))
                .setAdapter(personRankAdapter);
        ((ListView) mView.findViewById(R.id.list_loverelay_communityrank))
                .setAdapter(communityRankAdapter);
        communityMoreView = (TextView) mView
                .findViewById(R.id.list_loverelay_communityrank_more);
        personMoreView = (TextView) mView
                .findViewById(R.id.list_loverelay_personalrank_more);
        communityMoreView.setOnClickListener(this);
        personMoreView.setOnClickListener(this);
        mPieChart = (PieChart) mView.findViewById(R.id.loverelay_chart);
        mView.findViewById(R.id.btn_person_statics).setOnClickListener(this);
        mView.findViewById(R.id.btn_task_statics).setOnClickListener(this);
    }

    private void initPieChart() {
        mPieChart.setNoDataText("");
        mPieChart.setNoDataTextDescription("无图表数据");
        mPieChart.setDescription(null);
        // Offsets are left, top, right, bottom; the wider right margin gives room for the legend
        // placed to the right of the chart.
        mPieChart.setExtraOffsets(10, 10, 30, 10);
        // Together with the PercentFormatter set in setPieChart, slices are labelled with their
        // share of the total, not the raw counts.
        mPieChart.setUsePercentValues(true);
        mPieChart.setRotationEnabled(true);
        mPieChart.setDragDecelerationFrictionCoef(0.9f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        // Hole and translucent ring radii are percentages of the pie radius; the ring is 3 points
        // wider, so it shows as a thin band around the hole.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setDrawCenterText(true);
        mPieChart.setCenterTextSize(40f);
        mPieChart.setRotationAngle(90);

        mPieChart.setHighlightPerTapEnabled(true);

        Legend legend = mPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
    }

    private void initData() {
        // The three requests run in parallel, and their replies may reach the handler in any
        // order; each updates only its own views.
        new GetStatisticsThread().start();
        getCommunityRank(MIN_TAKE_NUM, 0);
        getPersonRank(MIN_TAKE_NUM, 0);
    }

    private void getCommunityRank(final int takeNumber, final int skipNumber) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadTool worker; the list itself is changed only later, when the
                // handler processes the reply.
                mZMXFWebService.getCommunityRank(takeNumber, skipNumber, typeID);
            }
        });
    }

    private void getPersonRank(final int takeNumber, final int skipNumber) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mZMXFWebService.getPersonalRank(takeNumber, skipNumber, typeID);
            }
        });
    }

    private void getStatics(Message msg) {
        // Only arg1 == 0 is parsed. On failure or a parse error the counters and chart stay as
        // they were, and both pie data sets stay null.
        if (msg.arg1 == 0) {
            try {
                JSONObject json = ((JSONObject) msg.obj)
                        .getJSONObject("CompassionsCount");
                LoveRelayStatics lrStatics = new LoveRelayStatics(json);
                setStatics(lrStatics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * arg1 == 0 counts as success. Once parsing succeeds the list is cleared and refilled rather
     * than appended to, because every request starts at offset 0. A nonzero arg1 or a parse
     * error keeps the old rows and shows the "more" link again so the load can be started once
     * more.
     */
    private void getCommunityRank(Message msg) {
        if (msg.arg1 == 0) {
            try {
                JSONArray ranksJson = ((JSONObject) msg.obj)
                        .getJSONArray("CommunityCompassionsRanking");
                List<Ranker> ranks = new ArrayList<>();
                for (int i = 0; i < ranksJson.length(); i++) {
                    JSONObject rankJson = ranksJson.getJSONObject(i);
                    Ranker rank = new Ranker(rankJson, mActivity, 1);
                    ranks.add(rank);
                }
                communityRanks.clear();
                communityRanks.addAll(ranks);
                communityRankAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                communityMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            communityMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void getPersonRank(Message msg) {
        if (msg.arg1 == 0) {
            try {
                JSONObject json = ((JSONObject) msg.obj)
                        .getJSONObject("UserRanking");
                JSONArray ranksJson = json.getJSONArray("Rankers");
                // Logs the whole UserRanking object, including fields besides Rankers.
                TZLog.i("UserRanking", json.toString());
                List<Ranker> ranks = new ArrayList<>();
                for (int i = 0; i < ranksJson.length(); i++) {
                    JSONObject rankJson = ranksJson.getJSONObject(i);
                    Ranker rank = new Ranker(rankJson, mActivity);
                    ranks.add(rank);
                }
                // Replaces rather than appends. Requests always start at offset 0, so a reload
                // with 8 rows holds the first 3 again.
                personRanks.clear();
                personRanks.addAll(ranks);
                personRankAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // On failure the "more" link is shown again so the user can retry; it is hidden
                // only in loadMoreList.
                personMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            personMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void setStatics(LoveRelayStatics lrStatics) {
        int taskCnt = lrStatics.getTaskNum();
        int pplCnt = lrStatics.getTakeNum();
        // Centre text for the chart is the count, a line break, then a fixed unit label; one
        // string is kept per data set so switching also switches the centre text.
        personHoleTextStr = lrStatics.getPartyResidentNum() + "\n" + "人次";
        prtMbrHoleTextStr = lrStatics.getRegisteredWordParty() + "\n" + "人次";


        pctPerson = new ArrayList<>();
        pctPrtMbr = new ArrayList<>();
        pctPerson.add(new PieEntry(lrStatics.getResidentCount(), "普通居民", 0));
        pctPerson.add(new PieEntry(lrStatics.getPartyMemberCount(), "党员", 1));
        pctPrtMbr.add(new PieEntry(lrStatics.getRegisteredParty(), "在册党员", 0));
        pctPrtMbr.add(new PieEntry(lrStatics.getWorkedPary(), "在职党员", 1));

        // Example: taskCnt 12000 shows "9999" with the plus marker visible; taskCnt 9999 shows
        // "9999" with the marker hidden.
        if (taskCnt > MAX_COUNT) {
            mTaskCntView.setText(String.valueOf(MAX_COUNT));
            mTaskCntPlusView.setVisibility(View.VISIBLE);
        } else {
            mTaskCntView.setText(String.valueOf(taskCnt));
            mTaskCntPlusView.setVisibility(View.INVISIBLE);
        }
        if (pplCnt > MAX_COUNT) {
            mPplCntView.setText(String.valueOf(MAX_COUNT));
            mPplCntPlusView.setVisibility(View.VISIBLE);
        } else {
            mPplCntView.setText(String.valueOf(pplCnt));
            mPplCntPlusView.setVisibility(View.INVISIBLE);
        }
        mPctView.setText(String.valueOf(lrStatics.getCompleteRate()));
        // The first data set is drawn when statistics arrive; the second is shown only after its
        // button is tapped.
        setPieChart(STR_PERSON, pctPerson, COLORS, personHoleTextStr);
    }

    private void setPieChart(String tag, ArrayList<PieEntry> pctList, ArrayList<Integer> colors, String holeTxtStr) {
        // Null until statistics have been parsed, so chart buttons pressed early leave the chart
        // unchanged.
        if (pctList != null) {
            PieDataSet dataSet = new PieDataSet(pctList, tag);
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);
            mPieChart.setData(data);

            mPieChart.setCenterText(holeTxtStr);

            // Clears any slice selected by a tap on the previous data set, since per-tap
            // highlighting is enabled.
            mPieChart.highlightValues(null);

            mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            // Called after setData so the chart recomputes from the new data set before it
            // redraws.
            mPieChart.notifyDataSetChanged();

        }

    }

    private PieChart mPieChart;
    private TextView mTaskCntView;
    private TextView mPplCntView;
    private TextView mPctView;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage and all view updates run there, not on the request threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 14, 15 and 16 select the parser for personal ranks, community ranks and
            // statistics; any other code is ignored.
            switch (msg.what) {
                case 14:
                    getPersonRank(msg);
                    break;
                case 15:
                    getCommunityRank(msg);
                    break;
                case 16:
                    getStatics(msg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both "more" links do the same thing: they reload both lists, not only the one
            // tapped.
            case R.id.list_loverelay_communityrank_more:
                loadMoreList();
                break;
            case R.id.list_loverelay_personalrank_more:
                loadMoreList();
                break;
            case R.id.btn_person_statics:
                setPieChart(STR_PERSON, pctPerson, COLORS, personHoleTextStr);
                break;
            case R.id.btn_task_statics:
                setPieChart(STR_PRT_MBR, pctPrtMbr, COLORS, prtMbrHoleTextStr);
                break;
            case R.id.tvLeft:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    private void loadMoreList() {
        // Both links are hidden while the reload runs; a list's link comes back only if its reply
        // fails or cannot be parsed.
        communityMoreView.setVisibility(View.GONE);
        personMoreView.setVisibility(View.GONE);
        getCommunityRank(MAX_TAKE_NUM, 0);
        getPersonRank(MAX_TAKE_NUM, 0);
    }

    private ZMXFWebService mZMXFWebService;

    /**
     * Level L covers scores below 1000 × 2^(L−1), doubling n each step. Example: score 2500 fails
     * 1000 and 2000, then is below 4000, so it returns 3; any score below 1000, negatives
     * included, returns 1.
     */
    public int calcLevel(int score){
        int levelNeedScore = 1000; // 升级所需爱心值
        int level = 1; // 当前爱心等级
        int n = 1; // 当前爱心升级经验系数，每级翻倍
        for (; level < 100; level++) {
            if (score < n * levelNeedScore) {
                return level;
            }
            n += n;
        }
        // Reached only when no threshold below level 100 was above the score; the result is capped
        // at 100.
        level = 100;
        return level;
    }

    /**
     * Runs the statistics request on its own thread rather than through ThreadTool; its reply is
     * handled under code 16.
     */
    private class GetStatisticsThread extends Thread {

        @Override
        public void run() {
            mZMXFWebService.getStatics(typeID);
        }
    }
}
