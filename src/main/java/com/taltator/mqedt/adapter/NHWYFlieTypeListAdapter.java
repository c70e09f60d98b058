/*
 * Shows one text row per file type from a swappable list. Clicking a row opens the file list
 * screen for that type, passing the row position and the type's text. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.nhwy.NHWYFileListActivity;
import com.taltator.mqedt.nhwy.NHWYFileType;

import java.util.List;

public class NHWYFlieTypeListAdapter extends BaseAdapter {
    private List<NHWYFileType> NHWYFileTypes;
    private Context context;
    private LayoutInflater mInflater;

    public NHWYFlieTypeListAdapter(Context context, List<NHWYFileType> NHWYFileTypes) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.NHWYFileTypes = NHWYFileTypes;
    }

    /**
     * 设置数据源
     */
    public void setList(List<NHWYFileType> evaluations) {
        NHWYFileTypes = evaluations;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return NHWYFileTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return NHWYFileTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final NHWYFileType fileType = NHWYFileTypes.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = mInflater.inflate(R.layout.activity_nhwy_filetype_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String typeStr = fileType.getFileType();
        holder.name.setText(typeStr);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NHWYFileListActivity.class);
                // The row index itself is sent as the type, not a value from the file type, so
                // changing the list order changes what each row sends.
                intent.putExtra("type", position);
                intent.putExtra("typeStr", typeStr);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the single text view for a recycled row.
     */
    static class ViewHolder {
        public TextView name;
    }

}
