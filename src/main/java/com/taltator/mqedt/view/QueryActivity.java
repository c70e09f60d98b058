/*
 * Lets the user pick a region and community, enter optional floor, unit and door numbers, and page
 * through matching residences returned by EventWebService. Tapping a residence hands its personnel
 * list, address id and label back to the caller with setResult and closes the screen. Regions come
 * from XUtilDB for the saved street id; picking a region or community goes through another screen
 * and returns in onActivityResult, and choosing a region fetches its communities. Every web reply
 * arrives on handler, which dispatches on arg1 status and what type. Residences are requested
 * takeNum at a time, a skip of 0 replacing the list and a larger skip appending to it.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.QueryAdapter;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Community;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.Resident;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.Utils;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.widget.ListViewEventMethod;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends ICCActivity implements XListView.IXListViewListener{

    @Bind(R.id.lvQueryHouse)
    ListViewEventMethod lvQueryHouse;
    @Bind(R.id.rvList)
    XListView rvList;
    @Bind(R.id.etFloorNO)
    EditText etFloorNO;
    @Bind(R.id.etUnitNO)
    EditText etUnitNO;
    @Bind(R.id.etDoorNO)
    EditText etDoorNO;
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvRight)
    TextView tvRight;
    /**
     * Filled once from the database in init and handed with communities to QueryAdapter.
     */
    private List<ArrayAdapterItem> regions = new ArrayList<>();
    /**
     * Refilled by handler on each community reply, followed by mAdapter.notifyDataSetChanged().
     */
    private List<ArrayAdapterItem> communities = new ArrayList<>();
    private List<Resident> residents = new ArrayList<>();
    private QueryAdapter mAdapter;
    private TZCommonAdapter<Resident> lAdapter;
    private XUtilDB helper;
    private EventWebService mWebService;
    /**
     * takeNum is the page size sent with every residence request and compared with reply sizes;
     * the other three hold the last parsed filter values, 0 when a field is empty.
     */
    int takeNum = 5, floorNo = 0, unitName = 0, doorName = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("移动数据库");
        tvRight.setText(null);
        helper = XUtilDB.getInstance();

        List<Region> region = helper.getRegions(SaveStreetID.getInstence().loadStreetID());
        for (Region region1 : region) {
            regions.add(new ArrayAdapterItem(region1));
        }

        mAdapter = new QueryAdapter(this, regions, communities);
        lvQueryHouse.setAdapter(mAdapter);

        lAdapter = new TZCommonAdapter<Resident>(this, residents, R.layout.item_house_list) {
            @Override
            public void convert(TZViewHolder holder, final Resident resident, int position) {
                // The space-separated label is shown in the row and also returned to the caller as
                // "info".
                final String infos = resident.getCommunityName() + " " + resident.getFloorName() + " " + resident.getUnitName() + " " + resident.getDoorName();
                holder.setText(R.id.tvHouse, infos);
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The cast picks the Serializable overload of putExtra for the personnel
                        // list.
                        intent.putExtra("Personnels", (Serializable) resident.getPersonnels());
                        intent.putExtra("detialAddressID", resident.getDetailsAddressID());
                        intent.putExtra("info", infos);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        rvList.setAdapter(lAdapter);
        rvList.setXListViewListener(this);

        // handler is a field initializer, so it already exists when onCreate reaches this line and
        // the service can post replies to it.
        mWebService = new EventWebService(handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the selection screen; index says which selector the returned item
        // belongs to.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (mAdapter != null) {
                final ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
                int index = data.getIntExtra("index", 0);
                mAdapter.setSelecte(index, item);
                mAdapter.notifyDataSetChanged();
                // Only a region choice (index 0) with a value loads communities; the call runs
                // through ThreadTool so the request stays off the main thread.
                if (index == 0 && item.getVal() != null) {
                    ThreadTool.execute(new Runnable() {
                        @Override
                        public void run() {
                            mWebService.getCommunitiesByRegion(item.getIntID());
                        }
                    });
                }
            }
        }
    }

    /**
     * Created with the activity on the main thread, so replies posted from worker threads are
     * handled where views can be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the request status: -1 is a timeout, 1 is success, and anything else is a
            // network error. On success, what 1 carries communities and what 2 carries residences,
            // and arg2 is used as the skip offset. The loading dialog closes on every reply.
            DialogUtil.close();
            switch (msg.arg1){
                case -1:
                    // A timeout closes both pull indicators, since either a refresh or a load-more
                    // may have been waiting.
                    rvList.stopRefresh();
                    rvList.stopLoadMore();
                    TZToastTool.essential("请求超时！\n请稍后重新尝试");
                    return;
                case 1:
                    if (msg.what == 1) {
                        // Clearing first makes each reply replace the community list; the contains
                        // check below skips entries already added.
                        communities.clear();
                        List<Community> list = parseCommunityJson(msg);
                        if (list.size() == 0) TZToastTool.essential("暂无居民小区数据");
                        for (Community c : list) {
                            if (!communities.contains(c)) communities.add(c);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (msg.what == 2) {
                        List<Resident> list = paresResidentJson(msg);
                        // An empty reply to a refresh clears the shown residents; an empty reply
                        // to a load-more ends paging.
                        if (list.size() == 0) {
                            TZToastTool.essential("暂无数据");
                            if (msg.arg2 == 0) residents.clear();
                            else rvList.setPullLoadEnable(false);
                            lAdapter.notifyDataSetChanged();
                        } else {
                            // A non-empty page goes to setListData, with arg2 deciding between
                            // replacing and appending.
                            setListData(msg.arg2, list);
                        }
                    }
                    break;
                default:
                    rvList.stopRefresh();
                    rvList.stopLoadMore();
                    TZToastTool.essential("网络异常！\n请稍后重新尝试");
                    return;
            }
        }
    };

    /**
     * Applies one page of residences. Skip 0 replaces the list and stamps the refresh time; any
     * other skip appends entries not already present. Load-more is enabled only for a full page:
     * with takeNum 5, a reply of 5 enables it and a reply of 3 disables it.
     */
    private void setListData(int skip, List<Resident> list) {

        if (skip == 0) {
            residents.clear();
            residents.addAll(list);
            rvList.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {
            for (Resident c : list) {
                if (!residents.contains(c)) residents.add(c);
            }
        }
        if (takeNum == list.size()) {
            rvList.setPullLoadEnable(true);      //如果返回数据量与页数相等则显示加载更多
        } else {
            rvList.setPullLoadEnable(false);
        }
        lAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the array under "Communities" or, failing that, "communities"; if neither is present
     * it returns an empty list. A JSONException keeps the communities parsed before it.
     */
    private List<Community> parseCommunityJson(Message msg) {
        List<Community> list = new ArrayList<>();
        JSONObject body = (JSONObject) msg.obj;
        try {
            JSONArray ja;
            if (!body.isNull("Communities")) ja = body.getJSONArray("Communities");
            else if (!body.isNull("communities")) ja = body.getJSONArray("communities");
            else return new ArrayList<>();
            int size = ja.length();
            for (int i = 0; i < size; i++) {
                JSONObject jo = ja.getJSONObject(i);
                Community c = new Community(jo);
                list.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Missing "Residences" yields an empty list; the finally block stops both pull indicators on
     * every path, including that early return.
     */
    private List<Resident> paresResidentJson(Message msg) {
        List<Resident> mList = new ArrayList<>();
        JSONObject body = (JSONObject) msg.obj;
        try {
            if (!body.isNull("Residences")) {
                JSONArray list = body.getJSONArray("Residences");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject res = list.getJSONObject(i);
                    Resident r = new Resident(res);
                    mList.add(r);
                }
            } else {
                return new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            rvList.stopRefresh();
            rvList.stopLoadMore();
        }
        return mList;
    }

    @OnClick({R.id.tvLeft, R.id.tvQuery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvQuery:
                hintKeyboard();
                if (isEnable()) {
                    // The loading dialog is closed by handler when any reply arrives.
                    DialogUtil.showDialog(this, "加载中...");
                    getList(0);
                }
                break;
        }
    }

    private void getList(final int skipNum) {
        final int communityID = mAdapter.getCommunityID();
        // An empty field sends 0 for that filter; otherwise the trimmed text is parsed as an int.
        if (!Utils.isNull(etFloorNO)) floorNo = Integer.parseInt(etFloorNO.getText().toString().trim());
        else floorNo = 0;
        if (!Utils.isNull(etUnitNO)) unitName = Integer.parseInt(etUnitNO.getText().toString().trim());
        else unitName = 0;
        if (!Utils.isNull(etDoorNO)) doorName = Integer.parseInt(etDoorNO.getText().toString().trim());
        else doorName = 0;
        // The request runs through ThreadTool with the community id, the three filters, the skip
        // and the page size.
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mWebService.getResidences(communityID, floorNo, unitName, doorName, skipNum, takeNum);
            }
        });
    }

    /**
     * Allows a query only when mAdapter reports a completed region and community choice, and shows
     * a hint toast otherwise.
     */
    private boolean isEnable() {
        boolean b = true;
        if (!mAdapter.isEnable()) {
            TZToastTool.essential("请选择行政区划及居民小区");
            b = false;
        }
        return b;
    }

    /*  隐藏之前的输入框 */
    private void hintKeyboard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without a valid selection a pull-to-refresh only closes its indicators instead of
        // sending a request.
        if (!isEnable()) {
            rvList.stopRefresh();
            rvList.stopLoadMore();
        } else {
            getList(0);
        }
    }

    @Override
    public void onLoadMore() {
        // The number of residences already shown becomes the skip: with 10 listed, the request
        // asks for the 5 after them.
        getList(residents.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list and tells the adapter, so it holds no residence data once the screen is
        // gone.
        residents.clear();
        lAdapter.notifyDataSetChanged();
    }
}
