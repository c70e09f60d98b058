/*
 * Binds repair file records to list rows: time, name, number, region and a state label. The
 * label's text and background are chosen from the record's state. Clicking a row opens the file
 * detail screen with the file id and a state label.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.nhwy.NHWYFile;
import com.taltator.mqedt.nhwy.NHWYFileDetailActivity;

import java.util.List;

public class NHWYFileListAdapter extends TZCommonAdapter<NHWYFile> {
    /**
     * Indexed directly by state code 0 to 5; state 0 gets resource 0, meaning no background. A
     * state outside 0 to 5 throws on the array lookup.
     */
    final int[] bgResources = {0, R.drawable.bg_sqfw_order_state2, R.drawable.bg_sqfw_order_state1,
            R.drawable.bg_sqfw_order_state3, R.drawable.bg_sqfw_order_state4, R.drawable.bg_sqfw_order_state5};

    public NHWYFileListAdapter(Context context, List<NHWYFile> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(TZViewHolder holder, final NHWYFile file, int position) {
        holder.setText(R.id.tvTime, file.getTime());
        holder.setText(R.id.tvName, file.getRepairName());
        holder.setText(R.id.tvNumber, file.getNumber());
        holder.setText(R.id.tvCommunity, file.getRegionName());

        // States 5 and 4 get fixed labels; any other state, for example 2, uses the record's own
        // text with bgResources[2].
        if (file.getState() == 5) {
            holder.setText(R.id.tvState, "已评价");
            holder.setBackgroundRes(R.id.tvState, bgResources[5]);
        } else if (file.getState() == 4) {
            holder.setText(R.id.tvState, "待评价");
            holder.setBackgroundRes(R.id.tvState, bgResources[4]);
        } else {
            holder.setText(R.id.tvState, file.getStateStr());
            holder.setBackgroundRes(R.id.tvState, bgResources[file.getState()]);
        }

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NHWYFileDetailActivity.class);
                intent.putExtra("fileID", file.getId());
                // States 4 and 5 are both sent as the same "completed" label, so the detail screen
                // treats them alike.
                if (file.getState() == 5 || file.getState() == 4) {
                    intent.putExtra("typeStr", "已完成");
                } else {
                    intent.putExtra("typeStr", file.getStateStr());
                }
                mContext.startActivity(intent);
            }
        });
    }
}
