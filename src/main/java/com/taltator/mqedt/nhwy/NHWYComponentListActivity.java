/*
 * Shows one of three lists, components, addresses or construction units, chosen by the "title"
 * extra of the launching intent. The title selects which service method and result key are passed
 * to init, and also sets the header and search hint. setMap builds the request properties from the
 * current user's region plus any search text, and the search and reset buttons rebuild them and
 * refresh. Each result JSON object becomes an NHWYComponent through json2Obj.
 */
package com.taltator.mqedt.nhwy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.view.TZCommonListActivity;

import org.json.JSONObject;

/**
 * 部件列表
 *
 */
public class NHWYComponentListActivity extends TZCommonListActivity<NHWYComponent>{
	private String title;
	private Intent intent;
	private EditText etS;
	private Button btnS,reset;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		title = intent.getStringExtra("title");
		// title must be read and getData must call init before super.onCreate runs, so the base
		// class is configured before it sets itself up.
		getData();
		super.onCreate(savedInstanceState);
		etS = (EditText) findViewById(R.id.etSearchText);
		btnS = (Button) findViewById(R.id.btnSearch);
		reset=(Button) findViewById(R.id.btnReset);
		// etSearch is an inherited field, shown here so the search box fields found above are
		// visible.
		etSearch.setVisibility(View.VISIBLE);
		setUp();

		btnS.setOnClickListener(this);
		reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSearch:
			setMap();
			onRefresh();
			break;
		case R.id.btnReset:
			etS.setText("");
			// Text is cleared before setMap, so the rebuilt map leaves out the Search key and the
			// refresh lists every entry in the region.
			setMap();
			onRefresh();
			break;
		default:
			break;
		}
	}

	private void setMap() {
		ArrayMap<String, Object> proMap = new ArrayMap<>();
		proMap.put("RegionID", Launcher.getNowUser().getRegion().getRegionID());
		// Search is added only for non-empty text; otherwise the request is filtered by RegionID
		// alone.
		if (!TextUtils.isEmpty(etS.getText())) {
			String search = etS.getText().toString();
			proMap.put("Search", search);
		}
		setWebServicePropertys(proMap);
	}
	
	private void setUp() {
		// An unrecognised title sets no header and no hint, and getData calls no init for it
		// either.
		if("部件管理".equals(title)){
			setTitle("部件管理", "返回", null);
		}
		if("户址管理".equals(title)){
			setTitle("户址管理", "返回", null);
			etS.setHint("请输入户址名称或关键字");
		}
		if("施工单位管理".equals(title)){
			setTitle("施工单位管理", "返回", null);
			etS.setHint("请输入施工单位名称或关键字");
		}

		setAdapter(new TZCommonAdapter<NHWYComponent>(this, listData, R.layout.activity_component_list_item) {
			@Override
			public void convert(TZViewHolder holder, NHWYComponent nhwyComponent, int position) {
				holder.setText(R.id.tvName, nhwyComponent.getName());
				holder.setText(R.id.tvNumber, nhwyComponent.getNumber());
				// The stored time, already scaled by 1000 at parse time, is formatted as a full
				// date and time string.
				holder.setText(R.id.tvTime, TimeConverter.date2Str(nhwyComponent.getTime().longValue(), "yyyy-MM-dd HH:mm:ss"));
				holder.setText(R.id.tvCommunity, nhwyComponent.getCommunity());
				// Types 1, 2 and 3 set the same icon; any other type leaves the image view
				// unchanged.
				if (nhwyComponent.getTypeID() == 1) {
					holder.setImageResource(R.id.image, R.drawable.ico_djzr_rank);
				} else
				if (nhwyComponent.getTypeID() == 2) {
					holder.setImageResource(R.id.image, R.drawable.ico_djzr_rank);
				} else
				if (nhwyComponent.getTypeID() == 3) {
					holder.setImageResource(R.id.image, R.drawable.ico_djzr_rank);
				}
			}
		
		});
		setMap();
	}

	/**
	 * All three lists use the same Property.asmx endpoint and paging parameter names and differ
	 * only in the method name and the JSON key that holds the results.
	 */
	private void getData() {
		if("部件管理".equals(title)){
			final String URL = WebService.getWebServiceUrl() + "Property.asmx";
			init(URL, "http://tempuri.org/", "GetComponents", "SkipNumber", "TakeNumber", "Components", 10000); 
		}
		if("户址管理".equals(title)){
			final String URL = WebService.getWebServiceUrl() + "Property.asmx";
			init(URL, "http://tempuri.org/", "GetAddress", "SkipNumber", "TakeNumber", "Address", 10000); 
		}		
		if("施工单位管理".equals(title)){
			final String URL = WebService.getWebServiceUrl() + "Property.asmx";
			init(URL, "http://tempuri.org/", "GetConstructionUnit", "SkipNumber", "TakeNumber", "ConstructionUnits", 10000); 
		}
	}


	@Override
	protected NHWYComponent json2Obj(JSONObject json) {
		return new NHWYComponent(json);
	}

	@Override
	protected void clickLeft() {
		super.clickLeft();
	}

}
