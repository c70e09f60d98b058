/*
 * Lists the current user's score additions and deductions. The paging, loading and list handling
 * are in the common list base class. This subclass supplies the service method, the UserID
 * parameter, the response field names and a converter from each JSON element to a score row.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.DJZRScoreListAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.DJZRScore;

import org.json.JSONObject;

/**
 * 加减分详情页
 */

public class DJZRScoreListActivity extends TZCommonListActivity<DJZRScore> {

	/** 链接超时时间 */
	private static final int TIME_OUT = 10 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		ArrayMap<String, Object> propertyMap = new ArrayMap<String, Object>();
		// Each request is scoped to the logged-in user.
		propertyMap.put("UserID", Launcher.getNowUser().getUserID());
		setWebServicePropertys(propertyMap);
		String url = WebService.getWebServiceUrl()
				+ "PartyBuildingService.asmx";
		// Passes the service address, the namespace and GetScoreDetails, along with three field
		// names and the ten-second timeout.
		init(url, "http://tempuri.org/", "GetScoreDetails", "SkipNumber",
				"TakeNumber", "ResponsiblePersonScoreLogs", TIME_OUT);
		setTitle("加分减分", "返回", null);
		// The adapter is built on the base class's listData.
		DJZRScoreListAdapter adapter = new DJZRScoreListAdapter(this, listData, R.layout.item_djzr_score);
		setAdapter(adapter);
	}

	@Override
	protected DJZRScore json2Obj(JSONObject json) {
		return new DJZRScore(json);
	}

	@Override
	protected void clickLeft() {
		super.clickLeft();
	}
}
