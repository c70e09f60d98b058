/*
 * Builds a drop-down menu: a PopupWindow whose content is the ListView from the pop_menu layout,
 * backed by an ArrayAdapter over the items list. The constructor wires the list, the window and
 * the dismiss handling once. addItems appends entries, and showAsDropDown opens the window under
 * an anchor and dims the activity window. A tapped row closes the window and then reports its
 * position together with the fixed type given at construction. However the window is dismissed,
 * its dismiss listener puts the window alpha back to 1.
 */
package com.taltator.mqedt.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltator.mqedt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择菜单：addItems 给出选项，showAsDropDown 在按钮下方弹出，选中后回调
 * PopItemClick.onItemClick(选项下标, 构造时给的 type)。宽度为屏幕宽度的 1/widthParts。
 */
public class PopMenu {

	public interface PopItemClick {
		void onItemClick(int position, int type);
	}

	private final Activity activity;
	private final int type;
	private final boolean dimBackground;
	/**
	 * This is the list the adapter is built over, so rows appear by adding here and then notifying
	 * the adapter.
	 */
	private final List<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> itemAdapter;
	private PopupWindow popupWindow;
	private PopItemClick listener;

	public PopMenu(Activity activity, int type, int widthParts) {
		this(activity, type, widthParts, true);
	}

	/**
	 * @param dimBackground 弹出时是否把背后的界面调暗
	 */
	public PopMenu(Activity activity, int type, int widthParts, boolean dimBackground) {
		this.activity = activity;
		this.type = type;
		this.dimBackground = dimBackground;

		View view = View.inflate(activity, R.layout.pop_menu, null);
		ListView lvPopMenu = (ListView) view.findViewById(R.id.lvPopMenu);
		itemAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
		lvPopMenu.setAdapter(itemAdapter);
		lvPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing fires the OnDismissListener set below, which restores the activity
				// window's alpha before the caller is told about the click.
				popupWindow.dismiss();
				listener.onItemClick(position, PopMenu.this.type);
			}
		});

		// Integer share of the screen width; for example, 1080 px with widthParts 3 gives a 360 px
		// wide menu.
		int width = activity.getResources().getDisplayMetrics().widthPixels / widthParts;
		// The last argument makes the window focusable. With the background drawable and outside
		// touch set next, a touch outside the window or the back key closes it.
		popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	public void addItems(String[] names) {
		for (String name : names) {
			items.add(name);
		}
		// Each call appends, so repeated calls keep earlier entries and duplicates. The notify is
		// what makes the ListView show the new rows.
		itemAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(PopItemClick listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
		// The window is shown first and then the activity window is set to 70% opacity; the
		// dismiss listener sets it back to 1.
		setBackgroundAlpha(0.7f);
	}

	/**
	 * Changes the alpha of the whole activity window. When dimBackground is false both dimming and
	 * restoring are skipped.
	 */
	private void setBackgroundAlpha(float alpha) {
		if (dimBackground) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = alpha;
			activity.getWindow().setAttributes(lp);
		}
	}
}
