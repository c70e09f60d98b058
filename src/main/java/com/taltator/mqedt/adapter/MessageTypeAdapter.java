/*
 * Lists message categories; each row shows an icon, a name, an unread-count badge and a preview of
 * the latest message. Rows are recycled through a ViewHolder stored in the view's tag. Each bind
 * resets every field and the click handler, so a reused row never shows or opens the previous
 * category. Clicking a row opens the message history for that category, passing its id and name.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.MessageHistory;
import com.taltator.mqedt.model.MessageType;
import com.taltator.mqedt.view.MessageHistoryListActivity;

import java.util.List;

/**
 * 消息类型适配器
 */

public class MessageTypeAdapter extends BaseAdapter {
    private List<MessageType> mts;
    private Context context;

    public MessageTypeAdapter(Context context, List<MessageType> mts) {
        this.mts = mts;
        this.context = context;
    }

    /**
     * 设置数据源
     */
    public void setList(List<MessageType> mts) {
        this.mts = mts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null; unlike the base adapter, there is no null check here.
        return mts.size();
    }

    @Override
    public Object getItem(int position) {
        return mts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row data is read before the view is set up, so the content and the click handler
        // both use this position.
        final MessageType type = (MessageType) getItem(position);
        final MessageHistory message = type.getLastMsg();
        // A new view looks up its children once and caches them in the tag; a recycled view reads
        // them back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_message_my, null);
            holder.ivIco = (ImageView) convertView.findViewById(R.id.ivTypeIco);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvTypeName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvNumb = (TextView) convertView.findViewById(R.id.tvNumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置ico和name
        holder.ivIco.setImageResource(type.getIco());
        holder.tvName.setText(type.getName());
        // The badge shows only for counts above zero; otherwise GONE removes it from the layout.
        if (type.getNumb() > 0) {
            //显示未读消息条数
            holder.tvNumb.setText(type.getNumb() + "");
            holder.tvNumb.setVisibility(View.VISIBLE);
        } else {
            holder.tvNumb.setVisibility(View.GONE);
        }
        //存在最新通知，显示最新通知
        if (message != null) {
            holder.tvContent.setText(message.getContent());
            holder.tvTime.setText(message.getMyTime());
        } else {
            holder.tvContent.setText(null);
            holder.tvTime.setText(null);
        }

        //绑定点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageHistoryListActivity.class);
                intent.putExtra("typeID", type.getId());
                intent.putExtra("typeName", type.getName());

                context.startActivity(intent);
            }
        });
        return convertView;

    }

    /**
     * 优化中的缓存类
     */
    static class ViewHolder {
        public ImageView ivIco;
        public TextView tvName;
        public TextView tvContent;
        public TextView tvTime;
        public TextView tvNumb;
    }
}
