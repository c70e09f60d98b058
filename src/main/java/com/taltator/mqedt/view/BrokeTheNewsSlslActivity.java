/*
 * Reuses BrokeTheNewsActivity's layout and click handling and overrides only its two hooks:
 * another title and two tiles instead of three.
 */
package com.taltator.mqedt.view;

import com.taltator.mqedt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用页“slsl”格子的爆料入口：随手拍照、录音上报（MyEventActivity）和爆料历史。
 */
public class BrokeTheNewsSlslActivity extends BrokeTheNewsActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.tv_app_slsl);
	}

	@Override
	protected List<Tile> createTiles() {
		List<Tile> tiles = new ArrayList<Tile>();
		// Both tiles keep id 0, so open() adds no type extras.
		tiles.add(new Tile(MyEventActivity.class, getString(R.string.tv_app_slsl), R.drawable.ico_app_slsl, 0));
		tiles.add(new Tile(MyEventListActivity.class, "爆料历史", R.drawable.ico_all_activity, 0));
		return tiles;
	}
}
