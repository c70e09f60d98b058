/*
 * Shows news columns in a grid, each cell with an image, a title and a description. For users
 * other than the guest, an extra trailing cell opens the subscription screen. Cells are recycled
 * through a ViewHolder kept in the view's tag. A column cell loads its image with Glide from the
 * server picture base URL plus the column's path, with backslashes turned into slashes. setList
 * replaces the data but does not redraw.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.view.NewsListActivity;
import com.taltator.mqedt.view.NewsSubscribeActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsMainAdapter extends BaseAdapter {
    private List<NewsColumn> newsColumns = new ArrayList<>();
    private Context context;

    public NewsMainAdapter(Context context, List<NewsColumn> newsColumns) {
        this.newsColumns = newsColumns;
        this.context = context;
    }

    public void setList(List<NewsColumn> newsColumns) {
        // No redraw happens here; the caller must call notifyDataSetChanged.
        this.newsColumns = newsColumns;
    }

    @Override
    public int getCount() {
        // Non-guests get one extra cell; for example, 4 columns give a count of 5, and position 4
        // is the subscribe cell.
        if (!Launcher.getNowUser().equals(Launcher.GUEST))
            return newsColumns.size() + 1;
        return newsColumns.size();
    }

    @Override
    public Object getItem(int position) {
        // At the extra subscribe position this index equals the list size and would throw.
        return newsColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_news_main, null);
            holder.ivNewsPic = (ImageView) convertView.findViewById(R.id.ivNewsPic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvNewsSubTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This position exists only when getCount added the extra cell.
        if (position == newsColumns.size()) {
            //订阅新闻
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvSubTitle.setVisibility(View.GONE);
            // Cancels any Glide load still pending for this recycled view, so it cannot overwrite
            // the add icon.
            Glide.clear(holder.ivNewsPic);
            holder.ivNewsPic.setImageResource(R.drawable.ico_add_photo2);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsSubscribeActivity.class);
                    context.startActivity(intent);
                }
            });

        } else {
            // Text may have been hidden when this view last served as the subscribe cell.
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setVisibility(View.VISIBLE);

            final NewsColumn news = newsColumns.get(position);
            holder.tvTitle.setText(news.getTitle());
            holder.tvSubTitle.setText(news.getDescription());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, NewsListActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole column object is passed as a Serializable under "NewsColumn".
                    bundle.putSerializable("NewsColumn", news);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });
            // Backslashes become slashes so the path can be used in a URL; a null image path would
            // throw here.
            String imgPath = news.getImagePath().replace("\\", "/");
            imgPath = WebService.getPicUrl() + imgPath;
            Glide.with(context).load(imgPath)
                    .error(R.drawable.pic_loading)
                    .override(300, 180)
                    .into(holder.ivNewsPic);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tvTitle;
        public TextView tvSubTitle;
        public ImageView ivNewsPic;
    }
}
