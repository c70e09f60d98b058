/*
 * Shows the current user's debriefings as a paged list on top of TZCommonListActivity. init passes
 * the PartyBuildingService.asmx URL, namespace, GetDebriefings method, paging parameter names,
 * result key and timeout to the base class, then setup sets the title bar, the adapter and the
 * UserID request property before the first refresh. Tapping an item opens
 * DJZRCreateBriefingActivity in view mode, and the right title button opens it empty for creating
 * a new record.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.DebriefingListAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.DJZRDebriefing;

import org.json.JSONObject;

public class DJZRDebriefingListActivity extends TZCommonListActivity<DJZRDebriefing> {
	/**
	 * Passed to the base init as its timeout argument.
	 */
	private static final int TIME_OUT = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	//配置界面数据
	private void setup() {
		setTitle("述职评议", "返回", "创建");		//配置界面标题
		// listData comes from the base class; the adapter shows that list, so rows appear as the
		// base class fills it.
		DebriefingListAdapter adapter = new DebriefingListAdapter(this,listData,R.layout.activity_djzr_debriefing_list);
		setAdapter(adapter);
		ArrayMap<String,Object> propertyMap = new ArrayMap<String, Object>();
		propertyMap.put("UserID",Launcher.getNowUser().getUserID());
		setWebServicePropertys(propertyMap);
	}
	/**
	 * 初始化本界面
	 */
	private void init() {
		String url = WebService.getWebServiceUrl()+"PartyBuildingService.asmx";
		init(url,
				"http://tempuri.org/",
				"GetDebriefings",
				"SkipNumber",
				"TakeNumber",
				"Debriefings",
				TIME_OUT,
				false);
		setup();
		// setup runs first so that the adapter and the UserID property are in place before the
		// first load.
		onRefresh();		//打开界面时自动更新一次列表
	}
	
	@Override
	protected DJZRDebriefing json2Obj(JSONObject jsObj) {
		// Builds one list item from one JSON object of the service reply.
		return new DJZRDebriefing(jsObj);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		DJZRDebriefing debriefing = (DJZRDebriefing) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this,DJZRCreateBriefingActivity.class);
		Bundle bundle = new Bundle();
		// The key must match the "debriefing" extra that DJZRCreateBriefingActivity reads to
		// switch into view mode.
		bundle.putSerializable("debriefing",debriefing);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	protected void clickRight() {
		Intent intent = new Intent(DJZRDebriefingListActivity.this,DJZRCreateBriefingActivity.class);
		startActivity(intent);
	}


	@Override
	protected void clickLeft() {
		super.clickLeft();
	}
}
