/*
 * Lists discount stores for the saved street region using TZCommonRecyclerListActivity's paged
 * web-service loading. init passes the service URL, namespace, method name, skip-property name and
 * result key. setup then sets the request properties, the row adapter and the divider. Tapping a
 * row opens DiscountListActivity for that store.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonRecyclerAdapter;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Store;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.widget.OperatePopupWindow;
import com.taltator.mqedt.widget.RecyclerViewDivider;

import java.util.List;

import org.json.JSONObject;

/**
 * 天天打折商家列表
 */
public class StoreListActivity extends TZCommonRecyclerListActivity<Store>{

	/**
	 * The region is read once, when the activity instance is created.
	 */
	private int streetID = SaveStreetID.getInstence().loadStreetID();

	/**
	 * Passed to the base class as the request timeout; the unit is defined there.
	 */
	private static final int TIME_OUT = 10000;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	@Override
	protected Store json2Obj(JSONObject json) {
		return new Store(json);
	}

	private void init() {

		String url = WebService.getWebServiceUrl() + "EverydayDiscountsService.asmx";
		// The arguments are, in order: service URL, namespace, method name, name of the skip
		// property, null, key of the result list, and timeout.
		super.init(url, "http://tempuri.org/", "PullDownStoresListByRegion", "SkipNumber", null, "StoresList", TIME_OUT);

		setup();
	}

	/**
	 * 初始化界面控件
	 */
	private void setup() {

		setTitle("天天折扣","返回","操作");

		ArrayMap<String, Object> propertyMap = new ArrayMap<>();
		propertyMap.put("RegionID", streetID);
		propertyMap.put("LastTime", 0);
		// SkipNumber takes the size of listData at the moment setup runs.
		propertyMap.put("SkipNumber", listData.size());
		super.setWebServicePropertys(propertyMap);

		adapter = new TZCommonRecyclerAdapter<Store>(R.layout.item_store,listData){
			@Override
			protected void convert(BaseViewHolder baseViewHolder, Store store) {
				baseViewHolder
						.setText(R.id.storeTitle,store.getStoreName())
						.setText(R.id.storeDetail,store.getStoreDescription())
						.setText(R.id.storeTime,store.getDeadlineTimeStr());

				// The image URL is the picture base URL plus the store's attach path. pic_loading
				// is shown if loading fails.
				Glide.with(StoreListActivity.this).load(WebService.getPicUrl() + store.getStoreAttachPath())
						.error(R.drawable.pic_loading)
						.into((ImageView) baseViewHolder.getConvertView().findViewById(R.id.storePic));
			}
		};
		setAdapter(adapter);
		rvList.addItemDecoration(new RecyclerViewDivider(this,LinearLayoutManager.VERTICAL));
	}


	@Override
	public void onItemClick(View view, int i) {
		super.onItemClick(view, i);

		// DiscountListActivity receives the tapped store's name and ID as extras.
		Intent intent = new Intent(this, DiscountListActivity.class);
		intent.putExtra("StoreName", listData.get(i).getStoreName());
		intent.putExtra("StoreID", listData.get(i).getStoreID());
		startActivity(intent);
	}

	@Override
	protected void clickRight() {
		super.clickRight();
		OperatePopupWindow operatePopupWindow = new OperatePopupWindow(this);
		operatePopupWindow.showPopupWindow(findViewById(R.id.tvRight));
	}

	@Override
	protected void setData(int skip, List<Store> list) {
		// Only delegates to the base class.
		super.setData(skip, list);
	}
}
