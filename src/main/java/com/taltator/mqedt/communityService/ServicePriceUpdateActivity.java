/*
 * Screen for submitting an updated price and a remark for one order, showing the original price
 * next to the input. onCreate binds the views, then init reads the current user and the order ID
 * and price from the intent, and sets up the price field, whose watcher keeps input to a decimal
 * with at most two fractional digits. Submitting shows a progress dialog and calls
 * SQFWWebService.setPrice on a worker thread. The reply comes back to handler as a message with
 * what 2, and getPriceState closes the dialog and either returns RESULT_OK and finishes or shows a
 * toast.
 */
package com.taltator.mqedt.communityService;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;
import com.zennera.android.api.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目：MQEDT
 * ----------
 * 类型：Activity
 * ---------------------------------
 * 功能：维修工订单价格更新（提交）界面
 */

public class ServicePriceUpdateActivity extends ICCActivity {

    /**
     * Maximum number of digits allowed after the decimal point in the actual price field.
     */
    private static final int DECIMAL_DIGITS = 2;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.etActualPrice)
    EditText etActualPrice;
    @Bind(R.id.etRemark)
    EditText etRemark;
    @Bind(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    private SQFWWebService mWebService;
    int userID;
    int orderID;
    String price;
    String actualPrice;
    String strRemark;
    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * activity, the main thread; getPriceState therefore runs there although setPrice runs on a
     * background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 2 is handled; any other message is ignored.
                case 2:
                    getPriceState(msg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_update);
        ButterKnife.bind(this);
        init();
    }

    /**
     * initIntent must run before initView, because initView copies price into the original-price
     * label and the field hint.
     */
    private void init() {
        userID = Launcher.getNowUser().getUserID();
        initTitle();
        initIntent();
        initView();
    }

    private void initView() {
        //每个界面实例化出一个访问网络的handler
        mWebService = new SQFWWebService(handler);
        tvOriginalPrice.setText(price);
        etActualPrice.setHint(price);
        etActualPrice.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
                | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etActualPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims anything past two fractional digits: for "12.345" the dot is at index 2
                // and 6 - 1 - 2 = 3 > 2, so the text becomes subSequence(0, 5) = "12.34" with the
                // cursor at the end. setText fires this watcher again with the shorter text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        etActualPrice.setText(s);
                        etActualPrice.setSelection(s.length());
                    }
                }

                // A lone "." is turned into "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etActualPrice.setText(s);
                    etActualPrice.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" has '5' at index 1, so the
                // field is cut back to "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    etActualPrice.setText(s.subSequence(0, 1));
                    etActualPrice.setSelection(1);
                } else if (s.length() >= 10) {
                    TZToastTool.essential("您设定的价格过大！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initIntent() {
        // orderID falls back to 0 when the intent has no "orderID" extra.
        orderID = getIntent().getIntExtra("orderID", 0);
        price = getIntent().getStringExtra("price");
    }

    private void initTitle() {
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("订单价格");
    }


    @OnClick({R.id.tvLeft, R.id.btnSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back closes the screen without calling setResult.
            case R.id.tvLeft:
                finish();
                break;
            case R.id.btnSubmit:
                // Inputs are copied into fields before the Runnable starts, because the worker
                // thread reads actualPrice and strRemark rather than the views.
                actualPrice = etActualPrice.getText().toString().trim();
                strRemark = etRemark.getText().toString();
                // With no price entered, the original price is sent without the first character of
                // the price extra: an extra of "a12.5" would send "12.5".
                if (TextUtil.isNull(etActualPrice)) {
                    actualPrice = price.substring(1).trim();
                }
                // An empty remark is sent as "无" instead.
                if (TextUtil.isNull(etRemark)) {
                    strRemark = "无";
                }
                DialogUtil.showDialog(this, "订单提交中...");
                // setPrice runs on ThreadTool's worker thread; its outcome arrives later through
                // handler, not as a return value.
                ThreadTool.execute(new Runnable() {
                    @Override
                    public void run() {
                        mWebService.setPrice(orderID, userID, actualPrice, strRemark);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * arg1 == 1 means the call went through. Status 1 means the server accepted the price, so the
     * result is set to RESULT_OK and the screen closes. A JSONException sets info to the server
     * error message, so a toast is shown.
     */
    private void getPriceState(Message msg) {
        // The submit dialog is closed first, so it comes down whichever branch follows.
        DialogUtil.close();
        String info = "";
        switch (msg.arg1) {
            case 1:
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // getInt throws JSONException when "Status" is missing or not a number, which
                    // lands in the catch below.
                    int status = jsonObject.getInt("Status");
                    if (1 == status) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any status other than 1 keeps the screen open and shows a retry toast.
                        info = "对不起，提交价格操作失败，请重试，谢谢！";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    info = "服务器异常！\n请稍后重新尝试";
                }
                break;
            default:
                info = "服务器异常！\n请稍后重新尝试";
                break;
        }
        // info stays empty only on success, so every other outcome shows a toast.
        if (!info.equals(""))
            TZToastTool.essential(info);
    }
}
