/*
 * Shows one community-service order and lets either party act on it, depending on whether the
 * screen was opened in servicer mode or as the ordering user. Order fetches and state changes run
 * on background threads through SQFWWebService, and their replies come back through the handler
 * field, sorted by msg.what, to getServiceOrderDetail or handleServiceOrder. A fetched order goes
 * through setData, which fills the views and picks button labels and listeners from the state
 * number 1 to 6. A successful state change only relabels the buttons locally via
 * updateButtonLayout. Price editing, payment and evaluation are separate activities whose results
 * come back through onActivityResult and often lead to a fresh fetch.
 */
package com.taltator.mqedt.communityService;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.alipay.Pay;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.SQFWServiceOrder;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderDetailActivity extends ICCActivity implements View.OnClickListener, Pay.OnPayListener {

    TextView backText, titleText, listText;
    ProgressBar progressBar;

    RelativeLayout sDetailLayout;
    ImageView oImage;                                   //订单图片
    TextView sNameText, sPriceText, sOPriceText, sCouponsText;             //服务名，服务价格，原价
    EditText oDetailText, oDetailTexts;                        //订单详情
    LinearLayout buttonLayout;                          //按钮栏
    Button aButton, bButton;
    boolean isServicer;
    int orderID;

    SQFWWebService webService;
    int userID;

    private Pay pay;

    /**
     * GET_SERVICE_ORDER_DETAIL and HANDLE_SERVICE_ORDER are matched against msg.what in the
     * handler, while SERVICE_EVAL_ACTIVITY, TO_PRICE and TO_PAY are request codes matched in
     * onActivityResult, so the values within each group must stay distinct.
     */
    final int GET_SERVICE_ORDER_DETAIL = 0, HANDLE_SERVICE_ORDER = 1, SERVICE_EVAL_ACTIVITY = 2, ALIPAY_CODE = 3;
    final int PAY_TYPE_ALIPAY = 2;
    final int TO_PRICE = 5, TO_PAY = 6;

    /**
     * Both arrays are indexed directly by the order state, so index 0 is a placeholder and valid
     * states run from 1 to 6; a state above 6 would throw ArrayIndexOutOfBoundsException in
     * setButton or updateButtonLayout.
     */
    final String[] states = {null, "支付待确认", "派单待确认", "支付已确认", "派单已确认", "派单已取消", "价格已确认"};
    final int[] bgResources = {0, R.drawable.bg_sqfw_order_state1, R.drawable.bg_sqfw_order_state2,
            R.drawable.bg_sqfw_order_state3, R.drawable.bg_sqfw_order_state4,
            R.drawable.bg_sqfw_order_state5, R.drawable.bg_sqfw_order_state6};

    AlertDialog alertDialog;

    /**
     * These two fields carry a pending action across an asynchronous re-fetch: a click stores the
     * target state in nextState and refreshes, and setData sends that state once the fresh order
     * arrives.
     */
    boolean isRefresh = false;
    int nextState = 0;

    /**
     * Most recently shown order, null until the first successful fetch; click handlers and
     * HandleServiceOrder read it, the latter for the coupon ID.
     */
    SQFWServiceOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqfw_service_order_detail);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parameters are read before the views are bound, and the first fetch starts last, so its
     * reply can only reach views that have already been found.
     */
    void init() {
        initParameter();
        initView();
        setView();

        refresh();
    }

    void initParameter() {

        pay = null;

        Intent intent = getIntent();
        orderID = intent.getIntExtra("orderID", 0);
        // Any orderTypeID other than 1 opens the screen in servicer mode, including a missing
        // extra that defaults to 0.
        isServicer = intent.getIntExtra("orderTypeID", 0) != 1;

        userID = Launcher.getNowUser().getUserID();

        // The handler field is set during construction, before onCreate runs, so it already exists
        // here; it was created on the main thread, so its messages are handled there.
        webService = new SQFWWebService(handler);
    }

    void initView() {
        backText = (TextView) findViewById(R.id.tvLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        listText = (TextView) findViewById(R.id.tvRight);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        sDetailLayout = (RelativeLayout) findViewById(R.id.serviceDetail);
        oImage = (ImageView) findViewById(R.id.orderImage);
        sNameText = (TextView) findViewById(R.id.serviceName);
        sPriceText = (TextView) findViewById(R.id.servicePrice);
        sOPriceText = (TextView) findViewById(R.id.serviceOPrice);
        sCouponsText = (TextView) findViewById(R.id.serviceCoupons);

        oDetailText = (EditText) findViewById(R.id.orderDetail);
        oDetailTexts = (EditText) findViewById(R.id.orderDetails);

        buttonLayout = (LinearLayout) findViewById(R.id.buttons);
        aButton = (Button) findViewById(R.id.aButton);
        bButton = (Button) findViewById(R.id.bButton);
    }

    void setView() {
        backText.setOnClickListener(this);

        titleText.setText("订单详情");
        listText.setVisibility(View.INVISIBLE);

        // The original price is drawn struck through, keeping the paint's other flags.
        sOPriceText.getPaint().setFlags(sOPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    void setData(SQFWServiceOrder order) {
        // isRefresh means a cancel-type action was clicked and the order was fetched again before
        // sending it. Only if the server state still allows it is nextState sent, and the screen
        // is then not redrawn. It is cleared first, so a later refresh does not send it again.
        if (isRefresh) {
            isRefresh = false;
            if (isServicer) {
                // For the servicer the pending action is dropped only when the fresh order is in
                // state 5, and for the user only when it is in state 4; in those cases the code
                // falls through and redraws with the fresh order.
                if (order.getState() != 5) {
                    HandleServiceOrderClick(nextState);
                    return;
                } else {
                    TZToastTool.essential("派单已取消");
                }
            } else {
                if (order.getState() != 4) {
                    HandleServiceOrderClick(nextState);
                    return;
                } else {
                    TZToastTool.essential("服务人员已接单，无法取消");
                }
            }

        }

        // mOrder must be assigned before setRightButton and initPay, because both read it.
        mOrder = order;
        setRightButton();
        initPay();
        if (mOrder.getPath() != null) {
            // The image URL is the base from WebService.getPicUrl with the order's relative path
            // appended; with no path, the previous image stays in place.
            Glide.with(this).load(WebService.getPicUrl().concat(mOrder.getPath())).into(oImage);
        }
        sNameText.setText(mOrder.getName());
        initCouponText();

        sDetailLayout.setVisibility(View.VISIBLE);

        // The three values are joined with no separator, so any spacing or line breaks must
        // already be in the model's strings.
        oDetailText.setText(String.format("%s%s%s", mOrder.getNum(), mOrder.getServicerNamePhone(), mOrder.getUserNamePhone()));

        // The second detail box is filled only in states 1, 3 and 6; in other states it keeps
        // whatever text it already had.
        if (mOrder.getState() == 1 || mOrder.getState() == 3 || mOrder.getState() == 6)
            oDetailTexts.setText(mOrder.setRedPrice());

        setButton(mOrder.getState());
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The Pay object is built once, from the first order shown. Later calls still compute the body
     * but leave the existing Pay unchanged.
     */
    private void initPay() {
        String body = createBody();
        if (pay == null) {
            pay = new Pay(mOrder.getName(), body, mOrder.getPaidAmount(), mOrder.getID(), this);
            pay.setOnPayListener(this);
        }
    }

    private void initCouponText() {
        // Discounted pricing is shown only in state 1, and only when the coupon text differs from
        // the literal compared here. The paid amount then becomes the price, and the original
        // price appears beside it struck through. Otherwise the original price is shown as the
        // price.
        if (mOrder.getState() == 1 && !mOrder.getCouponInfo().equals("红包抵扣了0元")) {
            sPriceText.setText(String.format(Locale.CHINA, "¥ %s", mOrder.getPaidAmount()));
            sCouponsText.setText(mOrder.getCouponInfo());
            sCouponsText.setVisibility(View.VISIBLE);
            sOPriceText.setVisibility(View.VISIBLE);
            if (mOrder.getOriginalPrice() != null)
                sOPriceText.setText(mOrder.getOriginalPrice());
        } else {
            sOPriceText.setVisibility(View.INVISIBLE);
            sPriceText.setText(mOrder.getOriginalPrice());
            sCouponsText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The right-hand title action appears only in user mode: a plain label once the order is
     * evaluated, an evaluate action in state 3, and a refresh action in states 4 and 6. onClick
     * tells these apart by label text, so the labels here and in onClick must match.
     */
    private void setRightButton() {
        if (isServicer) {
            listText.setVisibility(View.INVISIBLE);
        } else if (mOrder.isEvaluated()) {
            listText.setText("已评价");
            listText.setVisibility(View.VISIBLE);
        } else if (3 == mOrder.getState()) {
            listText.setText("评价");
            listText.setOnClickListener(this);
            listText.setVisibility(View.VISIBLE);
        } else if (4 == mOrder.getState() || 6 == mOrder.getState()) {
            listText.setVisibility(View.VISIBLE);
            listText.setText("刷新");
            listText.setOnClickListener(this);
        } else {
            listText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Payment body holding the order, the current user, a fixed type of 1 and the coupon fields;
     * if a put throws, the exception is only printed and the partly filled object is still
     * returned.
     */
    private String createBody() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("orderID", mOrder.getID());
            jsonObj.put("userID", userID);
            jsonObj.put("type", 1);
            jsonObj.put("couponID", mOrder.getCouponID());
            jsonObj.put("hasCoupons", mOrder.hasCoupons());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Picks the label, background and listener from the state and the role. For example, state 2
     * in servicer mode shows two buttons, one sending state 4 and one sending state 5, while the
     * user gets one button sending state 5. States 3 and 5 attach no listener here.
     */
    private void setButton(int state) {
        String aText = states[state];
        int bgResource = bgResources[state];

        switch (state) {
            case 1:
                if (isServicer) {
                    aText = "确认收款";
                    aButton.setOnClickListener(new HandleServiceOrderOnClick(3));
                }
                aButton.setText(aText);
                aButton.setBackgroundResource(bgResource);
                break;
            case 2:
                if (isServicer) {
                    aText = "确认接单";
                    aButton.setOnClickListener(new HandleServiceOrderOnClick(4));
                    bButton.setText("放弃接单");
                    bButton.setBackgroundResource(bgResources[5]);
                    bButton.setOnClickListener(new HandleServiceOrderOnClick(5));
                    bButton.setVisibility(View.VISIBLE);
                } else {
                    aText = "取消派单";
                    aButton.setOnClickListener(new HandleServiceOrderOnClick(5));
                }
                aButton.setText(aText);
                aButton.setBackgroundResource(bgResource);
                break;
            case 3:
                aButton.setText(aText);
                aButton.setBackgroundResource(bgResource);
                break;
            case 4:
                // Only the servicer gets a listener in this state; it opens the price screen
                // through HandleJumpOrderClick.
                aText = "服务已完成";
                if (isServicer)
                    aButton.setOnClickListener(new HandleJumpOrderClick());

                aButton.setBackgroundResource(bgResource);
                aButton.setText(aText);
                break;
            case 5:
                aButton.setText(aText);
                aButton.setBackgroundResource(bgResource);

                if (bButton.getVisibility() == View.VISIBLE) {
                    bButton.setVisibility(View.GONE);
                }
                break;
            case 6:
                // The servicer is sent to the price screen and the user to the payment screen;
                // both use HandleJumpOrderClick, which chooses the target by isServicer.
                if (isServicer) {
                    aText = "价格更改";
                    aButton.setBackgroundResource(bgResource);
                } else {
                    aText = "去支付";
                    aButton.setBackgroundResource(bgResources[1]);
                }
                aButton.setOnClickListener(new HandleJumpOrderClick());
                aButton.setText(aText);
                break;
        }
    }

    /**
     * Applies a confirmed state change locally without a re-fetch. For 1 and 4 the main button
     * takes the new label and the second is hidden; for 5 the second button takes it and the main
     * one is hidden; any other state relabels the main button. The chosen button loses its
     * listener so the same change cannot be sent twice, and the busy dialog is closed.
     */
    void updateButtonLayout(int nextState) {
        Button button;
        switch (nextState) {
            case 1:
            case 4:
                button = aButton;
                bButton.setVisibility(View.GONE);
                break;
            case 5:
                button = bButton;
                if (bButton.getVisibility() == View.GONE) {
                    bButton.setVisibility(View.VISIBLE);
                    bButton.setBackgroundResource(bgResources[5]);
                }
                aButton.setVisibility(View.GONE);
                break;
            default:
                button = aButton;
                break;
        }
        button.setText(states[nextState]);

        // Only states 1, 3 and 4 change the background; for state 5 the second button keeps the
        // background it was given when shown.
        if (1 == nextState || 3 == nextState || 4 == nextState) {
            button.setBackgroundResource(bgResources[nextState]);
        }
        button.setOnClickListener(null);
        closeDialog();
    }

    /**
     * The dialog cannot be cancelled, so the user cannot act again while a request is running;
     * each call replaces alertDialog, so closeDialog dismisses only the latest one.
     */
    void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("订单操作中...请稍等");
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    void closeDialog() {
        if (alertDialog != null) alertDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                // The title's right text has a listener only in the evaluate and refresh cases of
                // setRightButton, so any label other than the refresh one means evaluate.
                if ("刷新".equals(listText.getText().toString())) {
                    payResult();
                } else {
                    Intent intent = new Intent(this, ServiceEvalActivity.class);
                    intent.putExtra("orderID", orderID);
                    startActivityForResult(intent, SERVICE_EVAL_ACTIVITY);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int nextState;
            switch (requestCode) {
                case TO_PAY:
                    // The payment screen returns the new state in its extras; state 1 is applied
                    // locally, and any other value triggers a full re-fetch.
                    nextState = data.getExtras().getInt("state");
                    if (nextState == 1) {
                        updateButtonLayout(nextState);
                    } else {
                        refresh();
                    }
                    break;
                case TO_PRICE:
                    refresh();
                    break;
                case SERVICE_EVAL_ACTIVITY:
                    // After a successful evaluation, the label and the missing listener match what
                    // setRightButton shows for an evaluated order.
                    listText.setText("已评价");
                    listText.setOnClickListener(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Also used by the refresh action; the dialog opened here is closed when getServiceOrderDetail
     * handles the reply.
     */
    @Override
    public void payResult() {
        openDialog();
        refresh();
    }

    /**
     * Callback from the Pay object, registered as its listener in initPay.
     */
    @Override
    public void payFinish() {
        bButton.setVisibility(View.GONE);
    }

    private void refresh() {
        new GetServiceOrderDetail().start();
    }

    /**
     * The dialog opens before the thread starts and is closed by handleServiceOrder or
     * updateButtonLayout when the reply arrives.
     */
    private void HandleServiceOrderClick(int nextState) {
        openDialog();
        new HandleServiceOrder(nextState).start();
    }

    private void unLockCoupon() {
        if (mOrder != null) {
            ThreadTool.execute(new Runnable() {
                @Override
                public void run() {
                    webService.unLockCoupon(mOrder.getCouponID());
                }
            });
        }
    }

    class GetServiceOrderDetail extends Thread {

        @Override
        public void run() {
            webService.getServiceOrderDetail(GET_SERVICE_ORDER_DETAIL, orderID);
        }
    }

    class HandleServiceOrder extends Thread {

        int nextState;

        HandleServiceOrder(int nextState) {
            this.nextState = nextState;
        }

        @Override
        public void run() {
            // mOrder must already be set, since the coupon ID is read from it when the thread
            // runs.
            webService.handlePayServiceOrder(HANDLE_SERVICE_ORDER, orderID, userID, nextState, mOrder.getCouponID(), 0, "");
        }
    }

    /**
     * Each instance holds one target state in tab. Building one for state 5 sets the shared
     * isRefresh flag at construction, not on click. From then on, a click through any of these
     * listeners re-fetches first and sends its tab from setData. Example: in servicer state 2 both
     * buttons are built, so pressing the state-4 button also re-fetches and sends 4 only if the
     * order is not in state 5.
     */
    class HandleServiceOrderOnClick implements View.OnClickListener {

        int tab;

        HandleServiceOrderOnClick(int nextState) {
            tab = nextState;
            if (nextState == 5) {
                isRefresh = true;
            }
        }

        @Override
        public void onClick(View v) {
            if (isRefresh) {
                refresh();
                // nextState is assigned after the fetch thread starts, but the reply is handled on
                // the main thread only after this click handler returns, so setData still sees the
                // new value.
                nextState = tab;
            } else {
                HandleServiceOrderClick(tab);
            }
        }
    }

    /**
     * In servicer mode this opens the price update screen; in user mode it opens the payment
     * screen with the actual price and remark. Both get the order ID and original price, and their
     * result returns to onActivityResult under TO_PRICE or TO_PAY.
     */
    class HandleJumpOrderClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            int requestCode;
            if (isServicer) {
                intent = new Intent(ServiceOrderDetailActivity.this, ServicePriceUpdateActivity.class);
                requestCode = TO_PRICE;
            } else {
                intent = new Intent(ServiceOrderDetailActivity.this, ServiceOrderPayActivity.class);
                intent.putExtra("actualPrice", mOrder.getActualPrice());
                intent.putExtra("remark", mOrder.getRemark());
                requestCode = TO_PAY;
            }
            intent.putExtra("orderID", orderID);
            intent.putExtra("price", mOrder.getOriginalPrice());
            ServiceOrderDetailActivity.this.startActivityForResult(intent, requestCode);
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies are routed by msg.what to the two handlers below; other codes are ignored.
            switch (msg.what) {
                case GET_SERVICE_ORDER_DETAIL:
                    getServiceOrderDetail(msg);
                    break;
                case HANDLE_SERVICE_ORDER:
                    handleServiceOrder(msg);
                    break;
            }
        }
    };

    /**
     * msg.arg1 gives the result kind: 0 is a server error, 1 is success with the order under
     * "OrderServiceDetail", and anything else is a network error. A JSON parse failure is only
     * printed, so no toast appears and the screen stays as it was. Both the DialogUtil dialog and
     * the local busy dialog are closed first.
     */
    void getServiceOrderDetail(Message msg) {
        DialogUtil.close();
        closeDialog();
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    JSONObject jsonObject = ((JSONObject) msg.obj).getJSONObject("OrderServiceDetail");
                    SQFWServiceOrder serviceOrder = new SQFWServiceOrder(0, jsonObject);
                    setData(serviceOrder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        progressBar.setVisibility(View.GONE);
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * On success the new state comes from msg.arg2, not from the JSON, and is applied with
     * updateButtonLayout. A Status other than 1, or unreadable JSON, shows an error toast and
     * leaves the buttons as they were.
     */
    void handleServiceOrder(Message msg) {
        closeDialog();

        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    int status = ((JSONObject) msg.obj).getInt("Status");
                    if (1 == status) {
                        updateButtonLayout(msg.arg2);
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
        progressBar.setVisibility(View.GONE);
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

}
