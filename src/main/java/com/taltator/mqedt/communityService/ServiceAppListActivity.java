/*
 * The community service home screen: six image buttons each open ServiceAppClassActivity for one
 * category, and a row of entries leads to the user's orders, coupons, comments, payments and
 * score. Each category's name and id come from the string array service_names, whose element is
 * chosen by the index stored in the clicked button's tag. Every personal entry first checks
 * Launcher.isGuest and only shows a toast for guests. The right title button, "来单处理", is shown
 * only to users for whom isSqfwThor is true and opens the order list with orderTypeID 2 instead of
 * 1. The SOAP listener methods are implemented with empty bodies.
 */
package com.taltator.mqedt.communityService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.ScoreMessageWebService;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import org.json.JSONObject;

public class ServiceAppListActivity extends ICCActivity implements  View.OnClickListener
,SoapAsyncTask.OnSoapTaskListener{
    TextView tvTitleLeft;
    TextView tvTitle;
    TextView tvTitleRight;
    /**
     * Read once when the activity object is constructed, and passed to the order lists and the
     * score request.
     */
    int userID=Launcher.getNowUser().getUserID();//用户的id
    /**
     * Each element has the form "name,id"; a button's tag is the index of its element.
     */
    String[] serviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        ImageView btnQsn = (ImageView) findViewById(R.id.id_iv_service_qsnfw);
        ImageView btnZc = (ImageView) findViewById(R.id.id_iv_service_zcfw);
        ImageView btnBm = (ImageView) findViewById(R.id.id_iv_service_bmfw);
        ImageView btnWl = (ImageView) findViewById(R.id.id_iv_service_wlfw);
        ImageView btnJz = (ImageView) findViewById(R.id.id_iv_service_jzbj);
        ImageView btnJd = (ImageView) findViewById(R.id.id_iv_service_jdwx);
        tvTitleLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleRight = (TextView) findViewById(R.id.tvRight);
        LinearLayout myOrder=(LinearLayout) findViewById(R.id.myOrder);
        LinearLayout myCoupon=(LinearLayout) findViewById(R.id.myCoupon);
        LinearLayout llMyComment=(LinearLayout) findViewById(R.id.llMyComment);
        LinearLayout llMyScore=(LinearLayout) findViewById(R.id.llMyScore);
        LinearLayout llMyPay=(LinearLayout) findViewById(R.id.llMyPay);

        tvTitleLeft.setOnClickListener(this);

        //读取服务种类的名称和id
        serviceType = getResources().getStringArray(R.array.service_names);
        // A separate listener per button, but each one works only from the clicked view's tag, so
        // they behave the same.
        btnQsn.setOnClickListener(new MyImageButtonListener());
        btnZc.setOnClickListener(new MyImageButtonListener());
        btnBm.setOnClickListener(new MyImageButtonListener());
        btnWl.setOnClickListener(new MyImageButtonListener());
        btnJz.setOnClickListener(new MyImageButtonListener());
        btnJd.setOnClickListener(new MyImageButtonListener());

        tvTitle.setText(getString(R.string.service_title));

        //只有具备社区服务处理权限的用户才显示“来单处理”
        if (!Launcher.getNowUser().isSqfwThor()) {
            tvTitleRight.setVisibility(View.INVISIBLE);
        } else {
            tvTitleRight.setText("来单处理");
            tvTitleRight.setOnClickListener(this);
        }
        myOrder.setOnClickListener(this);
        myCoupon.setOnClickListener(this);
        llMyComment.setOnClickListener(this);
        llMyScore.setOnClickListener(this);
        llMyPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLeft:
                finish();
                break;
            //“我的派单”
            case R.id.myOrder:
                if (Launcher.isGuest()) {//判断是否有登陆进入界面
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                } else {
                    Intent intent = new Intent(this, ServiceOrderListActivity.class);
                    intent.putExtra("title", "我的派单");
                    intent.putExtra("userID",userID);
                    // Type 1 lists orders the user placed; the tvRight case opens the same screen
                    // with type 2 for incoming orders.
                    intent.putExtra("orderTypeID", 1);
                    startActivity(intent);
                }
                    break;
            case R.id.myCoupon:
                if (Launcher.isGuest()) {
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                } else {
                    Intent intent = new Intent(this, ServiceCouponListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llMyComment:
                if (Launcher.isGuest()) {
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                } else {
                    Intent intent = new Intent(this, MyCommentListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llMyScore:
                if (Launcher.isGuest()) {
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                } else {
                    // create must run before the background task, because the task reaches the
                    // service through getInstance.
                    ScoreMessageWebService.create(ServiceAppListActivity.this);

                    //创建一个新的线程来处理获取积分相关信息
                    ThreadTool.execute(new Runnable() {
                        @Override
                        public void run() {
                            ScoreMessageWebService.getInstance().getScoreMessage(userID);
                        }
                    });
                }
                break;
            case R.id.llMyPay:
                if (Launcher.isGuest()) {//判断是否有登陆进入界面
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                } else {
                    Intent intent = new Intent(this, MyPayListActivity.class);
                    startActivity(intent);
                }
                break;
            // Reachable only when the permission check in onCreate attached this listener.
            case R.id.tvRight:
                Intent intent = new Intent(this, ServiceOrderListActivity.class);
                intent.putExtra("title", "来单处理");
                intent.putExtra("userID",userID);
                intent.putExtra("orderTypeID", 2);
                startActivity(intent);
                break;
            default:break;
        }
    }

    /**
     * This activity starts no SoapAsyncTask itself, so these callbacks have nothing to handle.
     */
    @Override
    public void onSoapResponse(JSONObject result, String soapMethod) {

    }

    @Override
    public void onSoapError(String soapMethod) {

    }

    class MyImageButtonListener implements View.OnClickListener{

        @Override
        public void onClick(final View v) {

            //点击了一个图片按钮后做的操作
            v.setBackgroundResource(R.drawable.bg_imageview_selected);
            final View f_view = v;
            // The tag must be a numeric string within serviceType's bounds; otherwise parseInt or
            // the array access throws.
            String tag = (String) v.getTag();
            int index = Integer.parseInt(tag);

            Intent intent = new Intent(ServiceAppListActivity.this, ServiceAppClassActivity.class);
            // Example: an element of the form "name,5" gives id 5 and title "name"; an element
            // without a comma makes index [1] throw.
            int id= Integer.parseInt(serviceType[index].split(",")[1]);
            intent.putExtra("id",id);
            intent.putExtra("name",serviceType[index].split(",")[0]);
            ServiceAppListActivity.this.startActivity(intent);

            // Runs after 1000 ms whether or not the user has already moved on to the category
            // screen, restoring the unselected background.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    f_view.setBackgroundResource(R.drawable.bg_gridview_no);
                }
            },1000);
        }
    }
}
