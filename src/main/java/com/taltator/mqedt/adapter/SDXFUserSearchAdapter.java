/*
 * Displays user search results, one row per SDXFUserSearch, showing the nickname, user name and
 * organization name. The adapter keeps the list reference it was given and has no setter. A caller
 * that changes that list's contents must call notifyDataSetChanged itself. Row views are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SDXFUserSearch;

import java.util.List;

public class SDXFUserSearchAdapter extends BaseAdapter {

    private List<SDXFUserSearch> userSearches;
    private LayoutInflater inflater;

    public SDXFUserSearchAdapter(Context context, List<SDXFUserSearch> userSearches) {
        inflater = LayoutInflater.from(context);
        this.userSearches = userSearches;
    }

    @Override
    public int getCount() {
        return userSearches.size();
    }

    @Override
    public Object getItem(int position) {
        return userSearches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SDXFUserSearch userSearch = userSearches.get(position);
        ViewHolder holder;
        // Inflates a row and caches its three text views once; a recycled view gets them back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sdxf_user_search, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvUserOrg = (TextView) convertView.findViewById(R.id.tvOrg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getNeckname fills tvName, and getOrganizationname fills the view with id tvOrg held in
        // tvUserOrg; holder field names do not all match the layout ids.
        holder.tvName.setText(userSearch.getNeckname());
        holder.tvUserOrg.setText(userSearch.getOrganizationname());
        holder.tvUserName.setText(userSearch.getUsername());
        return convertView;
    }

    static class ViewHolder {
        public TextView tvName, tvUserName, tvUserOrg;
    }
}
