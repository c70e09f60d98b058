/*
 * Sets a GridView's or ListView's layout height to the measured height of all its rows plus
 * spacing and padding. This lets the list sit inside a ScrollView and show every row without
 * scrolling itself. Each item view is created fresh from the adapter and used only for measuring.
 */
package com.taltator.mqedt.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sets a GridView's or ListView's height to the height of all its rows, for lists inside a
 * ScrollView.
 */
public class WindowUtils {

	/** @param numColumns 每行的列数 */
	public static void resetGrid(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		int count = adapter.getCount();
		int totalHeight = 0;
		// Walks the rows in steps of numColumns; each row counts as high as its tallest item.
		for (int row = 0; row * numColumns < count; row++) {
			int rowHeight = 0;
			for (int i = row * numColumns; i < count && i < (row + 1) * numColumns; i++) {
				View item = adapter.getView(i, null, gridView);
				// measure(0, 0) means UNSPECIFIED in both directions, so items report their
				// natural size rather than a size fitted to the cell width.
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		// Ceiling division: 7 items in 3 columns give 3 rows and therefore 2 spacing gaps.
		int rows = (count + numColumns - 1) / numColumns;
		if (rows > 1) {
			totalHeight += gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	/** @param extraHeight 额外增加的高度(px) */
	public static void resetList(ListView listView, int extraHeight) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		// There is one divider between each pair of rows and none for an empty or one-row list.
		totalHeight += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + extraHeight + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
