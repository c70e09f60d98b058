/*
 * Shows the community services of one category as a grid, taking the category id and title from
 * the launching intent. A non-zero id sends one paged request to the GetCommunityServices SOAP
 * method through SoapAsyncTask, with this activity as its listener. onSoapResponse turns each
 * returned JSON object into a GridViewModel and appends it to the list the adapter was built on.
 * The grid stays hidden until the list holds items; otherwise the no-data label shows. Tapping an
 * item opens ServiceAppClassDetailActivity with that item's id, title and detail URL.
 */
package com.taltator.mqedt.communityService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.GridViewModel;
import com.taltator.mqedt.model.PageSplit;
import com.taltator.mqedt.util.JsonUtil;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.WindowUtils;
import com.taltator.mqedt.widget.XGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceAppClassActivity extends ICCActivity implements AdapterView.OnItemClickListener,View.OnClickListener,
        SoapAsyncTask.OnSoapTaskListener , XGridView.IXGridViewListener {

    /**
     * Evaluated once when the class is initialized, so it uses whatever web service root the
     * server object has at that moment.
     */
    static  String URL = WebService.server.getWebServiceRoot()+"CommunityService.asmx";
    static String METHOD = "GetCommunityServices";

    GridView gvService;
    TextView tvTitleLeft;
    TextView tvTitle;
    TextView tvTitleRight;
    TextView tv_noData;//无数据时显示
    ProgressBar pbLoading;
    AppServiceClassGridAdapter adapter;
    /**
     * The adapter is built on this exact list and onSoapResponse edits it in place, so swapping in
     * a new list would leave the adapter showing the old one.
     */
    ArrayList<GridViewModel> gridViewModels; //集合
    int id;
    boolean isLoadMore;
    /**
     * Set only by onRefresh; it makes the next response clear the list before appending, and is
     * cleared again after that response.
     */
    boolean isRefresh;

    /**
     * Holds the page size and page index; the request asks for pageSize items after skipping
     * pageSize * pageIndex.
     */
    PageSplit ps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_class_grid);
        gvService = (GridView) findViewById(R.id.gv_service_list2);
        tvTitleLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleRight = (TextView) findViewById(R.id.tvRight);
        tv_noData = (TextView) findViewById(R.id.id_tv_all_noData);
        pbLoading = (ProgressBar) findViewById(R.id.id_all_pb);
        initView();
    }

    private void initView(){
        ps =new PageSplit();
        ps.setPageSize(20);
        tvTitleLeft.setOnClickListener(this);
        tvTitleRight.setVisibility(View.INVISIBLE);
        gridViewModels = new ArrayList<>();
        adapter = new AppServiceClassGridAdapter(this, gridViewModels, 2);

        gvService.setAdapter(adapter);//设置适配器
        // Hidden until a response leaves the list non-empty; the progress bar is the only content
        // until then.
        gvService.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent!=null){
            // A missing "id" extra reads as 0, which is treated as "no category".
            id = intent.getIntExtra("id",0);
            String name = intent.getStringExtra("name");
            if(name!=null){
                tvTitle.setText(name);
            }else {
                tvTitle.setText(getString(R.string.service_title));
            }
            if(id!=0){
                getAppClasses();
            }else {
                pbLoading.setVisibility(View.GONE);
                tv_noData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.notifyDataSetChanged();
        // The click position indexes straight into gridViewModels, the list the adapter was
        // created with.
        GridViewModel arr_item=gridViewModels.get(position);//选中某一项
        //跳转
        Intent intent = new Intent(ServiceAppClassActivity.this, ServiceAppClassDetailActivity.class);
        intent.putExtra("id", arr_item.getId());
        intent.putExtra("name", arr_item.getTitle());
        intent.putExtra("urlForDetail", arr_item.getUrlForDetal());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLeft:
                finish();
                break;
            default:break;
        }
    }

    public void getAppClasses(){
        HashMap<String, Object> map = new HashMap<>();
        int uID = 59;
        // With no current user, UserID 59 is sent; otherwise the logged-in user's own ID.
        if(Launcher.getNowUser()==null){
            uID = 59;//未登录时的默认值
        }else{
            uID = Launcher.getNowUser().getUserID();
        }

        map.put("UserID", uID);
        map.put("RegionID", SaveStreetID.getInstence().loadStreetID());
        map.put("CSTID", id);
        map.put("TakeNumber", ps.getPageSize());
        // Example: page size 20 and page index 0 give TakeNumber 20 and SkipNumber 0; page index 2
        // would give SkipNumber 40.
        map.put("SkipNumber", ps.getPageSize() * ps.getPageIndex());

        // The reply comes back through onSoapResponse or onSoapError on this activity.
        SoapAsyncTask sat = new SoapAsyncTask(this,map,URL,METHOD);
        sat.execute();
    }

    @Override
    public void onRefresh() {
        // Sends no request itself; it only marks that the next response replaces the list instead
        // of appending to it.
        isRefresh = true;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSoapResponse(JSONObject result, String soapMethod) {
        // An ErrorCount of 0 means success; any other value shows the no-data label and leaves the
        // list untouched.
        int resCode = JsonUtil.getIntResult(result, "ErrorCount");
        pbLoading.setVisibility(View.GONE);
        if(resCode==0){
            // Without this clear, a refreshed response would be appended after the old items and
            // duplicate them.
            if(isRefresh){
                gridViewModels.clear();
            }
            ps.setTotalCount(JsonUtil.getIntResult(result, "Count"));
            JSONArray jsonArray = JsonUtil.getJsonArray(result, "CommunityServices");
            // A missing or empty array adds nothing, and the list's own emptiness then decides
            // what is shown.
            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonData = JsonUtil.getJsonByArrayID(jsonArray, i);
                    GridViewModel gv = new GridViewModel(jsonData);
                    gridViewModels.add(gv);
                }
            }
            // The list can still hold items from an earlier response even when this one returned
            // none.
            if(!gridViewModels.isEmpty()) {
                adapter.notifyDataSetChanged();
                WindowUtils.resetGrid(gvService, 2);
                // The click listener is attached only once there are items to index into.
                gvService.setOnItemClickListener(this);
                gvService.setVisibility(View.VISIBLE);
            }else {
                tv_noData.setVisibility(View.VISIBLE);
            }
        }else {
            tv_noData.setVisibility(View.VISIBLE);
        }
        // Both flags are reset after every response, successful or not, so each flag affects one
        // response at most.
        if(isRefresh){

            isRefresh=false;
        }
        if(isLoadMore){

            isLoadMore = false;
        }
    }

    @Override
    public void onSoapError(String soapMethod) {
        // A failed call ends like an empty result: the spinner goes and the no-data label shows.
        pbLoading.setVisibility(View.GONE);
        tv_noData.setVisibility(View.VISIBLE);
    }
}
