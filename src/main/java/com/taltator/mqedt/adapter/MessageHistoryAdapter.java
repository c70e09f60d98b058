/*
 * Binds each reminder's time and content text; setList swaps the whole data list for a new one.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.MessageHistory;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 提醒消息历史：时间和内容。
 */
public class MessageHistoryAdapter extends TZCommonAdapter<MessageHistory> {

	public MessageHistoryAdapter(Context context, List<MessageHistory> messages) {
		super(context, messages, R.layout.item_message);
	}

	public void setList(List<MessageHistory> messages) {
		// Keeps the given list itself, not a copy, and redraws; later changes to that list show on
		// the next redraw.
		listData = messages;
		notifyDataSetChanged();
	}

	@Override
	public void convert(TZViewHolder holder, MessageHistory message, int position) {
		holder.setText(R.id.tvTime, message.getMyTime());
		holder.setText(R.id.tvContent, message.getContent());
	}
}
