/*
 * Shows redeem history rows, each with the source name, the created-time text and the coin text of
 * a RedeemHistory. setList replaces the list it holds and calls notifyDataSetChanged so the list
 * view redraws right away. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.RedeemHistory;

import java.util.ArrayList;
import java.util.List;

public class RedeemHistoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RedeemHistory> histories = new ArrayList<>();

    public RedeemHistoryListAdapter(Context context, List<RedeemHistory> histories) {
        this.histories = histories;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike a bare reference swap, this also tells the attached list view to redraw at once.
     */
    public void setList(List<RedeemHistory> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is prepared and is bound below, whether the view is new
        // or recycled.
        final RedeemHistory rHistory = histories.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_redeem_history, null);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvCreatTime = (TextView) convertView.findViewById(R.id.tvCreatTime);
            holder.tvCoin = (TextView) convertView.findViewById(R.id.tvCoin);
            convertView.setTag(holder);
        }
        // The holder is read from the tag on both paths, so a freshly inflated view goes through
        // the same getTag as a recycled one.
        holder = (ViewHolder) convertView.getTag();
        holder.tvType.setText(rHistory.getSource().getSourceName());
        holder.tvCreatTime.setText(rHistory.getCreatedTimeStr());
        holder.tvCoin.setText(rHistory.getCoinsStr());
        return convertView;
    }

    static class ViewHolder {
        public TextView tvType, tvCreatTime, tvCoin;
    }
}
