/*
 * Builds a statistics screen with three summary counts, a two-slice pie chart that can switch
 * between two breakdowns, and two ranking lists with a year filter. init() runs four steps whose
 * order matters: adapters and the web service first, then view lookups and adapter binding, then
 * chart styling, then the requests whose replies write into those views. Replies come back as
 * messages on the handler given to TaskWebService and are routed by their what code to parsers
 * that run on the handler's thread. The row lists, pie entry lists, selected year and load-more
 * flag are fields shared between click handlers and reply parsers.
 */
package com.taltator.mqedt.loverelay;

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
import android.widget.Button;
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
import com.taltator.mqedt.model.Ranker;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.view.PopMenu;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksRankFragment extends ICCFragment implements View.OnClickListener, PopMenu.PopItemClick {
    /**
     * Used as the pie data set label; each one pairs with the entry list and center text built in
     * setStatics.
     */
    private static final String STR_PERSON = "人员分类统计";
    private static final String STR_PRT_MBR = "党员分类统计";
    /**
     * Slice labels for the two entries in each pie list.
     */
    private static final String TYPE_PERSON = "普通居民";
    private static final String TYPE_PERSON_MBR = "党员";
    private static final String TYPE_PRT_MBR_REGISTER = "在册党员";
    private static final String TYPE_PRT_MBR_INCUMBENT = "在职党员";
    /**
     * Rows requested per ranking: MIN_TAKE_NUM on first load, MAX_TAKE_NUM after the user asks for
     * more.
     */
    private static final int MAX_TAKE_NUM = 8;
    private static final int MIN_TAKE_NUM = 3;
    /**
     * Displayed counts are capped here; a larger value shows 9999 plus a separate "plus" view.
     */
    private static final int MAX_COUNT = 9999;
    /**
     * Exactly two colors, one per slice, because every pie list built in setStatics holds two
     * entries.
     */
    private final ArrayList<Integer> COLORS = new ArrayList<Integer>() {
        {
            add(Color.rgb(28, 191, 219));
            add(Color.rgb(244, 69, 96));
        }
    };
    private Activity mActivity;
    private View mView;
    private List<Ranker> communityRanks;
    private List<Ranker> personRanks;
    private TZCommonAdapter<Ranker> communityRankAdapter;
    private TZCommonAdapter<Ranker> personRankAdapter;
    private TaskWebService mTaskWebService;
    private TextView mTaskCntView;
    private TextView mPplCntView;
    private TextView mPctView;
    private TextView mTaskCntPlusView;
    private TextView mPplCntPlusView;
    private TextView communityMoreView;
    private TextView personMoreView;

    private PieChart mPieChart;
    private ArrayList<PieEntry> pctPerson;
    private ArrayList<PieEntry> pctPrtMbr;
    private String personHoleTextStr;
    private String prtMbrHoleTextStr;

    /**
     * Year picker state: index 0 means no filter (year 0), and any other index is parsed to a
     * number by stripping the trailing character.
     */
    PopMenu popYear;
    Button btnYear;
    private String[] years = new String[]{"全部", "2017年", "2016年", "2015年"};
    int year = 0;
    /**
     * Set by loadMoreList and never cleared, so later year changes keep requesting the larger row
     * count.
     */
    boolean isLoadMore = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each what code selects one parser; unknown codes are ignored.
            switch (msg.what) {
                case 16:
                    getStatics(msg);
                    break;
                case 15:
                    getCommunityRank(msg);
                    break;
                case 14:
                    getPersonRank(msg);
                    break;
                default:
                    break;
            }
        }
    };

    public TasksRankFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached to the container by the
        // fragment machinery.
        mView = inflater.inflate(R.layout.loverelay_big_data, container, false);
        init();
        return mView;
    }

    private void init() {
        initVariable();
        initView();
        initPieChart();
        initData();
    }

    private void initVariable() {
        mActivity = getActivity();
        communityRanks = new ArrayList<>();
        personRanks = new ArrayList<>();
        // Community rows use the three-argument Ranker constructor and show user name, user ID,
        // score and community rank in one line of text.
        communityRankAdapter = new TZCommonAdapter<Ranker>(mActivity, communityRanks, R.layout.item_rank_list_loverelay_communityrank) {
            @Override
            public void convert(TZViewHolder holder, Ranker rank, int position) {
                holder.setText(R.id.tv_userName, rank.getUserName());
                holder.setText(R.id.tv_score, "爱心任务:" + rank.getUserID() + "个,完成" + rank.getScore() + "次,排名第" + rank.getCommunityRank());
                holder.setImageResource(R.id.img_ico_communityrank, R.drawable.ico_community_rank);
            }
        };
        personRankAdapter = new TZCommonAdapter<Ranker>(mActivity, personRanks, R.layout.item_rank_list_loverelay_personalrank) {
            @Override
            public void convert(TZViewHolder holder, Ranker user, int position) {
                // Order numbers are one-based, so position 0 shows "1".
                holder.setText(R.id.tv_orderNum, String.valueOf(position + 1));
                holder.setText(R.id.tv_userName, user.getUserName());
                holder.setText(R.id.tv_score, "爱心成就：" + user.getScore());
                holder.setText(R.id.tv_rank, "Lv" + calcLevel(user.getScore()));
                // The first three rows each get their own badge background; every row from the
                // fourth on shares the same one.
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
        // The handler passed here is the only route by which request results reach this fragment.
        mTaskWebService = new TaskWebService(handler);
    }

    private void initView() {
        //设置正标题
        mView.findViewById(R.id.tvLeft).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tvTitle)).setText("大数据");
        mView.findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
        // Each of the three summary blocks reuses one layout, so its title, count, plus marker and
        // unit are found by the same ids inside a different parent.
        LinearLayout taskCntLayout = (LinearLayout) mView.findViewById(R.id.layout_task);
        LinearLayout pplCntLayout = (LinearLayout) mView.findViewById(R.id.layout_people);
        LinearLayout pctLayout = (LinearLayout) mView.findViewById(R.id.layout_percent);

        ((TextView) taskCntLayout.findViewById(R.id.title)).setText("爱心接力");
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

        ((ListView) mView.findViewById(R.id.list_loverelay_personalrank)).setAdapter(personRankAdapter);
        ((ListView) mView.findViewById(R.id.list_loverelay_communityrank)).setAdapter(communityRankAdapter);

        communityMoreView = (TextView) mView.findViewById(R.id.list_loverelay_communityrank_more);
        personMoreView = (TextView) mView.findViewById(R.id.list_loverelay_personalrank_more);

        communityMoreView.setOnClickListener(this);
        personMoreView.setOnClickListener(this);

        mPieChart = (PieChart) mView.findViewById(R.id.loverelay_chart);

        mView.findViewById(R.id.btn_person_statics).setOnClickListener(this);
        mView.findViewById(R.id.btn_task_statics).setOnClickListener(this);
        btnYear = (Button) mView.findViewById(R.id.btnChooseYear);
        // The button starts on index 0, matching the initial year value 0.
        btnYear.setText(years[0]);
        popYear = new PopMenu(getActivity(), 0,
                2, false);
        popYear.addItems(years);
        popYear.setOnItemClickListener(this);

        btnYear.setOnClickListener(this);
    }

    private void initPieChart() {
        // An empty no-data text keeps the chart blank until statistics arrive.
        mPieChart.setNoDataText("");
        mPieChart.setNoDataTextDescription("无图表数据");
        mPieChart.setDescription(null);
        mPieChart.setExtraOffsets(10.0f, 10f, 30.0f, 10.0f);
        // Slices are drawn as percentages of the total, which PercentFormatter in setPieChart then
        // labels.
        mPieChart.setUsePercentValues(true);
        mPieChart.setRotationEnabled(true);
        mPieChart.setDragDecelerationFrictionCoef(0.9f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        // The transparent circle radius is slightly larger than the hole, leaving a translucent
        // ring around the center text.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(61f);
        mPieChart.setDrawCenterText(true);
        mPieChart.setCenterTextSize(40f);
        mPieChart.setRotationAngle(90);
        mPieChart.setHighlightPerTapEnabled(true);

        Legend legend = mPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
    }

    private void initData() {
        // Statistics use a new plain thread while both rankings go through ThreadTool; all three
        // start at once and their replies may arrive in any order.
        new GetStatisticsThread().start();
        // Both first requests ask for three rows; the community call's second argument is the year
        // (0 for all) while the person call's is a skip count.
        getCommunityRank(MIN_TAKE_NUM, 0);
        getPersonRank(MIN_TAKE_NUM, 0);
    }

    @Override
    public void onItemClick(int index, int type) {
        btnYear.setText(years[index]);
        if (index == 0)
            year = 0;
        else
            year = Integer.parseInt(years[index].replace("年", ""));
        if (isLoadMore)
            getCommunityRank(MAX_TAKE_NUM, year);
        else
            getCommunityRank(MIN_TAKE_NUM, year);


    }

    /**
     * A new thread is created on each start; it only triggers the request, and its result comes
     * back through the handler.
     */
    private class GetStatisticsThread extends Thread {
        @Override
        public void run() {
            mTaskWebService.getStatics();
        }
    }

    /**
     * The skip count is always 0, so every call fetches from the start and the reply replaces the
     * list rather than extending it. The year parameter shadows the field of the same name.
     */
    private void getCommunityRank(final int takeNumber, final int year) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mTaskWebService.getCommunityRank(takeNumber, 0, year);
            }
        });
    }

    private void getPersonRank(final int takeNumber, final int skipNumber) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mTaskWebService.getPersonalRank(takeNumber, skipNumber);
            }
        });
    }

    /**
     * arg1 of 0 marks success; any other value, or a JSON error, leaves the counts unset and the
     * pie entry lists null.
     */
    private void getStatics(Message msg) {
        if (msg.arg1 == 0) {
            try {
                JSONObject json = ((JSONObject) (msg.obj)).getJSONObject("CompassionsCount");
                LoveRelayStatics lrStatics = new LoveRelayStatics(json);
                setStatics(lrStatics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overload taking a Message parses a reply; the int overload above sends the request.
     */
    private void getCommunityRank(Message msg) {
        if (msg.arg1 == 0) {
            // The list is cleared once parsing succeeds, so a new response replaces earlier rows
            // instead of appending to them.
            try {
                JSONArray ranksJson = ((JSONObject) msg.obj).getJSONArray("CommunityCompassionsRanking");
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
                // Showing the "more" view on failure gives the user a way to retry through
                // loadMoreList.
                communityMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            communityMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void getPersonRank(Message msg) {
        if (msg.arg1 == 0) {
            try {
                // The rows sit one level deeper here than in the community reply, under
                // UserRanking then Rankers.
                JSONArray ranksJson = ((JSONObject) (msg.obj)).getJSONObject("UserRanking").getJSONArray("Rankers");
                List<Ranker> ranks = new ArrayList<>();

                for (int i = 0; i < ranksJson.length(); i++) {
                    JSONObject rankJson = ranksJson.getJSONObject(i);
                    // Personal rows use the two-argument Ranker constructor, unlike community
                    // rows.
                    Ranker rank = new Ranker(rankJson, mActivity);

                    ranks.add(rank);
                }
                personRanks.clear();
                personRanks.addAll(ranks);
                personRankAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                personMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            personMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void setStatics(LoveRelayStatics lrStatics) {
        int taskCnt = lrStatics.getTaskNum();
        int pplCnt = lrStatics.getTakeNum();

        // Both breakdowns are built now so the two toggle buttons can switch the chart without
        // another request.
        personHoleTextStr = lrStatics.getPartyResidentNum() + "\n人次";
        prtMbrHoleTextStr = lrStatics.getRegisteredWordParty() + "\n人次";
        pctPerson = new ArrayList<>();
        pctPrtMbr = new ArrayList<>();
        // Each PieEntry takes a value, a slice label and a data object, here 0 or 1 matching the
        // color order.
        pctPerson.add(new PieEntry(lrStatics.getResidentCount(), TYPE_PERSON, 0));
        pctPerson.add(new PieEntry(lrStatics.getPartyMemberCount(), TYPE_PERSON_MBR, 1));
        pctPrtMbr.add(new PieEntry(lrStatics.getRegisteredParty(), TYPE_PRT_MBR_REGISTER, 0));
        pctPrtMbr.add(new PieEntry(lrStatics.getWorkedPary(), TYPE_PRT_MBR_INCUMBENT, 1));

        // Example: 12000 tasks show "9999" with the plus view visible; 500 shows "500" with it
        // INVISIBLE, which keeps its layout space.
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
        // The person breakdown is shown first; the buttons in onClick switch between the two.
        setPieChart(STR_PERSON, pctPerson, COLORS, personHoleTextStr);
    }

    private void setPieChart(String tag, ArrayList<PieEntry> pctList, ArrayList<Integer> colors, String holeTxtStr) {
        // The lists stay null until a statistics reply succeeds, so tapping a toggle button before
        // then does nothing.
        if (pctList != null) {
            PieDataSet dataSet = new PieDataSet(pctList, tag);
            dataSet.setSliceSpace(3);
            dataSet.setSelectionShift(5);
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);
            mPieChart.setData(data);

            mPieChart.setCenterText(holeTxtStr);

            // Clears any slice selected in the previous data set before the new one animates in.
            mPieChart.highlightValues(null);
            // Slices grow in over 1400 ms with ease-in-out timing.
            mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            mPieChart.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                getActivity().finish();
                break;
            case R.id.btn_person_statics:
                setPieChart(STR_PERSON, pctPerson, COLORS, personHoleTextStr);
                break;
            case R.id.btn_task_statics:
                setPieChart(STR_PRT_MBR, pctPrtMbr, COLORS, prtMbrHoleTextStr);
                break;
            // Both "more" views trigger the same reload of both lists.
            case R.id.list_loverelay_communityrank_more:
                loadMoreList();
                break;
            case R.id.list_loverelay_personalrank_more:
                loadMoreList();
                break;
            case R.id.btnChooseYear:
                popYear.showAsDropDown(v);
                break;
            default:
                break;
        }
    }

    private void loadMoreList() {
        // Both "more" views are hidden together since both lists are reloaded at the larger size.
        isLoadMore = true;
        communityMoreView.setVisibility(View.GONE);
        personMoreView.setVisibility(View.GONE);
        // Skip stays 0, so eight rows replace the current three instead of being appended after
        // them.
        getCommunityRank(MAX_TAKE_NUM, year);
        getPersonRank(MAX_TAKE_NUM, 0);
    }

    // Level threshold doubles with each level: 1000, 2000, 4000, ...
    public int calcLevel(int score) {
        // Scores below 1000, including zero or negative ones, return level 1.
        int level = 1;
        final int baseScore = 1000;
        // factor starts at 1 and level is advanced by the loop itself; if no threshold matches
        // within the loop, the result is 100. Example: score 2500 fails 1000 at level 1 and 2000
        // at level 2, then passes 4000 and returns 3.
        for (int factor = 1; level < 100; level++) {
            if (score < baseScore * factor) {
                return level;
            }
            // Adding factor to itself doubles the next threshold.
            factor += factor;
        }
        return 100;
    }
}
