/*
 * Lists achievement rankings from a web service, filtered by a position choice and a month choice.
 * init builds the month list and request properties, configures the inherited list, and wires two
 * pop-up menus to the two buttons. Picking a menu item updates that button's text and, only when
 * the value actually changed, rebuilds the properties and reloads. gws and gwsValues are parallel
 * arrays: the label at an index is shown, and the number at the same index is sent.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.DJRankListAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.DJZRRank;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * description：成就排名
 */

public class DJRankActivity extends TZCommonListActivity<DJZRRank>
        implements PopMenu.PopItemClick {
    private static final int TIME_OUT = 10000;

    private Button btnTime, btnType;
    PopMenu popTime, popType;
    String[] times;
    /**
     * Holds 19 labels, matching the 19 entries of gwsValues, so any new label needs a value at the
     * same index.
     */
    String[] gws = {"全部", "书记", "副书记", "社区书记", "街道党工委委员(组织)", "街道党工委委员（宣传）", "街道办事处主任", "街道纪工委书记"
            , "街道党工委委员、人武部长", "街道办事处副主任（分管经济）", "街道办事处副主任（分管民政）", "街道办事处副主任(城建、城管)",
            "街道人大工委主任(副主任)", "街道工会主席", "街道团工委书记", "街道妇联主席", "党政办主任", "街道党工委组织员", "街道党工委组织干事"};

    /**
     * Each PopMenu is given one of these, and onItemClick gets it back to tell which menu was
     * used.
     */
    final int TYPE_GW = 1;
    final int TYPE_TIME = 2;
    /**
     * Both stay empty until initView fills them, and while empty setMap sends the first choices
     * instead.
     */
    String paramsGw = "", paramsTime = "";

    int[] gwsValues = {0, 1, 2, 3, 76, 75, 77, 161, 74, 81, 82, 73, 168, 80, 79, 78, 72, 71, 70};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initData();
        initView();
        setTitle("成就排名", "返回", null);
        DJRankListAdapter adapter = new DJRankListAdapter(this, listData, R.layout.item_djzr_rank);
        setAdapter(adapter);
    }

    private void initData() {
        // 获取过去12个月
        times = getDateMonth(12);
        // This runs before initView, so both params are still empty and setMap falls back to
        // gwsValues[0] and times[0].
        setMap();

        String url = WebService.getWebServiceUrl() + "PartyBuildingService.asmx";
        init(url, "http://tempuri.org/", "GetResponsiblePersonRank", "SkipNumber", "TakeNumber", "ResponsiblePersons",
                TIME_OUT);
    }

    @Override
    protected DJZRRank json2Obj(JSONObject jsonObject) {
        return new DJZRRank(jsonObject);
    }

    @Override
    protected void clickLeft() {
        super.clickLeft();
    }

    private void initView() {
        btnTime = (Button) findViewById(R.id.btnChooseTime);
        btnType = (Button) findViewById(R.id.btnChooseType);
        btnType.setText(gws[0]);
        // times[0] is the most recent month from getDateMonth, so the default filter is the
        // previous month.
        btnTime.setText(times[0]);
        paramsGw = gwsValues[0] + "";
        paramsTime = times[0];

        popTime = new PopMenu(this, TYPE_TIME, 3);
        popTime.addItems(times);
        popTime.setOnItemClickListener(this);

        popType = new PopMenu(this, TYPE_GW, 3);
        popType.addItems(gws);
        popType.setOnItemClickListener(this);

        searchByMonth.setVisibility(View.VISIBLE);

        mListView.setClickable(false);
        mListView.setVerticalScrollBarEnabled(false);

        btnType.setOnClickListener(this);
        btnTime.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnChooseType:
                popType.showAsDropDown(v);
                break;
            case R.id.btnChooseTime:
                popTime.showAsDropDown(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int pos, int type) {
        if (type == TYPE_GW) {
            btnType.setText(gws[pos]);
            // Comparing with the current value skips a reload when the same item is picked again,
            // while the button label is still set.
            if (!paramsGw.equals(gwsValues[pos] + "")) {
                paramsGw = gwsValues[pos] + "";
                // refresh
                setMap();
                onRefresh();
            }
        } else if (type == TYPE_TIME) {
            btnTime.setText(times[pos]);
            if (!paramsTime.equals(times[pos])) {
                paramsTime = times[pos];
                // refresh
                setMap();
                onRefresh();
            }
        }
    }


    private void setMap() {
        ArrayMap<String, Object> proMap = new ArrayMap<>();
        proMap.put("UserID", Launcher.getNowUser().getUserID());
        // The type id is sent as a string; for index 0 that is "0".
        proMap.put("RTID", paramsGw.equals("") ? gwsValues[0] + "" : paramsGw);
        proMap.put("Month", paramsTime.equals("") ? times[0] : paramsTime);
        setWebServicePropertys(proMap);
    }


    /**
     * 获取前n个月的年月份
     *
     * @param n 要获取的个数
     */
    private String[] getDateMonth(int n) {
        // A non-positive n is raised to 1, so the array is never empty and times[0] always exists.
        n = n > 0 ? n : 1;
        String[] dateMonth = new String[n];

        // The calendar is stepped back one month before the loop, which leaves the current month
        // out; with n = 12 the array holds the twelve previous months, newest first, each
        // formatted as "yyyy-MM".
        GregorianCalendar calendar = new GregorianCalendar();
        // 从上个月开始
        calendar.add(Calendar.MONTH, -1);
        for (int i = 0; i < n; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
            dateMonth[i] = format.format(calendar.getTime());
            calendar.add(Calendar.MONTH, -1);
        }
        return dateMonth;
    }
}
