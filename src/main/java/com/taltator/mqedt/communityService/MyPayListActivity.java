/*
 * Lists the current user's payments with the same TZCommonListActivity setup as the comment list,
 * but it calls GetPay and builds CSMyPay rows. onCreate runs setUp before onRefresh, so the UserID
 * property, the call settings, the title and the adapter exist before the first refresh. Each row
 * shows the pay method, the coupon deduction, the amount paid and the confirmation time, and it
 * opens ServiceAppClassDetailActivity for the paid service.
 */
package com.taltator.mqedt.communityService;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.view.TZCommonListActivity;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 我的支付列表
 */

public class MyPayListActivity extends TZCommonListActivity<CSMyPay> {

    private static final String PAY_METHOD = "GetPay";
    /**
     * Evaluated at class load, which needs WebService.server to be set beforehand.
     */
    private static final String COMMUNITY_SERVICE_URL = WebService.server.getWebServiceRoot() + "CommunityService.asmx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        onRefresh();
    }

    private void setUp() {
        setMap();
        init(COMMUNITY_SERVICE_URL, "http://tempuri.org/", PAY_METHOD, "SkipNumber", "TakeNumber", "Pay",
                10000, false);
        setTitle("我的支付", "返回", null);
        setAdapter(new TZCommonAdapter<CSMyPay>(this, listData, R.layout.activity_sqfw_mypay) {
            @Override
            public void convert(TZViewHolder holder, final CSMyPay pay, int position) {
                holder.setText(R.id.tvServiceName, pay.getServiceName());
                holder.setText(R.id.tv_order_id, pay.getOrderNO());
                // Only PaidType 1 reads as cash; any other value shows the other label.
                holder.setText(R.id.tv_pay_way, pay.getPayType() == 1 ? "现金支付" : "支付宝");
                // A coupon of exactly 0 shows "无"; otherwise, e.g., 5.5 shows "抵扣5.50元".
                holder.setText(R.id.tv_my_red_envelope, pay.getCoupons() == 0 ? "无"
                        : String.format("抵扣%.2f元", pay.getCoupons()));
                // The amount has two decimals, e.g. 12.3 gives "12.30元".
                holder.setText(R.id.tv_real_pay, String.format(Locale.CHINA, "%.2f元", pay.getActualPay()));
                // CSMyPay already turned the seconds into milliseconds, so the value goes straight
                // to the formatter.
                holder.setText(R.id.tv_confirm_time, TimeConverter.date2Str(pay.getConfirmPayTime(), "yyyy-MM-dd HH:mm:ss"));
                holder.setOnClickListener(R.id.rlServiceDetail_Pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyPayListActivity.this, ServiceAppClassDetailActivity.class);
                        intent.putExtra("id", pay.getServiceID());
                        intent.putExtra("name", pay.getServiceName());
                        intent.putExtra("urlForDetail", pay.getUrl());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void setMap() {
        ArrayMap<String, Object> proMap = new ArrayMap<>();
        // Launcher.getNowUser() must return the logged-in user here; its id is the only request
        // property this screen sets.
        proMap.put("UserID", Launcher.getNowUser().getUserID());
        setWebServicePropertys(proMap);
    }

    @Override
    protected CSMyPay json2Obj(JSONObject jo) {
        return new CSMyPay(jo);
    }

    @Override
    protected void clickLeft() {
        super.clickLeft();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
