/*
 * PopupWindow holding a vertical white list of menu rows built by createItem; each row closes the
 * popup and starts its target activity. It has one row, which opens RedeemListActivity, and
 * showPopupWindow drops the window below an anchor view.
 */
package com.taltator.mqedt.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltator.mqedt.util.UnitConverter;
import com.taltator.mqedt.view.RedeemListActivity;

/**
 * The "操作" menu of the discount store list, dropped below the title bar's right button.
 */
public class OperatePopupWindow extends PopupWindow {

	private final Activity activity;

	public OperatePopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		content.addView(createItem("积分兑换", RedeemListActivity.class));
		setContentView(content);
		// Both sizes wrap the content, so the window is just as big as its rows.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and the transparent background drawable together let a touch
		// outside the window or the back key close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Builds one row with 20 dp side and 12 dp top and bottom padding and centred 15 sp black
	 * text. Its click starts toClass from the owning activity.
	 */
	private TextView createItem(String text, final Class<?> toClass) {
		TextView item = new TextView(activity);
		int padH = UnitConverter.dip2px(20);
		int padV = UnitConverter.dip2px(12);
		item.setPadding(padH, padV, padH, padV);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.setTextColor(Color.BLACK);
		item.setText(text);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the new activity starts, so it is not left open
				// over the list.
				dismiss();
				activity.startActivity(new Intent(activity, toClass));
			}
		});
		return item;
	}

	/** 在anchor下方弹出 */
	public void showPopupWindow(View anchor) {
		showAsDropDown(anchor);
	}
}
