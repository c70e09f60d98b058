/*
 * Shows a grid menu of estate features built from a fixed list of AppIco entries, each pairing a
 * target activity with a title string and an icon. init sets up the title bar, fills appIcos, then
 * hands that list to EstateMenuGridAdapter, so the list must exist before the adapter is built. A
 * tap reads the entry back from the adapter. Entries with no target class only show an
 * under-construction toast. Entries with a target start it, unless the user is a guest and the
 * title is one of the login-only ones.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.EstateMenuGridAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.AppIco;
import com.taltator.mqedt.nhwy.NHWYComponentListActivity;
import com.taltator.mqedt.nhwy.NHWYFileTypeListActivity;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;

public class EstateMenuActivity extends ICCActivity implements
		View.OnClickListener {

	private GridView gridview;
	private TextView etFinishRate;// 完成率
	private TextView etEstateCount;// 小区数量
	private TextView moreEstateCount;// 更多小区数量
	private TextView etEstateCountTotal;// 小区数量
	private TextView moreEstateCountTotal;// 更多小区数量
	/**
	 * Reused across launches; every grid tap that has a target class overwrites it.
	 */
	private Intent intent;

	private ArrayList<AppIco> appIcos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estate_menu);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void init() {

		initTitle();
		initAppList();
		gridview = (GridView) findViewById(R.id.estate_gridview);
		EstateMenuGridAdapter adapter = new EstateMenuGridAdapter(this,
				appIcos, gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	private void initTitle() {

		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvTitle.setText(R.string.tv_estate_title);
		// INVISIBLE rather than GONE, so the right-hand slot still keeps its space and the title
		// stays where the layout puts it.
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setOnClickListener(this);
	}

	/**
	 * List order is grid order, because the adapter receives appIcos exactly as built here. Three
	 * entries share NHWYComponentListActivity and differ only in title and icon. The last four
	 * carry a null class.
	 */
	private synchronized void initAppList() {

		appIcos = new ArrayList<AppIco>();

		appIcos.add(new AppIco(NHWYFileTypeListActivity.class,
				R.string.item_estate_title_1, R.drawable.ico_estate_1));
		appIcos.add(new AppIco(NHWYComponentListActivity.class,
				R.string.item_estate_title_5, R.drawable.ico_estate_5));
		appIcos.add(new AppIco(NHWYComponentListActivity.class,
				R.string.item_estate_title_4, R.drawable.ico_estate_4));
		appIcos.add(new AppIco(NHWYComponentListActivity.class,
				R.string.item_estate_title_6, R.drawable.ico_estate_6));
		// 以下功能尚未开放
		appIcos.add(new AppIco(null, R.string.item_estate_title_2,
				R.drawable.ico_estate_2));
		appIcos.add(new AppIco(null, R.string.item_estate_title_3,
				R.drawable.ico_estate_3));
		appIcos.add(new AppIco(null, R.string.item_estate_title_7,
				R.drawable.ico_estate_7));
		appIcos.add(new AppIco(null, R.string.item_estate_title_8,
				R.drawable.ico_estate_8));

	}

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		switch (rid) {
		case R.id.tvLeft:
			finish();
			break;

		default:
			break;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes into the adapter, which wraps appIcos, so tapping the second
			// cell yields the NHWYComponentListActivity entry for item_estate_title_5.
			AppIco appIco = (AppIco) parent.getAdapter().getItem(position);
			Class<?> toClass = appIco.getToClass();
			if (toClass != null) {
				intent = new Intent(EstateMenuActivity.this, toClass);
				// The title extra is the only intent value that differs between the three entries
				// sharing NHWYComponentListActivity.
				intent.putExtra("title", appIco.getTitle());
				// 以下功能需要登录后才能查看
				if ((R.string.item_estate_title_1 == appIco.getNameID()
						|| R.string.item_estate_title_2 == appIco.getNameID()
						|| R.string.item_estate_title_3 == appIco.getNameID()
						|| R.string.item_estate_title_4 == appIco.getNameID()
						|| R.string.item_estate_title_5 == appIco.getNameID()
						|| R.string.item_estate_title_6 == appIco.getNameID()) && Launcher.isGuest()) {
					// A guest tapping a login-only entry gets this toast, and the intent already
					// built is not started.
					TZToastTool.essential("对不起，您还未登录，请先登录！");
				} else {
					
					startActivity(intent);
				}

			} else {
				// Reached for each entry added with a null class.
				TZToastTool.essential("正在建设中...敬请期待");
			}
		}

	}
}
