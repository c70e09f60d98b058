/*
 * Lists one store's discounts in a recycler view filled by the base list activity, and opens the
 * tapped one in DiscountDetailActivity. init gives the base class the .asmx service URL, the SOAP
 * namespace, the method name, the skip property name, the result key and TIME_OUT. setup then sets
 * the title, the request properties and the adapter. json2Obj turns each JSON object of a reply
 * into a Discount.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonRecyclerAdapter;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Discount;

import org.json.JSONObject;

public class DiscountListActivity extends TZCommonRecyclerListActivity<Discount> {
    private static final int TIME_OUT = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected Discount json2Obj(JSONObject jsonObject) {
        return new Discount(jsonObject);
    }

    private void init() {
        String url = WebService.getWebServiceUrl() + "EverydayDiscountsService.asmx";
        String method = "PullDownDiscountsList";
        String resultName = "DiscountsList";
        String skipName = "SkipNumber";
        init(url, "http://tempuri.org/", method, skipName, null, resultName, TIME_OUT);
        setup();
    }

    private void setup() {
        String title = getIntent().getStringExtra("StoreName");
        String leftWord = "返回";
        String rightWord = "刷新";
        setTitle(title, leftWord, rightWord);
        ArrayMap<String, Object> propertyMap = new ArrayMap<>();
        // StoreID comes from the caller's intent, or 0 if it is absent; SkipNumber starts at the
        // number of rows already held, and LastTime is sent as 0.
        propertyMap.put("LastTime", 0);
        propertyMap.put("StoreID", getIntent().getIntExtra("StoreID", 0));
        propertyMap.put("SkipNumber", listData.size());
        setWebServicePropertys(propertyMap);
        adapter = new TZCommonRecyclerAdapter<Discount>(R.layout.item_discount, listData) {
            @SuppressWarnings("deprecation")
            @Override
            protected void convert(BaseViewHolder helper, Discount item) {
                helper.setText(R.id.discountTitle, item.getDiscountName())
                        .setText(R.id.discountDetail, item.getDiscountDescription())
                        .setText(R.id.discountTime, item.getDeadlineTimeStr())
                        .setText(R.id.discountCurrentPrice, item.getNewPriceStr())
                        .setText(R.id.discountOriginalPrice, item.getOldPriceStr());
                TextView view = (TextView) helper.getConvertView().findViewById(
                        R.id.discountOriginalPrice);
                // OR-ing adds the strike-through while keeping the paint's other flags, and has no
                // further effect when a recycled view already has it.
                view.getPaint().setFlags(view.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The picture URL is the picture base URL joined with the item's path; if loading
                // fails, the loading placeholder is shown.
                Glide.with(DiscountListActivity.this).load(WebService.getPicUrl() + item.getPath())
                        .error(R.drawable.ico_loading_photo)
                        .into((ImageView) helper.getConvertView().findViewById(
                                R.id.discountPic));
            }
        };
        setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Intent intent = new Intent(this, DiscountDetailActivity.class);
        Bundle bundle = new Bundle();
        // Sent under the key Discount, the same key DiscountDetailActivity reads back with
        // getSerializableExtra.
        bundle.putSerializable("Discount", listData.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
