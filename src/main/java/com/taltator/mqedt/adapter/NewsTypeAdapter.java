/*
 * Shows news types in the same row layout as the column list, with subscribe or unsubscribe
 * visible depending on isSelect. Both actions end in doSubscribe, which calls
 * MainWebService.subscribeNewsType through ThreadTool. It passes the current user's ID, the type
 * id, and 0 to subscribe or 1 to unsubscribe. Unsubscribing first goes through a confirmation
 * dialog, and guests get only a notice there. The adapter never changes isSelect; row state comes
 * only from the list it is given.
 */
package com.taltator.mqedt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.MainWebService;
import com.taltator.mqedt.model.NewsType;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

public class NewsTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NewsType> newsTypes = new ArrayList<>();

    private Context context;
    private MainWebService webService;

    public NewsTypeAdapter(Context context, List<NewsType> newsTypes, MainWebService webService) {
        inflater = LayoutInflater.from(context);
        this.newsTypes = newsTypes;
        this.context = context;
        this.webService = webService;
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged for the list view to
     * redraw.
     */
    public void setList(List<NewsType> newsTypes) {
        this.newsTypes = newsTypes;
    }

    @Override
    public int getCount() {
        return newsTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return newsTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when setList changes
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its child views once; a recycled view gets its ViewHolder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_news_subscribe, null);
            holder.ivNewsPic = (ImageView) convertView.findViewById(R.id.ivNewsPic);
            holder.tvTitle = (TextView) convertView.findViewById((R.id.tvNewsTitle));
            holder.tvNewsContent = (TextView) convertView.findViewById((R.id.tvNewsContent));
            holder.tvSubscribe = (TextView) convertView.findViewById((R.id.tvSubscribe));
            holder.tvUnSubscribe = (TextView) convertView.findViewById((R.id.tvUnSubscribe));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsType type = newsTypes.get(position);
        holder.tvTitle.setText(type.getName());
        holder.tvNewsContent.setText(type.getDescription());
        // Exactly one of the two buttons is visible, and INVISIBLE keeps the row's layout fixed.
        if (type.isSelect()) {
            holder.tvSubscribe.setVisibility(View.INVISIBLE);
            holder.tvUnSubscribe.setVisibility(View.VISIBLE);
        } else {
            holder.tvSubscribe.setVisibility(View.VISIBLE);
            holder.tvUnSubscribe.setVisibility(View.INVISIBLE);
        }
        // Listeners are rebound on every bind and capture this position's final type, so a
        // recycled row acts on its current type.
        holder.tvUnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelApplyClick(type.getId());
            }
        });
        holder.tvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click submits a task whose only job is to call doSubscribe, which submits a
                // second task that makes the request, so the click handler itself never waits on
                // the network.
                ThreadTool.execute(new Runnable() {
                    @Override
                    public void run() {
                        doSubscribe(type.getId(), 0);
                    }
                });
            }
        });
        // The icon comes from a local drawable id on the type, not from a network path.
        holder.ivNewsPic.setImageResource(type.getIcoRes());
        convertView.setOnClickListener(null);
        return convertView;
    }

    /**
     * 取消订阅
     */
    public void cancelApplyClick(final int ncID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage("确定要取消订阅吗?");

        // A guest is recognised by a user ID equal to Launcher.GUEST's. A guest gets a notice with
        // a single button that only closes it; other users get a confirmation whose positive
        // button unsubscribes with flag 1.
        if (Launcher.getNowUser().getUserID() == Launcher.GUEST.getUserID()) {
            builder.setMessage("访客没有订阅/退订权限, 请先注册");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        } else {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doSubscribe(ncID, 1);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        }

    }

    static class ViewHolder {
        public ImageView ivNewsPic;
        public TextView tvTitle, tvNewsContent, tvSubscribe, tvUnSubscribe;
    }

    /**
     * Runs the request on a ThreadTool thread. isSelect is 0 to subscribe and 1 to unsubscribe, as
     * passed by the two callers.
     */
    private void doSubscribe(final int id, final int isSelect) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                webService.subscribeNewsType(Launcher.getNowUser().getUserID(), id, isSelect);
            }
        });
    }



}
