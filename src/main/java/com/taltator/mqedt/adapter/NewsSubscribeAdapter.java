/*
 * Lists news columns with subscribe and unsubscribe buttons and applies the server's replies to
 * local storage. A row's subscribe button, or the confirm button of the unsubscribe dialog, starts
 * a NewsSubscribeThread. The thread carries the shared newsWebService, the column id, the current
 * user's ID and a flag of 0 or 1. The web service is built with this adapter's handler, and
 * handleMessage is where its Messages are processed: it dispatches on what, updates XUtilDB, shows
 * toasts and asks the activity to refresh. showDialog and closeDialog manage a separate loading
 * dialog that the user cannot cancel.
 */
package com.taltator.mqedt.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.NewsWebService;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.thread.NewsSubscribeThread;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.view.NewsSubscribeActivity;
import com.zennera.android.api.log.TZToastTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻订阅列表适配器
 */
public class NewsSubscribeAdapter extends ICCAdapter {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so
     * handleMessage and the XUtilDB and refresh calls it makes run on that thread. SUBSCRIBE and
     * OK share the value 1 but are read from different fields, what and arg1.
     */
    private Handler handler = new Handler() {
        private static final int ERR = 0;
        private static final int OK = 1;
        private static final int ERR_NET = -1;
        private static final int SUBSCRIBE = 1;

        @Override
        public void handleMessage(Message msg) {
            // The first switch routes by message kind: 1 is a subscribe or unsubscribe reply and 9
            // carries the news column list. Any other value goes only to the status toast below.
            switch (msg.what) {
                case SUBSCRIBE:
                    doSubscribe(msg);
                    break;
                case 9:// 获取新闻板块
                    getNewsColumns(msg);
                    break;
            }
            // The second switch runs for every message, whatever its what. arg1 0 shows the
            // server-error toast, 1 shows nothing, and -1 or any other value shows the
            // network-error toast; for example, a reply with arg1 = 1 adds no toast here.
            switch (msg.arg1) {
                case ERR:
                    TZToastTool.essential("服务器异常！\n请稍后重新尝试");
                    break;
                case OK:
                    break;
                case ERR_NET:
                default:
                    TZToastTool.essential("网络异常！\n请稍后重新尝试");
                    break;
            }
        }

        // On arg1 OK, reads the NewsColumns array and, for each element, builds a NewsColumn,
        // upserts it and records it through saveSubscribeNews. A JSONException ends the loop, so
        // elements before a bad one stay written and the rest are skipped.
        public void getNewsColumns(Message msg) {
            switch (msg.arg1) {
                case ERR:
                    break;
                case OK:
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        JSONArray jsonList = obj.getJSONArray("NewsColumns");
                        int size = jsonList.length();
                        for (int i = 0; i < size; i++) {
                            NewsColumn newsColumn = new NewsColumn(jsonList.getJSONObject(i));
                            if (newsColumn != null) {
                                XUtilDB.getInstance().saveOrUpdateNewsColumn(newsColumn);
                                XUtilDB.getInstance().saveSubscribeNews(newsColumn);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // On arg1 OK, maps Status to a toast text and a local change. -2 or 2 unsubscribes and -1
        // or 1 subscribes the current user for the value in arg2, while -3 only reports; any other
        // status changes nothing locally.
        public void doSubscribe(Message msg) {
            String info = "";
            switch (msg.arg1) {
                case ERR:
                    break;
                case OK:
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        int status = obj.getInt("Status");
                        switch (status) {
                            case -3:// 该板块已下线
                                info = "该板块已下线";
                                break;
                            case -2:
                            case 2:// 新闻板块退订成功
                                info = "退订成功";
                                XUtilDB.getInstance().unSubscribe(Launcher.getNowUser().getUserID(), msg.arg2);
                                break;
                            case -1:
                            case 1:// 新闻板块订阅成功
                                info = "订阅成功";
                                XUtilDB.getInstance().subscribe(Launcher.getNowUser().getUserID(), msg.arg2);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        TZToastTool.essential(info);
                    }
                    // Refresh is requested after every OK reply, whatever the Status was.
                    nsActivity.refresh();
                    break;
            }
        }
    };
    /**
     * Declared after handler, so this initializer receives a handler that is already built; placed
     * above it, it would get null.
     */
    NewsWebService newsWebService = new NewsWebService(handler);
    /**
     * Assigned in the constructor after field initialization; doSubscribe calls refresh on it.
     */
    NewsSubscribeActivity nsActivity;

    public NewsSubscribeAdapter(NewsSubscribeActivity activity, List<NewsColumn> newsColumns) {
        // The base class keeps the activity and the column list, which getView reads back as
        // activity and objs.
        super(activity, newsColumns, 180, 120);
        nsActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its child views once; a recycled view gets its ViewHolder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_news_subscribe, null);
            holder.imgPic = (ImageView) convertView.findViewById(R.id.ivNewsPic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);

            holder.tvNewsContent = (TextView) convertView.findViewById((R.id.tvNewsContent));

            holder.tvSubscribe = (TextView) convertView.findViewById((R.id.tvSubscribe));

            holder.tvUnSubscribe = (TextView) convertView.findViewById((R.id.tvUnSubscribe));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsColumn news = (NewsColumn) objs.get(position);
        holder.tvTitle.setText(news.getTitle());
        holder.tvNewsContent.setText(news.getDescription());
        // Exactly one of the two buttons is visible. INVISIBLE rather than GONE keeps the row's
        // layout the same in both states.
        if (news.isSubscribe()) {
            holder.tvSubscribe.setVisibility(View.INVISIBLE);
            holder.tvUnSubscribe.setVisibility(View.VISIBLE);
        } else {
            holder.tvSubscribe.setVisibility(View.VISIBLE);
            holder.tvUnSubscribe.setVisibility(View.INVISIBLE);
        }
        // Listeners are set again on every bind because rows are recycled. Each one captures this
        // position's final news, so a reused view never acts on its previous column.
        holder.tvUnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelApplyClick(news.getId());
            }
        });

        holder.tvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 is used for subscribing, and this path shows no confirmation dialog.
                new NewsSubscribeThread(newsWebService, news.getId(), Launcher.getNowUser().getUserID(), 0).start();
            }
        });

        // The icon is loaded from getIcoPath through the base class's cacheImg.
        cacheImg(holder.imgPic, news.getIcoPath(), R.drawable.pic_loading);
        convertView.setOnClickListener(null);
        return convertView;
    }

    /**
     * 取消订阅
     */
    private void cancelApplyClick(final int ncID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage("确定要取消订阅吗?");

        // A guest is recognised by a user ID equal to Launcher.GUEST's. A guest gets a notice
        // whose one button only closes it; other users get a confirmation that starts the thread
        // with flag 1.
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
                    new NewsSubscribeThread(newsWebService, ncID, Launcher.getNowUser().getUserID(), 1).start();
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

    /**
     * Holds the latest loading dialog. Each showDialog call replaces it, so closeDialog dismisses
     * only the one shown last.
     */
    AlertDialog alertDialog;

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("数据加载中...请稍等");
        // Not cancelable, so the dialog stays until closeDialog is called.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void closeDialog() {
        // The null check makes closeDialog do nothing before the first showDialog.
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    static class ViewHolder {
        public ImageView imgPic;
        public TextView tvTitle, tvNewsContent, tvSubscribe, tvUnSubscribe;
    }
}
