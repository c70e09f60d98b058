/*
 * Shows one community service's detail page and lets a logged-in user place an order for it. Using
 * the service id, title and detail URL from the intent, a non-zero id starts a SOAP request for
 * price and picture and builds a fixed two-row list for picture-and-text details and past reviews.
 * The order button opens a non-cancelable progress dialog and calls
 * SQFWWebService.createServiceOrder on a new thread. That web service is constructed with this
 * activity's Handler, whose handleMessage picks a message from msg.arg1, closes the dialog, shows
 * a toast and, on Status 1, opens the user's order list.
 */
package com.taltator.mqedt.communityService;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.ListViewModel;
import com.taltator.mqedt.util.JsonUtil;
import com.taltator.mqedt.util.WindowUtils;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情页面
 */
public class ServiceAppClassDetailActivity extends ICCActivity implements View.OnClickListener ,
        SoapAsyncTask.OnSoapTaskListener{

    static final String URL = WebService.server.getWebServiceRoot()+"CommunityService.asmx";
    static final String METHOD = "GetCommunityServiceDetail";

    TextView tvLeft;
    TextView tvTitle;
    TextView tvRight;
    TextView tvName;
    TextView tvPrice;
    TextView tvNoData;//无数据时标签
    Button btnOrder;//我要下单按钮
    ImageView ivServiceName;

    ListView listView;
    LinearLayout llDetails;
    ProgressBar pbLoading;
    ArrayList<ListViewModel> listData;//列表数据
    SQFWWebService webService;
    /**
     * A new dialog is created on each order tap; closeDialog dismisses the one most recently
     * created.
     */
    AlertDialog alertDialog;//显示派单的进度对话框
    String title;//顶部标题
    Activity activity;
    int id;//该服务的id
    String url;//html的url
    /**
     * Read once when the activity object is constructed; it is the user sent with the order and
     * passed on to the order list.
     */
    int userID=Launcher.getNowUser().getUserID();//用户的id

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may close dialogs and start activities.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String info = "";
            // arg1 0 means a server failure, 1 means a reply whose body is in obj, and any other
            // value is reported as a network failure.
            switch(msg.arg1) {
                case 0://派单服务器异常
                    info = "服务器异常！\n请稍后重新尝试";
                    break;
                case 1://派单返回结果
                    try {
                        // For arg1 1 the sender must put a JSONObject in obj carrying an integer
                        // "Status".
                        JSONObject body = (JSONObject)(msg.obj);
                        int status = body.getInt("Status");
                        // Only Status 1 counts as success; every other value shows the retry
                        // message.
                        if(status==1){
                            info = "恭喜你，派单成功！";
                            closeDialog();
                            // Opens the same order list, with orderTypeID 1, that the list
                            // screen's "my orders" entry opens.
                            Intent intent = new Intent(activity, ServiceOrderListActivity.class);
                            intent.putExtra("title","我的派单");
                            intent.putExtra("userID",userID);
                            intent.putExtra("orderTypeID",1);
                            startActivity(intent);

                        }else {
                            info = "抱歉，派单处理失败，请重新派单！";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    info = "网络异常！\n请稍后重新尝试";
                    break;
            }

            // Runs for every message code, so the progress dialog never outlives a reply.
            closeDialog();
            // info stays empty only after a JSONException, and then no toast is shown.
            if(!info.equals("")){
                TZToastTool.essential(info);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_class_details);
        // Kept so the Handler and the Glide call can refer to the activity as a Context.
        activity = this;
        listView = (ListView) findViewById(R.id.lv_service_class_details);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvNoData = (TextView) findViewById(R.id.id_tv_all_noData);
        pbLoading = (ProgressBar) findViewById(R.id.id_all_pb);
        llDetails = (LinearLayout) findViewById(R.id.ll_service_details);
        tvName = (TextView) findViewById(R.id.tv_service_class_detail_name);
        tvPrice = (TextView) findViewById(R.id.tv_service_class_detail_price_value);
        ivServiceName = (ImageView) findViewById(R.id.iv_service_name);
        btnOrder =  (Button) findViewById(R.id.orderBtn);
        initView();
    }

    private void initView(){
        // Built before any click handler is attached, so the order button always finds a web
        // service.
        webService = new SQFWWebService(handler);
        Intent intent = getIntent();
        if(intent!=null){
            title = intent.getStringExtra("name");
            url = intent.getStringExtra("urlForDetail");
            id = intent.getIntExtra("id",0);
            // A missing "id" extra reads as 0; then no request is sent and no list is built, but
            // the title is still set.
            if(id!=0){
                getClassDetails();
            }
            tvTitle.setText(title);
            tvName.setText(title);
            tvRight.setVisibility(View.INVISIBLE);
            tvLeft.setOnClickListener(this);
            btnOrder.setOnClickListener(this);
        }
    }

    /**
     * Starts the asynchronous request and then, without waiting for its reply, fills the list with
     * two rows built locally.
     */
    public void getClassDetails(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        int uID = 59;//默认用户ID
        if(Launcher.getNowUser()==null){
            uID = 59;//默认用户ID
        }else{
            uID = Launcher.getNowUser().getUserID();
        }
        map.put("UserID", uID);
        map.put("CServiceID", id);
        SoapAsyncTask sat = new SoapAsyncTask(this,map,URL,METHOD);
        sat.execute();

        // The first row carries the detail page URL, the second carries the service id; neither
        // depends on the SOAP reply.
        listData = new ArrayList<>();
        ListViewModel tw = new ListViewModel();//添加图文详情列表
        tw.setTitle(getString(R.string.service_twxq));
        tw.setResourceId(R.drawable.icon_service_twxq);
        tw.setUrlForDetal(url);
        listData.add(tw);

        ListViewModel lspj = new ListViewModel();//添加历史评价列表
        lspj.setId(id);
        lspj.setTitle(getString(R.string.service_lspj));
        lspj.setResourceId(R.drawable.icon_service_lspj);
        listData.add(lspj);

        GeneraldutyListAdapter adapter = new GeneraldutyListAdapter(this, listData);
        listView.setAdapter(adapter);
        WindowUtils.resetList(listView, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLeft:
                finish();
                break;

            //「我要下单」按钮
            case R.id.orderBtn:
                //当未登录时，提示用户登录
                if (Launcher.isGuest()) {
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                } else {
                    // The dialog is opened before the thread starts, so it is already showing when
                    // the Handler receives the reply.
                    openDialog();
                    // Each tap starts its own thread, keeping the network call off the UI thread.
                    new CreateOrderThread().start();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onSoapResponse(JSONObject result, String soapMethod) {
       pbLoading.setVisibility(View.GONE);
       // A non-zero ErrorCount leaves price and picture blank and shows no label; only onSoapError
       // shows the no-data label.
       int resCode = JsonUtil.getIntResult(result, "ErrorCount");
        if(resCode==0){
            JSONObject jsonData = JsonUtil.getJsonObject(result, "CommunityService");
            // Example: a Price of "30" is shown as "￥30".
            tvPrice.setText("￥" + JsonUtil.getStringResult(jsonData, "Price"));
            String path = JsonUtil.getStringResult(jsonData, "Path");
            // An empty or missing Path skips loading; otherwise the picture root and the path are
            // joined into the image URL.
            if(!TextUtils.isEmpty(path)){
                Glide.with(activity).load(WebService.server.getPictureRoot() + path).into(ivServiceName);
            }
        }
    }

    @Override
    public void onSoapError(String soapMethod) {
        pbLoading.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    //打开进度对话框
    private void openDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("正在派单中...请稍等");
        // The user cannot back out of the dialog; only closeDialog, called from the Handler,
        // removes it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    //关闭进度对话框
    private void closeDialog(){
        // The null check covers a reply arriving before any dialog was ever created.
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    //创建新的线程来提交创建订单的请求
    class CreateOrderThread extends Thread{
        @Override
        public void run() {
            //创建订单请求
            webService.createServiceOrder(id, userID);
        }
    }
}
