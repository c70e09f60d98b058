/*
 * Feeds a grid of service categories: each cell shows a picture, title, red price, average score
 * and comment count from one GridViewModel, and the cell at selectedPosition gets a highlighted
 * background. The screen width is read once in the constructor and, with the column count, fixes
 * the square picture size when a cell is first inflated. Recycled cells reuse their ViewHolder
 * through the view tag. setSelection only stores the position, so the owner must refresh the grid
 * for the highlight to move.
 */
package com.taltator.mqedt.communityService;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.model.GridViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 服务分类九宫格Adapter
 */

public class AppServiceClassGridAdapter extends BaseAdapter {
    private ArrayList<GridViewModel> list = new ArrayList<GridViewModel>();
    /**
     * -1 means no cell is highlighted.
     */
    private int selectedPosition = -1;
    private int columns;
    //标识选择的Item
    public void setSelection(int position) {
        selectedPosition = position;
    }
    Activity activity;

    private int width;

    //构造函数
    public AppServiceClassGridAdapter(Activity activity, ArrayList<GridViewModel> list,int columns) {
        // A null list keeps the empty default, so getCount returns 0 instead of failing.
        if (list != null) {
            this.list = list;
        }
        this.activity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_app_service_class, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.ivIco);
            holder.tv = (TextView) convertView.findViewById(R.id.tvIcoName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvIcoNamePrice);
            holder.tvAvgScore = (TextView) convertView.findViewById(R.id.tvAvgScore);
            holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            // The picture side is the screen width less 20 px split over the columns, e.g. (1080 -
            // 20) / 4 = 265 px, and the height copies it to keep it square; integer division drops
            // the remainder.
            params.width = (width - 20) / columns;
            params.height = params.width;
            holder.iv.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GridViewModel model = list.get(position);
        holder.tv.setText(model.getTitle());
        //使用Glide加载网络图片
        String url = model.getUrl();
        if (url != null) {
            Glide
                    .with(activity)
                    .load(url)
                    .into(holder.iv);
        } else {
            // Loading null still goes through Glide, so a recycled cell drops the previous item's
            // picture instead of keeping it.
            Glide.with(activity).load((String) null).into(holder.iv);
        }
        holder.tvPrice.setText(getPriceSpan(model));
        // For example, a score of 4.46 shows as "平均分:4.5".
        holder.tvAvgScore.setText(String.format(Locale.CHINA, "平均分:%.1f", model.getAvgScore()));
        holder.tvCommentCount.setText(String.format(Locale.CHINA, "评论(%d)", model.getCommentCount()));
        // Both branches set the background because a recycled cell may still carry another
        // position's highlight.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.bg_gridview_selected);
        } else {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * 使用Html格式生成可变Span
     *
     * @param model GridViewModel对象
     * @return 返回生成后的Spannable对象
     */
    private Spanned getPriceSpan(GridViewModel model) {
        // The price is inserted as-is inside a red font tag, e.g. "50" yields "服务价格:￥50" with ￥50
        // in red.
        String str = String.format("服务价格:<font color='#ff0000'>￥%s</font>", model.getPrice());
        return Html.fromHtml(str);
    }

    class ViewHolder {
        public ImageView iv;
        public TextView tv;
        public TextView tvPrice;
        public TextView tvAvgScore;
        public TextView tvCommentCount;
    }
}
