/*
 * Copies a TextView's current text to the system clipboard on long press and confirms with a
 * toast.
 */
package com.taltator.mqedt.control;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennera.android.api.log.TZToastTool;

public class LongClickCopyListener implements View.OnLongClickListener {

	private TextView tv;
	private Context context;

	public LongClickCopyListener(TextView tv, Context context) {
		this.tv = tv;
		this.context = context;
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(tv.getText().toString());
		TZToastTool.essential("复制成功");
		// Returning false leaves the long click unconsumed, so other long-press handling on the
		// view can still run.
		return false;
	}

}
