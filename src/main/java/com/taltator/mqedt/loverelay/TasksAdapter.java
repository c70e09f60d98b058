/*
 * Binds a list of LoveTask objects to rows showing type, content, status and region, alternating
 * two colours from row to row. A tap on a row opens TasksDetailActivity with that task and its
 * position. The adapter keeps the caller's list by reference; setList swaps in another list and
 * triggers a redraw. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.taltator.mqedt.loverelay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.LoveTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱心任务列表的数据适配器
 */
public class TasksAdapter extends BaseAdapter {
    // 填充数据的list
    private List<LoveTask> loveTasks = new ArrayList<LoveTask>();
    // 上下文
    private Context context;
    // 用来导入布局
    private LayoutInflater inflater;
    // item的背景色与文字颜色
    private int colorBule;
    private int colorWhite;

    public TasksAdapter(Context context, List<LoveTask> simpleTasks) {
        super();
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list, not a copy; changes made to it appear once the adapter is
        // notified, and a null list makes getCount throw.
        this.loveTasks = simpleTasks;
        this.context = context;
        colorBule = context.getResources().getColor(
                R.color.item_task_background);
        colorWhite = context.getResources().getColor(R.color.item_task_textcolor);

    }

    public void setList(List<LoveTask> simpleTasks) {
        loveTasks = simpleTasks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loveTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return loveTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than tasks when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final LoveTask task = loveTasks.get(position);
        final int index = position;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters of the item layout are
            // ignored.
            convertView = inflater.inflate(
                    R.layout.item_all_tasks3, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvRegion = (TextView) convertView.findViewById(R.id.tvRegion);
            holder.tvTaskType = (TextView) convertView.findViewById(R.id.tvTaskType);
            holder.tvStatuName = (TextView) convertView.findViewById(R.id.tvStatuName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even rows use the item_task_textcolor colour as background and the item_task_background
        // colour for text; odd rows swap the two. Row 0 gets colorWhite behind colorBule text, row
        // 1 the reverse.
        convertView.setBackgroundColor(position % 2 == 0 ? colorWhite
                : colorBule);
        int textColor  = position % 2 == 0 ? colorBule
                : colorWhite;

        // Each task needs a non-null type, status and region, or binding its row throws.
        holder.tvTaskType.setText(task.getTaskType().getTaskTypeName());
        holder.tvContent.setText(task.getContent());
        holder.tvStatuName.setText(task.getTaskStatus().getStateName());
        holder.tvRegion.setText(task.getRegion().getRegionName());
        holder.tvContent.setTextColor(textColor);
        holder.tvTaskType.setTextColor(textColor);
        holder.tvRegion.setTextColor(textColor);
        holder.tvStatuName.setTextColor(textColor);

        // A new listener is set on every bind, so a recycled row opens the task now at its
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intetn = new Intent(context, TasksDetailActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable requires LoveTask to be Serializable; the list position travels
                // alongside it as index.
                bundle.putSerializable("task", task);
                bundle.putInt("index", index);
                intetn.putExtras(bundle);

                context.startActivity(intetn);
            }
        });
        return convertView;
    }

    /**
     * Caches the four text views of a row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tvContent;
        public TextView tvRegion;
        public TextView tvTaskType;
        public TextView tvStatuName;

    }

}
