/*
 * Builds a header with a back button and a grid of tiles, each of which starts another screen. The
 * title and the tile list come from two overridable hooks, getTitleText and createTiles, so
 * subclasses change the contents while the layout, adapter and click handling stay here. A click
 * reads the Tile back from the adapter, and open() starts its target, adding type extras only for
 * tiles with a non-zero id.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.model.BrokeTheNewsAppIco;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络爆料：一格一个上报入口（BrokeTheNewsAppIco）——一般问题（MyEventActivity）、
 * 其他问题（OtherEventActivity，extra typeID/typeName）和爆料历史（MyEventListActivity）。
 */
public class BrokeTheNewsActivity extends ICCActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broke_the_news);
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The right header slot is hidden but still keeps its space.
		findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
		tvTitle.setText(getTitleText());
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gvBrokeTheNews = (GridView) findViewById(R.id.gvBrokeTheNews);
		gvBrokeTheNews.setAdapter(new TZCommonAdapter<Tile>(this, createTiles(), R.layout.item_activity_bmfw) {
			@Override
			public void convert(TZViewHolder holder, Tile tile, int position) {
				holder.setImageResource(R.id.ivServiceIcon, tile.getImageID());
				holder.setText(R.id.tvServiceName, tile.getTitle());
			}
		});
		gvBrokeTheNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are the Tile objects from createTiles, so the cast holds.
				open((Tile) parent.getAdapter().getItem(position));
			}
		});
	}

	protected String getTitleText() {
		return getString(R.string.tv_app_wlbl);
	}

	protected List<Tile> createTiles() {
		List<Tile> tiles = new ArrayList<Tile>();
		tiles.add(new Tile(MyEventActivity.class, "一般问题", R.drawable.ico_app_wlbl, 0));
		tiles.add(new Tile(OtherEventActivity.class, "其他问题", R.drawable.ico_app_slsl, 1));
		tiles.add(new Tile(MyEventListActivity.class, "爆料历史", R.drawable.ico_all_activity, 0));
		return tiles;
	}

	private void open(Tile tile) {
		Intent intent = new Intent(this, tile.getToClass());
		// Id 0 means a plain start; the 其他问题 tile has id 1, so it opens with typeID 1 and typeName
		// 其他问题.
		if (tile.getId() != 0) {
			intent.putExtra("typeID", tile.getId());
			intent.putExtra("typeName", tile.getTitle());
		}
		startActivity(intent);
	}

	/** 标题用文字给出的入口格子 */
	protected static class Tile extends BrokeTheNewsAppIco {
		/**
		 * Fills the inherited title and image fields directly and sets the target class and id
		 * through setters.
		 */
		public Tile(Class<?> toClass, String name, int imageRes, int id) {
			title = name;
			imageID = imageRes;
			setToClass(toClass);
			setId(id);
		}
	}
}
