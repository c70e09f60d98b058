/*
 * Runs the payment screen for one service order, with a coupon picker and a choice of paying by
 * account balance or by Alipay. Network calls run on background threads through ThreadTool, and
 * each reply comes back as a message that the main-thread handler routes by what. Both pay buttons
 * first re-fetch the order; the price is compared, and then either the screen closes with state 0
 * or one of two payment paths runs. The balance path pays at once. The Alipay path opens the
 * Alipay scanner, then asks the user to confirm when they return before paying. Fields such as
 * payMoney, couponID, isMoney and isChange carry state between these callbacks.
 */
package com.taltator.mqedt.communityService;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.model.SQFWServiceCoupon;
import com.taltator.mqedt.model.SQFWServiceOrder;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderPayActivity extends ICCActivity {

    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.aButton)
    Button aButton;
    @Bind(R.id.bButton)
    Button bButton;
    @Bind(R.id.tvServicePrice)
    TextView tvServicePrice;
    @Bind(R.id.tvActualPrice)
    TextView tvActualPrice;
    @Bind(R.id.tvPayNum)
    TextView tvPayNum;
    @Bind(R.id.tvRemark)
    TextView tvRemark;
    @Bind(R.id.spinner)
    Spinner spinner;

    /**
     * These price strings come from the launching intent. actualPrice is later parsed with
     * Double.valueOf, so it must be numeric; a null value throws NullPointerException.
     */
    String originalPrice;
    String actualPrice;
    String reMark;
    /**
     * Stays 0 when the intent has no "orderID" extra.
     */
    int orderID;
    /**
     * Set only when the spinner reports a selection, so it is 0 until then.
     */
    int couponID;
    /**
     * Always written through setText as a two-decimal string. It stays null until a coupon is
     * chosen or the list is empty, and pay() fills it then.
     */
    String payMoney;
    private int userID;

    private SQFWWebService mWebService;
    private List<SQFWServiceCoupon> couponList;
    private TZCommonAdapter<SQFWServiceCoupon> mAdapter;

    private static final int HANDLE_SERVICE_ORDER = 1;
    private static final int PAY_WAY_MONEY = 1;
    private static final int PAY_WAY_ALIPAY = 2;
    private static final int ALIPAY_CODE = 3;
    /**
     * Read only in getServiceOrderDetail to choose the balance path (true) or the Alipay path
     * (false).
     */
    boolean isMoney = false;
    boolean isChange=false;
    // msg.what: 0 = order detail, 1 = pay result, 2 = coupon list
    Handler handler = new Handler() {
        // The handler is created during activity construction on the main thread, so every
        // callback below runs on the UI thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            // Each branch reads arg1 the same way: 0 means a server error, 1 means success with a
            // JSONObject in obj, and any other value means a network error.
            switch (msg.what) {
                case 0:
                    getServiceOrderDetail(msg);
                    break;
                case HANDLE_SERVICE_ORDER:
                    handleServiceOrder(msg);
                    break;
                case 2:
                    getCoupon(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Order matters here. intIntent must fill actualPrice and the remark before initView shows
     * them, and initData must create mWebService and read userID before any request runs.
     */
    private void init() {
        initTitle();
        intIntent();
        initData();
        initView();
    }

    private void initData() {
        userID = Launcher.getNowUser().getUserID();
        mWebService = new SQFWWebService(handler);
        couponList = new ArrayList<>();
        // Starts loading coupons immediately. The spinner gets its adapter only when the reply
        // arrives in getCoupon.
        getCouponList(0);
    }

    private void initTitle() {
        tvTitle.setText("订单支付");
        tvRight.setVisibility(View.INVISIBLE);
    }

    private void intIntent() {
        Intent intent = getIntent();
        orderID = intent.getIntExtra("orderID", 0);
        originalPrice = intent.getStringExtra("price");
        actualPrice = intent.getStringExtra("actualPrice");
        reMark = intent.getStringExtra("remark");
    }

    private void initView() {
        tvServicePrice.setText(originalPrice);
        // For example, "30" displays as "¥30".
        tvActualPrice.setText(String.format("¥%s",actualPrice));
        tvRemark.setText(reMark);
        // Wraps the same couponList instance that getCoupon appends to, so no list copy is needed.
        mAdapter = new TZCommonAdapter<SQFWServiceCoupon>(this, couponList, R.layout.item_coupon) {
            @Override
            public void convert(TZViewHolder tzViewHolder, SQFWServiceCoupon coupon, int i) {
                tzViewHolder.setText(R.id.tvCoupon, coupon.getMoney());
                tzViewHolder.setText(R.id.tvTime, coupon.getEndTime());
            }
        };
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The pay amount is the actual price minus the coupon, floored at zero. With
                // actualPrice "30" and a 5 coupon this gives 25 and shows "¥25.00"; a 40 coupon
                // gives -10, which is shown as "¥0.00".
                couponID = couponList.get(position).getId();
                Double price=Double.valueOf(actualPrice)-Double.valueOf(couponList.get(position).getDouMoney());
                if(Double.valueOf(price)<=0){
                    setText(0);
                }else{
                    setText(Double.valueOf(price));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Compares price strings exactly, so "30" and "30.00" count as a change. isChange is never
     * reset to false.
     */
    public void setData(SQFWServiceOrder data) {
        if (!data.getActualPrice().equals(actualPrice))
            isChange=true;
    }

    @OnClick({R.id.aButton, R.id.bButton, R.id.tvLeft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // isMoney is set after the refresh starts, but the reply is handled on this same main
            // thread, so the flag is already set when getServiceOrderDetail reads it.
            case R.id.aButton:
                refreshOrder();
                isMoney=true;
                break;
            case R.id.bButton:
                refreshOrder();
                isMoney=false;
                break;
            case R.id.tvLeft:
                finish();
                break;
        }
    }

    /**
     * The reply arrives as what 0 and is handled in getServiceOrderDetail, which closes this
     * progress dialog.
     */
    private void refreshOrder() {
        DialogUtil.showDialog(this, "更新订单中...");
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mWebService.getServiceOrderDetail(0, orderID);
            }
        });
    }
    /**
     * When payMoney is null, the full actualPrice is charged. The request's reply arrives as
     * HANDLE_SERVICE_ORDER.
     */
    private void pay(final int paidType){
        if (payMoney == null) {
            setText(Double.valueOf(actualPrice));
        }
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mWebService.handlePayServiceOrder(HANDLE_SERVICE_ORDER,
                        orderID, userID,
                         PAY_WAY_MONEY,couponID,paidType,payMoney);
            }
        });
    }

    private void getCouponList(final int skip) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mWebService.getServiceCouponList(userID, skip, 20);
            }
        });
    }

    /**
     * The dialog from refreshOrder is closed first on every branch. A JSONException is only
     * printed, and no toast is shown for it.
     */
    private void getServiceOrderDetail(Message msg) {
        DialogUtil.close();
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    JSONObject jsonObject = ((JSONObject) msg.obj).getJSONObject("OrderServiceDetail");
                    setData(new SQFWServiceOrder(0, jsonObject));
                    // A changed price ends the screen with state 0 so the caller can re-check. The
                    // toast still shows after finish().
                    if(isChange){
                        info="订单价格已更新，请重新确认支付方式";
                        Intent intent=new Intent();
                        intent.putExtra("state",0);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else if(isMoney){
                        DialogUtil.showDialog(this, "订单处理中...");
                        pay(PAY_WAY_MONEY);
                    }else{
                        // The scanner launch and getAlipayApply both run here. The actual payment
                        // call waits for onActivityResult and the user's confirmation.
                        toAliPayScan();
                        getAlipayApply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }
    /**
     * On Status 1, the screen closes with RESULT_OK. Any other status, or a malformed reply, shows
     * a toast, and the progress dialog is closed in every case.
     */
    private void handleServiceOrder(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    int status = jsonObject.getInt("Status");
                    if (1 == status) {
                        Intent intent=new Intent();
                        // The state returned to the caller is whatever the web service put in
                        // arg2.
                        intent.putExtra("state",msg.arg2);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        info = "对不起，操作失败，请重试，谢谢！";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    info = "服务器异常！\n请稍后重新尝试";
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        DialogUtil.close();
        if (!info.equals(""))
            TZToastTool.essential(info);
    }

    /**
     * Coupons are appended, never replaced, so a second reply would add duplicate entries.
     */
    private void getCoupon(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    JSONObject jsonObject = ((JSONObject) msg.obj);
                    JSONArray jsonArray = jsonObject.getJSONArray("Coupons");
                    int length = jsonArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            SQFWServiceCoupon coupon = new SQFWServiceCoupon(jsonArray.getJSONObject(i));
                            couponList.add(coupon);
                        }
                        // A "no coupon" entry is appended last, after the real coupons.
                        couponList.add(new SQFWServiceCoupon("不使用红包", null));
                    } else {
                        couponList.add(new SQFWServiceCoupon("暂无红包可用", null));
                        // With no coupons, the pay amount is set straight to the full actual
                        // price.
                        setText(Double.valueOf(actualPrice));
                    }
                    // Setting the adapter lets the spinner select an item, which runs
                    // onItemSelected and recomputes payMoney.
                    spinner.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }
    /**
     * Rounds to two decimals in both payMoney and the label. For example, 12.5 becomes "12.50" and
     * shows as "¥12.50".
     */
    private void setText(double num) {
        payMoney= String.format("%.2f", num);
        tvPayNum.setText(String.format("¥%s",payMoney));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only the request code and whether Alipay can be resolved
        // decide if the confirm dialog appears.
        if (requestCode == ALIPAY_CODE) {
            if (checkAliPayInstalled(this)) {
                openAskDialog();
            }
        }
    }
    /**
     * The result is true when some installed activity can handle the alipays scheme URI.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private void openAskDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("消息提醒");
        alertDialog.setMessage("确认已完成支付宝支付？");
        alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showDialog(ServiceOrderPayActivity.this, "订单处理中...");
                pay(PAY_WAY_ALIPAY);
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Back and outside taps cannot dismiss the dialog, so the user must choose. "否" closes the
        // dialog without paying.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * If no app handles this URI, the launch throws, and only a toast is shown. getAlipayApply is
     * still called afterwards.
     */
    private void toAliPayScan() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipayqr://platformapi/startapp?saId=10000007"));
            startActivityForResult(intent, ALIPAY_CODE);
        } catch (Exception e) {
            Toast.makeText(ServiceOrderPayActivity.this, "无法跳转到支付宝，请检查您是否安装了支付宝！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs on a background thread. Its reply is not routed by any case in the handler.
     */
    private void getAlipayApply() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                mWebService.getAlipayApply(orderID);
            }
        });
    }
}
