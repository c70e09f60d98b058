/*
 * Lets the user pick responsibility objects from a two-level list and returns the chosen ids and
 * names to the caller. The group rows come from the local database. The children are fetched from
 * the web service for the current user's region and placed under their parent by parent id.
 * Children whose ids appear in the intent's defaultItemIDList start out checked. Each checkbox
 * writes its state straight into its model object. On confirm, every checked child is collected
 * into the result intent.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.communityService.SoapAsyncTask;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.ResponsibilityType;
import com.taltator.mqedt.util.JsonUtil;
import com.taltator.mqedt.util.XUtilDB;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党建责任对象
 */

public class DJZRResTypeActivity extends ICCActivity implements
		View.OnClickListener, SoapAsyncTask.OnSoapTaskListener {

	/**
	 * Service address and method name for the request sent in initJson.
	 */
	static String URL = WebService.server.getWebServiceRoot()
			+ "PartyBuildingService.asmx";
	static String METHOD = "GetResponsibilityTypes";
	private TextView backText, titleText, lisText;
	private ExpandableListView expandableListView;
	private DJZRResTypeAdapter adapter;
	/**
	 * Children for each group, kept in the same order as groupList; it stays empty until the
	 * service replies.
	 */
	private ArrayList<ArrayList<ResponsibilityType>> itemList;
	private ArrayList<ResponsibilityType> groupList;
	private LayoutInflater inflater;
	private int groupListSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djzr_res_type);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// initJson only starts the request; setView, which runs next, creates the adapter that
		// onSoapResponse notifies.
		initParameter();
		initJson();
		initView();
		setView();
	}

	private void initJson() {
		int regionID = Launcher.getNowUser().getRegion().getRegionID();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The region of the logged-in user limits which child types the service returns.
		hashMap.put("RegionID", regionID);
		SoapAsyncTask task = new SoapAsyncTask(this, hashMap, URL, METHOD);
		task.execute();
	}

	/**
	 * 初始化参数
	 */
	private void initParameter() {
		itemList = new ArrayList<ArrayList<ResponsibilityType>>();
		// Top-level types (parent 0) are read from the local database, not from the service.
		groupList = (ArrayList<ResponsibilityType>) XUtilDB.getInstance()
				.getResponsibilityTypes(0);
		// Fixed here; bounds the group loop in onSoapResponse.
		groupListSize = groupList.size();
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void onSoapResponse(JSONObject jsonObject, String soapMethod) {
		// This local list holds every child from the reply; it hides the field of the same name,
		// which is reached here as this.itemList.
		ArrayList<ResponsibilityType> itemList = new ArrayList<ResponsibilityType>();
		// A nonzero ErrorCount leaves the list without children.
		int resCode = JsonUtil.getIntResult(jsonObject, "ErrorCount");
		if (resCode == 0) {
			try {
				JSONArray jsonArray = jsonObject
						.getJSONArray("ResponsibilityTypes");
				for (int i = 0; i < jsonArray.length(); i++) {
					ResponsibilityType rbType = new ResponsibilityType(
							(JSONObject) jsonArray.opt(i));
					itemList.add(rbType);
				}
				ArrayList<Integer> defaultItemIDList = getIntent()
						.getIntegerArrayListExtra("defaultItemIDList");
				int defaultItemIDListSize = defaultItemIDList.size();
				// One child list is added per group, in group order, so index i of itemList always
				// lines up with groupList; a group with no matching children gets an empty list.
				for (int i = 0; i < groupListSize; i++) {
					ArrayList<ResponsibilityType> groupItemList = findSubType(
							groupList.get(i).getId(), itemList);
					if (defaultItemIDListSize > 0) {
						int groupItemListSize = groupItemList.size();
						for (int j = 0; j < defaultItemIDListSize; j++) {
							for (int k = 0; k < groupItemListSize; k++) {
								ResponsibilityType responsibilityType = groupItemList
										.get(k);
								// Pre-checks every child whose id is in the caller's list; for
								// example, with defaults [5, 9], child 9 of any group starts
								// checked.
								if (responsibilityType.getId() == defaultItemIDList
										.get(j)) {
									responsibilityType.setIsChecked(true);
								}
							}
						}
					}
					this.itemList.add(groupItemList);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 找到子类对象
	 * 
	 * @param id
	 * @return
	 */
	private ArrayList<ResponsibilityType> findSubType(int id,
			ArrayList<ResponsibilityType> items) {
		ArrayList<ResponsibilityType> types = new ArrayList<ResponsibilityType>();
		for (int i = 0; i < items.size(); i++) {
			ResponsibilityType type = items.get(i);
			// Keeps the order of the reply; items whose parent matches no group are never shown.
			if (type.getParentID() == id) {
				types.add(type);
			}
		}
		return types;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		lisText = (TextView) findViewById(R.id.tvRight);
		expandableListView = (ExpandableListView) findViewById(R.id.expendListView);
	}

	private void setView() {
		backText.setText("取消");
		titleText.setText("责任对象");
		lisText.setText("确定");
		backText.setOnClickListener(this);
		lisText.setOnClickListener(this);
		adapter = new DJZRResTypeAdapter();
		expandableListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		case R.id.tvRight:
			// Confirm returns RESULT_OK with the selection; cancel finishes with no result set.
			setResult(RESULT_OK, setResultIntent());
			finish();
			break;
		default:
			break;
		}
	}

	private Intent setResultIntent() {
		Intent intent = new Intent();
		ArrayList<Integer> itemIDList = new ArrayList<Integer>();
		String itemNames = "";
		for (int i = 0; i < itemList.size(); i++) {
			ArrayList<ResponsibilityType> groupItemList = itemList.get(i);
			int groupItemSize = groupItemList.size();
			for (int j = 0; j < groupItemSize; j++) {
				ResponsibilityType responsibilityType = groupItemList.get(j);
				if (responsibilityType.isChecked()) {
					itemIDList.add(responsibilityType.getId());
					// The first name stands alone and later names are prefixed with "、", so A and
					// B give "A、B"; with nothing checked the id list is empty and the names string
					// is empty.
					itemNames = itemNames.concat(itemNames.isEmpty() ? responsibilityType
							.getName() : "、"
							.concat(responsibilityType.getName()));
				}
			}
		}
		intent.putIntegerArrayListExtra("itemIDList", itemIDList);
		intent.putExtra("itemNames", itemNames);
		return intent;
	}

	@Override
	public void onSoapError(String soapMethod) {

	}

	private class DJZRResTypeAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			try {
				// Before the service replies itemList is empty, so get throws and each group
				// reports no children.
				size = itemList.get(groupPosition).size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.item_list5, null);
				groupHolder.textView = (TextView) convertView
						.findViewById(R.id.txt);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.textView.setText(groupList.get(groupPosition).getName());
			return convertView;
		}

		class GroupHolder {
			public TextView textView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(final int groupPosition,
								 final int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			final ResponsibilityType itemResType = itemList.get(groupPosition)
					.get(childPosition);
			ItemHolder itemHolder;
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = inflater.inflate(R.layout.item_list6, null);
				itemHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				itemHolder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			itemHolder.textView.setText(itemResType.getName());
			// The old listener is removed before the box is set, or a recycled row would write
			// this item's state into the item it showed before.
			itemHolder.checkBox.setOnCheckedChangeListener(null);
			if (itemResType.isChecked()) {
				itemHolder.checkBox.setChecked(true);
			} else {
				itemHolder.checkBox.setChecked(false);
			}
			itemHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checkbox changes go straight into the model, which setResultIntent
							// reads later.
							itemList.get(groupPosition).get(childPosition)
									.setIsChecked(isChecked);
						}
					});
			final ItemHolder holder = itemHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Tapping anywhere on the row toggles the box, which in turn fires the
                    // listener above to update the model.
                    holder.checkBox
							.setChecked(!holder.checkBox.isChecked());
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable, so taps go only through the row's own click listener.
			return false;
		}

		class ItemHolder {
			public CheckBox checkBox;
			public TextView textView;
		}
	}
}
