/*
 * Shows the personalised news types with their subscription state and reports the result of
 * subscribing to or unsubscribing from one. init builds a MainWebService around the handler, gives
 * it to NewsTypeAdapter, sets the title and fetches the types on a background thread. The handler
 * routes replies by msg.what: HANDLE_NEWS_TYPES goes to absType, which rebuilds newsTypes from the
 * reply, and HANDLE_SUBSCRIBE_NEWS_TYPE goes to doSubscribe, which toasts the outcome and fetches
 * the types again. Both handlers read the request status from msg.arg1.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.NewsTypeAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.MainWebService;
import com.taltator.mqedt.control.WebServiceHandler;
import com.taltator.mqedt.model.NewsType;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性化推荐
 * 新闻咨询（左侧菜单首页）》栏目管理》个性化推荐（二级菜单ListView）
 */
public class NewsTypeActivity extends ICCActivity {
    /** 新闻类型列表适配器 */
    private NewsTypeAdapter ntAdapter;
    
    /** 新闻类型 */
    private List<NewsType> newsTypes = new ArrayList<>();

    /**
     * Status values carried in msg.arg1.
     */
    private static final int ERR                       = 0;
    private static final int ERR_NET                   = -1;
    private static final int OK                        = 1;

    /**
     * Reply kinds carried in msg.what, used to route each reply in the handler.
     */
    public static final int HANDLE_NEWS_TYPES          = 1;
    public static final int HANDLE_SUBSCRIBE_NEWS_TYPE = 2;

    private MainWebService webService;

    // 网络请求结果处理
    private Handler handler = new WebServiceHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_NEWS_TYPES:
                    absType(msg);
                    break;
                case HANDLE_SUBSCRIBE_NEWS_TYPE:
                    doSubscribe(msg);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void init() {
        initDate();
        initTitle();
        initTypes();
    }
    
    private void initDate() {

        // Created before the adapter because the adapter is constructed with it.
        webService = new MainWebService(handler);

        ListView lvNewsColumn = (ListView) findViewById(R.id.lvNewsColumn);
        ntAdapter = new NewsTypeAdapter(this, newsTypes, webService);
        lvNewsColumn.setAdapter(ntAdapter);
    }


    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
    
        tvTitle.setText("推荐定制");
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    

    /**
     * 从服务器获取新闻类型
     */
    private void initTypes() {

        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                webService.getNewsTypes();
            }
        });
    }
    
    /**
     * 从服务器获取新闻类型后的处理
     *
     */
    private void absType(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case OK: // 服务器连接成功
                try {
                    // Each entry's NewTypeID is mapped to a NewsType through getByID, and its
                    // IsSubscribe value becomes that type's selected state.
                    JSONArray jsonTypes = (JSONArray) ((JSONObject) msg.obj).get(
                            "CustomNewsColumns");
                    String NT_ID = "NewTypeID";    // 新闻类型ID
                    String IS_SUBSCRIBE = "IsSubscribe";  // 是否订阅
                    int len = jsonTypes.length();
                    // Parsed into a local list first; the shown list is replaced only once every
                    // entry has been read.
                    List<NewsType> parsed = new ArrayList<>();

                    for (int i = 0; i < len; i++) {
                        JSONObject obj = (JSONObject) jsonTypes.get(i);
                        int id = obj.getInt(NT_ID);
                        NewsType type = NewsType.getByID(id);
                        boolean isSelect = obj.getBoolean(IS_SUBSCRIBE);
                        type.setSelect(isSelect);

                        parsed.add(type);
                    }
                    newsTypes.clear();
                    newsTypes.addAll(parsed);
                    ntAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 0 is shown as a server error; any other value except 1, such as -1, is shown as a
            // network error.
            case ERR:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }


    /**
     * 设置订阅/退订栏目
     *
     */
    public void doSubscribe(Message msg) {

        String info = "";
        switch (msg.arg1) {
            case OK: // 服务器连接成功
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    int status = obj.getInt("Status");
                    // 2 and -2 show the unsubscribe message, 1 and -1 the subscribe message, and
                    // -3 the offline message. Any other status shows no toast.
                    switch (status) {
                        case 2:
                        case -2:
                            info = "退订成功";
                            break;
                        case 1:
                        case -1:
                            info = "订阅成功";
                            break;
                        case -3:
                            info = "该板块已下线";
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case ERR:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }

        // 刷新本页
        initTypes();

        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }
}
