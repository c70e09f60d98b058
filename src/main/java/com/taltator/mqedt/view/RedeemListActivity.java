/*
 * Shows a points-redemption screen whose tabs swap one pull-to-refresh list between redeemable
 * goods for the saved street and the user's coin record history. Requests run on ThreadTool
 * background threads through a RedeemWebService that answers through the Handler built here. The
 * handler dispatches on msg.what, reads the outcome from msg.arg1 and the JSON body from msg.obj,
 * then fills the lists and notifies the adapters. The flag field picks which list a refresh or
 * load-more targets, and the current list sizes serve as paging offsets. The coin count from the
 * wealth reply seeds the running balance stamped on each history record.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.GoodsListAdapter;
import com.taltator.mqedt.adapter.RedeemHistoryListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.RedeemWebService;
import com.taltator.mqedt.model.Goods;
import com.taltator.mqedt.model.RedeemHistory;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so that a pull-down calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class RedeemListActivity extends ICCActivity implements XListView.IXListViewListener {

    /*
    * Handler message codes and results
    * */
    public final static int ERR_NET = -1;
    /**
     * Result codes carried in msg.arg1: OK makes the handler parse msg.obj, ERR shows a
     * server-error toast, and any other value, ERR_NET included, falls to the network-error
     * branch.
     */
    public final static int ERR = 0;
    public final static int OK = 1;

    /**
     * Codes carried in msg.what; each PRE code makes its handler clear its list before adding,
     * while each NEXT code appends to what is already shown.
     */
    public final static int HANDLE_USER_WEALTH = 0;
    public final static int HANDLE_COINS = 1;
    public final static int HANDLE_GOODS_PRE = 2;
    public final static int HANDLE_GOODS_NEXT = 3;
    public final static int HANDLE_HISTORY_PRE = 4;
    public final static int HANDLE_HISTORY_NEXT = 5;

    public final static int HANDLE_REDEEM = 6;

    //当前街道ID
    private int streetID = SaveStreetID.getInstence().loadStreetID();
    private User user;

    //这是商品列表和兑换历史末尾指向对象,当flag==0时，兑换列表就是商品列表，反之则为history
    private int flag = 0;

    private TextView tvLvNum;
    private TextView tvCoins;

    private Context context;
    private Handler handler;

    private TextView tvTab1;
    private TextView tvTab2;

    private XListView listView;
    private List<Goods> goodses;
    private List<RedeemHistory> rHistories;

    private GoodsListAdapter glAdapter;
    private RedeemHistoryListAdapter rhlaAdapter;

    private RedeemWebService webService;

    private AlertDialog alertDialog;

    /**
     * Set only by setSurplusCoins from the wealth reply, and read when a first history page resets
     * the running balance.
     */
    private int coins; //当前的余额
    /**
     * Kept across history pages so later pages continue subtracting from where the previous page
     * stopped.
     */
    private int balance; //写入兑换记录的余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_list);

        // The user must be present here, since initUserInfo reads its name.
        this.user = Launcher.getNowUser();

        init();
    }

    private void init() {
        goodses = new ArrayList<Goods>();
        rHistories = new ArrayList<RedeemHistory>();
        // The handler has to exist before initData, because RedeemWebService is constructed with
        // it; context is set before initData because the history adapter is built with it.
        initHandler();
        this.context = this;
        initData();
        // The goods adapter is attached first, matching the starting value flag == 0.
        this.listView.setAdapter(glAdapter);
        initTitle();
        initUserInfo();
        this.listView.setPullLoadEnable(true);
        this.listView.setXListViewListener(this);
        // With flag still 0, this requests the first goods page at offset 0.
        this.onRefresh();

        // The wealth request is sent separately; its reply fills the level and coin texts through
        // setSurplusCoins.
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                webService.getUserWealth();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        webService = new RedeemWebService(handler);
        listView = (XListView) findViewById(R.id.lvGoodsList);
        glAdapter = new GoodsListAdapter(this, goodses, webService);
        rhlaAdapter = new RedeemHistoryListAdapter(context, rHistories);
    }


    private void initUserInfo() {
        final TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
        this.tvLvNum = (TextView) findViewById(R.id.tvLvNum);
        this.tvCoins = (TextView) findViewById(R.id.tvCoins);
        tvUserName.setText(this.user.getName());
        // Level and coins stay blank until the wealth reply arrives.
        tvLvNum.setText(null);
        tvCoins.setText(null);
    }


    //初始化标题栏和tab标签
    private void initTitle() {
        final TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        final TextView tvList = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText("积分兑换");
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedeemListActivity.this.finish();
            }
        });

        //绑定tab标签
        this.tvTab1 = (TextView) findViewById(R.id.tvTab1);
        this.tvTab2 = (TextView) findViewById(R.id.tvTab2);

        //tab按钮的两种背景色和文字颜色
        final int btnBgPressed = ContextCompat.getColor(this,R.color.tab_btn_bg_pressed);
        final int btnTextColorPressed = ContextCompat.getColor(this,R.color.tab_btn_textcolor_pressed);
        final int btnBgNormal = ContextCompat.getColor(this,R.color.tab_btn_bg_normal);
        final int btnTextNormal = ContextCompat.getColor(this,R.color.tab_btn_textcolor_normal);

        tvTab1.setText("兑换");
        tvTab2.setText("明细");
        tvTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag must be set before preEventList, because the background runnable reads it
                // only when it runs; switching tabs always reloads page one, and that reply clears
                // the list.
                RedeemListActivity.this.flag=0;
                preEventList();
                listView.setAdapter(glAdapter);
                tvTab1.setBackgroundColor(btnBgPressed);
                tvTab1.setTextColor(btnTextColorPressed);
                tvTab2.setBackgroundColor(btnBgNormal);
                tvTab2.setTextColor(btnTextNormal);
            }
        });
        tvTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedeemListActivity.this.flag=1;
                preEventList();
                listView.setAdapter(rhlaAdapter);
                tvTab1.setBackgroundColor(btnBgNormal);
                tvTab1.setTextColor(btnTextNormal);
                tvTab2.setBackgroundColor(btnBgPressed);
                tvTab2.setTextColor(btnTextColorPressed);
            }
        });
    }

    /**
     * Runs on the main thread from the handler; tvLvNum and tvCoins are bound in initUserInfo,
     * which init calls before it sends any request.
     */
    public void setSurplusCoins(int score, int coins) {
        this.tvLvNum.setText(String.format("%d", calculateLevel(score)));
        this.tvCoins.setText(String.format("%d", coins));
        this.coins = coins;
    }

    //计算并返回积分等级，每升一级所需积分翻倍
    public int calculateLevel(int score) {
        // Level n is returned once score < 1000 * 2^(n-1): for score 2500, the checks against 1000
        // and 2000 fail and the check against 4000 succeeds, giving level 3; scores that pass
        // every threshold get 100.
        int plus = 1000;
        int level = 1;
        for (int factor = 1; level < 100; level++) {
            if (score < factor * plus) {
                return level;
            }
            factor += factor;
        }
        return 100;
    }


    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RedeemListActivity.this);
        builder.setMessage("数据加载中...请稍等");
        builder.setCancelable(false);
        // A previous dialog is dismissed first so that only one loading dialog is ever shown at a
        // time.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Called at the start of every handler message, so the loading dialog lasts only until the
     * next reply of any kind.
     */
    public void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    //此方法用来加载下一页兑换商品列表或兑换历史
    private void nextEventList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                if (RedeemListActivity.this.flag==0) {
                    // The offset is the number of items already held, e.g. with 20 goods loaded
                    // the next request starts at 20.
                    webService.getPullDownGoods(streetID, goodses.size());
                } else {
                    webService.getPullDownRedeemHistories(rHistories.size());
                }
            }
        });
    }


    //此方法用来加载兑换物品列表及用户兑换历史的第一页
    private void preEventList() {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                if (RedeemListActivity.this.flag==0) {
                    // Offset 0 asks for the first page; the matching PRE reply clears the list
                    // before filling it.
                    webService.getPullDownGoods(streetID, 0);
                } else {
                    webService.getPullDownRedeemHistories(0);
                }
            }
        });
    }

    //控制各种消息处理
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeDialog();
                // Every incoming message is printed to standard error before it is dispatched.
                System.err.println(msg.toString());
                switch (msg.what) {
                    case HANDLE_USER_WEALTH:
                        getUserWealth(msg);
                        break;
                    case HANDLE_COINS:
                        redeemCoins(msg);
                        break;
                    case HANDLE_GOODS_PRE:
                    case HANDLE_GOODS_NEXT:
                        getGoods(msg);
                        break;
                    case HANDLE_HISTORY_PRE:
                    case HANDLE_HISTORY_NEXT:
                        getRedeemHistories(msg);
                        break;
                    case HANDLE_REDEEM:
                        // This code only opens the non-cancelable loading dialog; the redeem
                        // outcome arrives later as HANDLE_COINS and is handled by redeemCoins.
                        showDialog();
                        break;
                    default:
                        break;
                }
            }


            public void getUserWealth(Message msg) {
                String info = null;
                switch (msg.arg1) {
                    case ERR:
                        info = "服务器异常！\n请稍后重新尝试";
                        break;
                    case OK:
                        try {
                            // Expects a UserWealth object holding SurplusCoins and TotalScore; a
                            // missing key returns without a toast and leaves the shown values
                            // unchanged.
                            JSONObject userWealth = ((JSONObject) msg.obj).getJSONObject("UserWealth");
                            int coins = userWealth.getInt("SurplusCoins");
                            int score = userWealth.getInt("TotalScore");
                            setSurplusCoins(score, coins);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        break;
                    default:
                        info = "网络异常！\n请确认后重新尝试";
                        break;
                }
                if (info != null) {
                    TZToastTool.essential(info);
                }
            }

            public void getGoods(Message msg) {
                switch (msg.arg1) {
                    case ERR:
                        TZToastTool.essential("服务器异常！\n请稍后重新尝试");
                        break;
                    case OK:
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            JSONArray jsonGoodses = obj.getJSONArray("Goods");
                            int size = jsonGoodses.length();
                            // Only the first-page reply clears the list, so a load-more reply
                            // appends after the goods already shown.
                            if (msg.what == HANDLE_GOODS_PRE) {
                                goodses.clear();
                            }
                            for (int i = 0; i < size; i++) {
                                Goods g = new Goods(jsonGoodses.getJSONObject(i));

                                // Goods the list already contains are skipped, so a page that
                                // overlaps earlier ones adds no duplicates.
                                if (!goodses.contains(g)) {
                                    goodses.add(g);
                                }
                            }

                            glAdapter.notifyDataSetChanged();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    default:
                        TZToastTool.essential("网络异常！\n请稍后重新尝试");
                        break;
                }
            }

            public void redeemCoins(Message msg) {
                String info = null;
                RegisterActivity.closeDialog();
                // Wealth is fetched again after every redeem reply, whatever the outcome, so the
                // coin count and level shown are brought up to date.
                ThreadTool.execute(new Runnable() {
                    @Override
                    public void run() {
                        webService.getUserWealth();
                    }
                });
                switch (msg.arg1) {
                    case RedeemListActivity.ERR:
                        info = "服务器异常\n请稍微重试";
                        break;
                    case RedeemListActivity.OK:
                        try {
                            JSONObject obj = (JSONObject) msg.obj;
                            int status = obj.getInt("Status");
                            // Each server Status is mapped to its own message; 1 is the only
                            // success, and any code not listed gets the generic data-error text.
                            switch (status) {
                                case 1:
                                    info = "兑换成功";
                                    break;
                                case 0:
                                    info = "短信发送失败";
                                    break;
                                case -1:
                                    info = "用户不存在";
                                    break;
                                case -2:
                                    info = "积分余额不足";
                                    break;
                                case -3:
                                    info = "该礼品已兑换完毕";
                                    break;
                                case -4:
                                    info = "该礼品已过期";
                                    break;
                                case -5:
                                    info = "该账户电话号码为空, 请在账户中修改";
                                    break;
                                case -6:
                                    info = "该账户电话格式出错, 请在账户中修改";
                                    break;
                                default:
                                    info = "数据异常\n请稍后重试";
                                    break;
                            }
                        } catch (JSONException e) {
                            // A JSON error leaves info null, so no toast is shown for it.
                            e.printStackTrace();
                        }
                        break;
                    default:
                        info = "网络异常\n请稍微重试";
                        break;
                }
                if (info != null) {
                    TZToastTool.essential(info);
                }
            }

            public void getRedeemHistories(Message msg) {
                switch (msg.arg1) {
                    case ERR:
                        TZToastTool.essential("服务器异常！\n请稍后重新尝试");
                        break;
                    case OK:
                        JSONObject body = (JSONObject) msg.obj;
                        try {
                            System.err.println(body.toString());
                            // Expects the records in a CoinRecords array of the reply body.
                            JSONArray jsonRedeemHistories = body.getJSONArray("CoinRecords");
                            int size = jsonRedeemHistories.length();
                            if (msg.what == HANDLE_HISTORY_PRE) {
                                rHistories.clear();
                                // Only the first page resets the running balance to the current
                                // coin count. Records come newest first, so each record added
                                // afterwards, on this page or later pages, is stamped with the
                                // balance after it, and the record's coins are then taken off.
                                balance=coins;
                            }
                            // For example, with balance 500, a record worth 100 coins is stamped
                            // 500 and leaves 400, then a record worth 50 is stamped 400 and leaves
                            // 350 for the next page.
                            for (int i = 0; i < size; i++) {
                                RedeemHistory rh = new RedeemHistory(jsonRedeemHistories.getJSONObject(i));
                                // A record already held is skipped without being stamped or
                                // subtracted, so overlapping pages do not change the running
                                // balance.
                                if (!rHistories.contains(rh)) {
                                    rh.setBalance(balance);
                                    balance -= rh.getCoins();
                                    rHistories.add(rh);
                                }
                            }
                            rhlaAdapter.notifyDataSetChanged();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    default:
                        TZToastTool.essential("网络异常！\n请稍后重新尝试");
                        break;
                }
            }
        };
    }

    /**
     * Stops both the pull-down and the pull-up indicators of the list.
     */
    private void stopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    @Override
    public void onRefresh() {
        preEventList();
        listView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        // The indicators stop right after the request is dispatched rather than when its reply
        // arrives; the data appears later when the handler notifies the adapter.
        stopLoad();
    }

    @Override
    public void onLoadMore() {
        // Loads the next page of whichever list flag selects, then stops the indicators without
        // waiting for the reply.
        nextEventList();
        stopLoad();
    }
}
