/*
 * Shows a volunteer ranking screen: a statistics row and a two-slice pie chart at the top, and an
 * expandable list of four ranking groups below. On each view creation, background threads call
 * ZMXFWebService, which reports back through the shared handler. The handler parses each JSON
 * reply by its message code, either into one of four Ranker lists or into the statistics views,
 * and then refreshes the adapter. The adapter reads those same lists through itemList, whose order
 * must match the labels in list and the cases in getChildView. Two buttons switch the pie chart
 * between two splits built from the last statistics reply, without a new request.
 */
package com.taltator.mqedt.zmxf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.loverelay.LoveRelayStatics;
import com.taltator.mqedt.model.Ranker;
import com.taltator.mqedt.widget.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back button and the two chart buttons route to onClick; the inner adapter and handler read
 * and write this fragment's fields directly.
 */
public class XFRankFragment extends ICCFragment implements View.OnClickListener{

    private View view;
    /**
     * Created in initVariable with the handler, so every reply from the service arrives as a
     * Message on that handler.
     */
    private ZMXFWebService mZMXFWebService;
    // 0:普通居民 1：党员
    private static final String TYPE_PERSON_MBR = "党员";
    private static final String TYPE_PERSON = "普通居民" ;
    // 0:在册党员 1：在职党员
    private static final String TYPE_PRT_MBR_REGISTER = "在册党员" ;
    private static final String TYPE_PRT_MBR_INCUMBENT = "在职党员" ;
    private static final String STR_PERSON ="人员分类统计";
    private static final String STR_PRT_MBR ="党员分类统计";
    private static final String XF_REGION = "先锋社区";
    private static final String XF_PERSONAL = "先锋个人";
    private static final String XF_PARTY_MEMBER = "先锋在职党员";
    private static final String XF_TIME_RANK = "时长排名";
    /**
     * Passed as the type argument to the community, personal and statistics requests; the two
     * trajectory requests take no type.
     */
    private static final int COMPASSION_TYPE = 5; //爱心活动类型
    /**
     * Cap for the task and participation counts; a larger value is shown as this number with its
     * plus view made visible.
     */
    private static final int MAX_COUNT = 9999; // 爱心活动最大显示数
    /**
     * Take count used for every ranking request, each starting at offset 0.
     */
    private static final int MIN_TAKE_NUM = 8; // 爱心排名列表显示数
    // 人员统计
    private ArrayList<PieEntry> pctPerson;
    // 党员统计
    private ArrayList<PieEntry> pctPrtMbr;
    // 统计表格
    private final ArrayList<Integer> COLORS =
        new ArrayList<Integer>() {{
            add(Color.rgb(28, 191, 219));
            add(Color.rgb(244, 69, 96));
        }};
    private PieChart mPieChart;
    private TextView mTaskCntView;
    private TextView mPplCntView;
    private TextView mPctView;
    private TextView mTaskCntPlusView;
    private TextView mPplCntPlusView;
    /**
     * Center texts are kept alongside the entry lists so onClick can switch charts without waiting
     * for another reply.
     */
    private String personHoleTextStr;
    private String prtMbrHoleTextStr;
    // 排行列表
    private ArrayMap<String,Integer> groupMap;
    /**
     * Index-aligned with list: position i holds the rankers shown under label i, and
     * getChildView's case i formats them.
     */
    private List<List<Ranker>> itemList;
    List<String> list;
    private List<Ranker> communityRanks;
    private List<Ranker> personalTrajectoryRanks;
    private List<Ranker> partyRanks;
    private List<Ranker> personRanks;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_xf_rank, container,false);
        }
        // The inflated view is reused across calls, and a View can have only one parent, so it is
        // detached from any previous container before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(null!=parent) {
            parent.removeView(view);
        }
        // Runs on every call, so each re-creation rebuilds the lists and adapter and restarts all
        // network fetches.
        init();
        return view;
    }

    private void initTitle(){
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvBack = (TextView) view.findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
        tvTitle.setText("先锋排行榜");
        tvBack.setOnClickListener(this);
        tvRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Order matters: initVariable must create the service before initData's threads use it, and
     * initView must find mPieChart before initPieChart configures it. The fetch threads start
     * before the adapter is built, and each ranking case in the handler calls
     * adapter.notifyDataSetChanged, so adapter must be assigned before any ranking message is
     * handled.
     */
    private void init(){
        initTitle();
        initVariable(); // 初始化变量
        initView();     // 初始化view
        initPieChart();
        initData();

        groupMap = new ArrayMap<>();
        groupMap.put(XF_REGION, R.drawable.ico_volunteer_community);
        groupMap.put(XF_PERSONAL, R.drawable.ico_volunteer_personal);
        groupMap.put(XF_PARTY_MEMBER, R.drawable.ico_volunteer_party);
        groupMap.put(XF_TIME_RANK, R.drawable.ico_volunteer_trajectory);


        // These are the same list objects the parse methods clear and refill, so the adapter sees
        // new data once notifyDataSetChanged is called.
        itemList = new ArrayList<>();
        itemList.add(communityRanks);
        itemList.add(personRanks);
        itemList.add(partyRanks);
        itemList.add(personalTrajectoryRanks);

        list = new ArrayList<>();
        list.add(XF_REGION);
        list.add(XF_PERSONAL);
        list.add(XF_PARTY_MEMBER);
        list.add(XF_TIME_RANK);

        MyExpandableListView expandableListView = (MyExpandableListView) view.findViewById (R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        adapter = new XFRankAdapter(getActivity());
        expandableListView.setAdapter(adapter);
        int groupCount = expandableListView.getCount();
        // Collapses each position so the list opens showing only group headers.
        for (int i = 0; i < groupCount; i++) {
            expandableListView.collapseGroup(i);

        }

    }

    private void initVariable() {
        communityRanks = new ArrayList<>();
        personRanks = new ArrayList<>();
        partyRanks = new ArrayList<>();
        personalTrajectoryRanks = new ArrayList<>();
        // The handler is a field initialised at construction, so it is already non-null when
        // passed here.
        mZMXFWebService = new ZMXFWebService(handler);
    }

    private void initView() {
        // title
        view.findViewById(R.id.tvLeft).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tvTitle)).setText("先锋排行榜");
        view.findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
        // StatisticsView
        LinearLayout taskCntLayout = (LinearLayout) view.findViewById(R.id.layout_task);
        LinearLayout pplCntLayout = (LinearLayout) view.findViewById(R.id.layout_people);
        LinearLayout pctLayout = (LinearLayout) view.findViewById(R.id.layout_percent);
        ((TextView)taskCntLayout.findViewById(R.id.title)).setText("志愿活动");
        ((TextView)pplCntLayout.findViewById(R.id.title)).setText("参与人次");
        ((TextView)pctLayout.findViewById(R.id.title)).setText("完成率");
        // The count and plus views are kept as fields for setTaskCntView and setPplCntView; no
        // plus view is kept for the percentage layout.
        mTaskCntView = (TextView)taskCntLayout.findViewById(R.id.count);
        mPplCntView = (TextView)pplCntLayout.findViewById(R.id.count);
        mPctView = (TextView)pctLayout.findViewById(R.id.count);
        mTaskCntPlusView = (TextView)taskCntLayout.findViewById(R.id.count_plus);
        mPplCntPlusView = (TextView)pplCntLayout.findViewById(R.id.count_plus);
        ((TextView)taskCntLayout.findViewById(R.id.count_unit)).setText("个");
        ((TextView)pplCntLayout.findViewById(R.id.count_unit)).setText("次");
        ((TextView)pctLayout.findViewById(R.id.count_unit)).setText("％");

        mPieChart = (PieChart) view.findViewById(R.id.chartRank);
        view.findViewById(R.id.btnPersonStatics).setOnClickListener(this);
        view.findViewById(R.id.btnTaskStatics).setOnClickListener(this);

    }

    private void initPieChart() {
        mPieChart.setNoDataText("");
        mPieChart.setNoDataTextDescription("无图表数据");
        mPieChart.setDescription(null);

        // The larger right offset leaves room for the legend, which is placed to the right of the
        // chart.
        mPieChart.setExtraOffsets(10.f, 10.f, 30.f, 10.f);
        // With percent values and PercentFormatter, slices are labelled by share: for example, 30
        // residents and 10 party members label as 75 and 25 percent.
        mPieChart.setUsePercentValues(true);

        mPieChart.setRotationEnabled(true);
        mPieChart.setDragDecelerationFrictionCoef(0.9f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setHoleRadius(55f);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        // A radius of 57 against the hole's 55 leaves a thin translucent ring around the hole.
        mPieChart.setTransparentCircleRadius(57f);

        mPieChart.setDrawCenterText(true);
        mPieChart.setCenterTextSize(30f);

        mPieChart.setRotationAngle(90);
        mPieChart.setHighlightPerTapEnabled(true);

        Legend legend = mPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
    }

    private void initData() {
        // 获取统计数据
        new GetStatisticsThread().start();
        // 获取排名列表
        getRank(MIN_TAKE_NUM, 0); // 8 跳过0个
    }

    /**
     * A single background thread issues the four requests one after another; each result comes
     * back as its own message, so the groups refresh one at a time.
     */
    private void getRank(final int takeNumber, final int skipNumber) {
        new Thread(){
            @Override
            public void run() {
                //先锋社区
                mZMXFWebService.getCommunityRank(takeNumber, skipNumber, COMPASSION_TYPE);
                //先锋个人
                mZMXFWebService.getPersonalRank(takeNumber, skipNumber, COMPASSION_TYPE);
                // 时长排名-党员
                mZMXFWebService.GetPartyTrajectory(takeNumber, skipNumber);
                // 时长排名-普通居民
                mZMXFWebService.GetPersonalTrajectory(takeNumber, skipNumber);

            }
        }.start();
    }

    /**
     * Statistics are fetched on their own thread, so they do not queue behind the four ranking
     * requests.
     */
    private class GetStatisticsThread extends Thread {
        @Override
        public void run() {
            mZMXFWebService.getStatics(COMPASSION_TYPE);
        }
    }
    /*
    * 获取活动统计数值
    * */
    private void getStatics(Message msg) {

        // Only a reply with arg1 0 is parsed; any other value, or a JSON error, leaves the
        // displayed statistics and chart data unchanged.
        if (msg.arg1 == 0) {
            try {
                JSONObject json = ((JSONObject) msg.obj).getJSONObject("CompassionsCount");
                setStatics(new LoveRelayStatics(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /*
    * 获取个人时长排行
    * */
    private void getPersonalRank(Message msg) {
        if (msg.arg1 == 0) {
            // The list is cleared before parsing, so a reply replaces entries rather than
            // appending. If parsing fails partway, the list keeps the entries read before the
            // failure (a malformed third item leaves two), and a missing array key leaves it
            // empty.
            personalTrajectoryRanks.clear();
            try {
                JSONArray ranksJson = ((JSONObject) msg.obj).getJSONArray("PersonalTrajectorys");
                for (int i = 0; i < ranksJson.length(); i++) {
                    JSONObject rankJson = ranksJson.getJSONObject(i);
                    Ranker rank = new Ranker(rankJson );
                    personalTrajectoryRanks.add(rank);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /*
    * 获取党员时长排行
    * */
    private void getPartyRank(Message msg) {
        if (msg.arg1 == 0) {
            // Same replace-then-parse rule as the personal time ranking, reading the party array.
            partyRanks.clear();
            try {
                JSONArray ranksJson = ((JSONObject) msg.obj).getJSONArray("PartyTrajectorys");
                for (int i = 0; i < ranksJson.length(); i++) {
                    JSONObject rankJson = ranksJson.getJSONObject(i);
                    Ranker rank = new Ranker(rankJson );
                    partyRanks.add(rank);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 获取爱心社区排行
    * */
    private void getCommunityRank(Message msg) {
        if (msg.arg1 == 0) {
            // Cleared first as in the other parsers; a failed reply (arg1 not 0) keeps the
            // previous entries.
            communityRanks.clear();
            try {
                JSONArray ranksJson = ((JSONObject) msg.obj).getJSONArray("CommunityCompassionsRanking");
                for (int i = 0; i < ranksJson.length(); i++) {
                    JSONObject rankJson = ranksJson.getJSONObject(i);
                    // Community rankers are built with the activity and an extra argument 1,
                    // person rankers with the activity only, and trajectory rankers from JSON
                    // alone.
                    Ranker rank = new Ranker(rankJson, getActivity(), 1);
                    communityRanks.add(rank);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /*
    * 获取爱心人员排行
    * */
    private void getPersonRank(Message msg) {
        if (msg.arg1 == 0) {
            personRanks.clear();
            try {
                // The person ranking is nested one level deeper: the array sits under Rankers
                // inside the UserRanking object.
                JSONArray ranksJson = ((JSONObject) msg.obj).getJSONObject(
                    "UserRanking").getJSONArray("Rankers");
                for (int i = 0; i < ranksJson.length(); i++) {
                    JSONObject rankJson = ranksJson.getJSONObject(i);
                    Ranker rank = new Ranker(rankJson, getActivity());
                    personRanks.add(rank);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 设置统计数值
    * */
    private void setStatics(LoveRelayStatics lrStatics) {
        int taskCnt = lrStatics.getTaskNum(); // 志愿活动个数
        int pplCnt = lrStatics.getTakeNum(); // 志愿活动人数
        // 人员分类统计（普通居民，党员）
        personHoleTextStr = String.format(Locale.CHINA, "%d人次",
            lrStatics.getPartyResidentNum()); //中心显示数字 在居民里面的是党员
        // 党员分类（在册党员，在职党员）
        prtMbrHoleTextStr = String.format(Locale.CHINA, "%d人次",
            lrStatics.getRegisteredWordParty());  //中心显示数字，在党员里面的是在职党员

        // New lists are built on every reply, so onClick always charts the latest data; before the
        // first successful reply both fields are null.
        pctPerson = new ArrayList<>();
        pctPrtMbr = new ArrayList<>();
        // Entries 0 and 1 line up with the two COLORS, resident and registered first, party and
        // working second.
        pctPerson.add(new PieEntry(lrStatics.getResidentCount(), TYPE_PERSON,0));
        pctPerson.add(new PieEntry(lrStatics.getPartyMemberCount(), TYPE_PERSON_MBR,1));
        pctPrtMbr.add(new PieEntry(lrStatics.getRegisteredParty(), TYPE_PRT_MBR_REGISTER,0));
        pctPrtMbr.add(new PieEntry(lrStatics.getWorkedPary(), TYPE_PRT_MBR_INCUMBENT,1));

        // 活动个数超过设定的最大值，显示+号
        if (taskCnt > MAX_COUNT) {
            setTaskCntView(MAX_COUNT, View.VISIBLE);
        } else {
            setTaskCntView(taskCnt, View.INVISIBLE);
        }
        // 活动人次超过设定的最大值，显示+号
        if (pplCnt > MAX_COUNT) {
            setPplCntView(MAX_COUNT, View.VISIBLE);
        } else {
            setPplCntView(pplCnt, View.INVISIBLE);
        }
        mPctView.setText(String.valueOf(lrStatics.getCompleteRate())); // 完成率
        // The person split becomes the shown chart after every statistics reply, even if the party
        // split was selected before.
        setPieChart(STR_PERSON, pctPerson, COLORS, personHoleTextStr);
    }

    private void setTaskCntView(int count, int v) {
        mTaskCntView.setText(String.valueOf(count));
        mTaskCntPlusView.setVisibility(v);
    }

    private void setPplCntView(int count, int v) {
        mPplCntView.setText(String.valueOf(count));
        mPplCntPlusView.setVisibility(v);
    }

    private void setPieChart(String tag, ArrayList<PieEntry> pctList, ArrayList<Integer> colors, String holeTxtStr) {

        // The list is null until setStatics runs, so tapping a chart button before the first
        // statistics reply does nothing.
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
            // Clears any slice highlighted in the previously shown dataset.
            mPieChart.highlightValues(null);
            mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            mPieChart.notifyDataSetChanged();
        }
    }

    /**
     * Message codes: 16 is statistics, 15 community ranks, 12 personal time ranks, 13 party time
     * ranks and 14 person ranks; other codes are ignored. The ranking cases refresh the adapter
     * even when arg1 reports failure, which simply redraws the unchanged lists.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 16:
                    getStatics(msg);
                    break;
                case 15:
                    getCommunityRank(msg);
                    adapter.notifyDataSetChanged();
                    break;
                case 12:
                    getPersonalRank(msg);
                    adapter.notifyDataSetChanged();
                    break;
                case 13:
                    getPartyRank(msg);
                    adapter.notifyDataSetChanged();
                    break;
                case 14:
                    getPersonRank(msg);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens ZMXFActivity and finishes the hosting activity, so back does not return here.
            case R.id.tvLeft:
                Intent intent = new Intent(getActivity(), ZMXFActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.btnPersonStatics:
                // Both chart buttons reuse the lists and center texts from the last statistics
                // reply.
                setPieChart(STR_PERSON, pctPerson, COLORS, personHoleTextStr);
                break;
            case R.id.btnTaskStatics:
                setPieChart(STR_PRT_MBR, pctPrtMbr, COLORS, prtMbrHoleTextStr);
                break;
        }
    }
    /*
    * 排名列表适配器
    * */
    XFRankAdapter adapter;
    class XFRankAdapter extends BaseExpandableListAdapter {

        private Context context;

        public XFRankAdapter(Context context) {

            this.context = context;
        }

        @Override
        public int getGroupCount() {
            // Always the four groups added in init.
            return itemList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return itemList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the group's drawable resource id, not its label.
            return groupMap.get(list.get(groupPosition));
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; hasStableIds reports true for them.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            // The holder is stored as the view's tag so a recycled header skips findViewById;
            // calling setTag before the last two lookups is fine because the same holder object is
            // filled in.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_xf_rank_group, null);
                groupHolder = new GroupHolder();
                groupHolder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
                //把这个holder保存到view中
                convertView.setTag(groupHolder);
                groupHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                groupHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // The arrow is set on every bind, since a recycled header may come from a group in the
            // other state.
            if (isExpanded) {
                groupHolder.ivArrow.setBackgroundResource(R.drawable.arrow_up);
            } else {
                groupHolder.ivArrow.setBackgroundResource(R.drawable.arrow_down);
            }

            groupHolder.tvType.setText(list.get(groupPosition));
            groupHolder.ivType.setImageResource(groupMap.get(list.get(groupPosition)));
            return convertView;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // The child type equals the group index, so recycled rows only come from the same
            // group. This keeps tvScore hidden by group 1 and the icon set by group 0 from leaking
            // into other groups.
            return groupPosition;
        }

        @Override
        public int getChildTypeCount() {
            // Must cover every value getChildType returns, which here is 0 through 3.
            return getGroupCount();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_xf_rank_child, null);
                itemHolder = new ItemHolder();
                itemHolder.ivRank = (ImageView) convertView.findViewById(R.id.ivRank);
                itemHolder.tvRegionName = (TextView) convertView.findViewById(R.id.tvRegionName);
                itemHolder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
                itemHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                //把这个holder保存到view中
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Row content is chosen per group. Group 0 shows the community icon, name and two
            // counts. Group 1 shows the name and score and hides tvScore. Groups 2 and 3 show the
            // account and time in hours.
            Ranker child = (Ranker) getChild(groupPosition, childPosition);
            switch (getChildType(groupPosition, childPosition)) {
                case 0:
                    // Only group 0 sets the rank icon; other groups keep the layout's default.
                    itemHolder.ivRank.setImageResource(R.drawable.ico_community_rank);
                    itemHolder.tvRegionName.setText(child.getUserName());
                    itemHolder.tvCount.setText(String.format(Locale.CHINA,"爱心任务%d个", child.getUserID()));
                    itemHolder.tvScore.setText(String.format(Locale.CHINA,"完成%d次", child.getScore()));
                    break;
                case 1:
                    itemHolder.tvRegionName.setText(child.getUserName());
                    itemHolder.tvCount.setText(String.format(Locale.CHINA,"爱心成就%d", child.getScore()));
                    // Stays hidden when this row is reused, which happens only within group 1.
                    itemHolder.tvScore.setVisibility(View.GONE);
                    break;
                case 2:
                    // The two time-ranking groups format identically and leave tvScore as
                    // inflated.
                    itemHolder.tvRegionName.setText(child.getAccount());
                    itemHolder.tvCount.setText(String.format(Locale.CHINA,"时长：%s小时", child.getTime()));
                    break;
                case 3:
                    itemHolder.tvRegionName.setText(child.getAccount());
                    itemHolder.tvCount.setText(String.format(Locale.CHINA,"时长：%s小时", child.getTime()));
                    break;
                default:
                    break;
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Header view holder, cached on each group view through setTag.
     */
    class GroupHolder {
        ImageView ivType;
        public TextView tvType;
        ImageView ivArrow;
    }

    /**
     * Child row view holder, cached the same way; which of its fields are set depends on the row's
     * group.
     */
    class ItemHolder {

        ImageView ivRank;
        public TextView tvRegionName;
        public TextView tvScore;
        TextView tvCount;

    }
}
