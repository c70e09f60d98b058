/*
 * Shows the news items of one column as a recycler list fed by the PullDownNewsList call of the
 * news service, and opens the detail page when an item is tapped. onCreate first passes the
 * endpoint, method, paging key and list key to the inherited list machinery through init. It then
 * runs setup, which reads the column passed in the intent, sets the request properties and
 * installs the row adapter. Fetched JSON objects are turned into News by json2Obj, and the
 * inherited listData is what the adapter renders and the click handler indexes.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonRecyclerAdapter;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.model.NewsColumn;

import org.json.JSONObject;

/**
 * 新闻资讯列表页
 */
public class NewsListActivity extends TZCommonRecyclerListActivity<News> {


    /**
     * Timeout handed to the inherited init for every request of this list.
     */
    private static final int TIME_OUT                               = 10000;
    private NewsColumn                                              newsColumn = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service configuration is set before setup adds the request properties and the
        // adapter.
        init();
        setup();
    }

    /**
     * 初始化
     */
    private void init() {
        String URL = WebService.getWebServiceUrl() + "NewsService.asmx";
        String XMLNs = "http://tempuri.org/";
        String METHOD = "PullDownNewsList";

        String SKIP_NUM_KEY = "SkipNumber";
        String LIST_KEY = "NewsList";

        // The take-count key is null here, whereas the personalised list passes TakeNumber, so
        // only SkipNumber is named as a paging key.
        init(
                URL,
                XMLNs,
                METHOD,
                SKIP_NUM_KEY,
                null,
                LIST_KEY,
                TIME_OUT);
    }


    private void setup() {
        // Must run first: the title and the NCID property on the next lines both read newsColumn,
        // so the NewsColumn extra has to be present.
        initIntent();
        setTitle(newsColumn.getTitle(), "返回", "刷新");
        ArrayMap<String, Object> propertyMap = new ArrayMap<>();
        propertyMap.put("NCID", newsColumn.getId());
        propertyMap.put("LastTime", 0);
        setWebServicePropertys(propertyMap);

        adapter = new TZCommonRecyclerAdapter<News>(R.layout.item_news, listData) {
            @Override
            protected void convert(BaseViewHolder holder, News news) {


                // Type 0 shows the content text and hides the picture; any other type hides the
                // content and shows the picture instead.
                if (news.getType() == 0) {// 无图
                    holder.setText(R.id.tvTitle, news.getTitle())
                            .setText(R.id.tvTime, news.getUpdateTimeStr())
                            .setText(R.id.tvContent, news.getContent())
                            .setVisible(R.id.tvContent, true)
                            .setVisible(R.id.ivPic, false);
                } else {// 有图
                    holder.setText(R.id.tvTitle, news.getTitle())
                            .setText(R.id.tvTime, news.getUpdateTimeStr())
                            .setVisible(R.id.tvContent, false)
                            .setVisible(R.id.ivPic, true);

                    // The picture URL is the service picture base followed by the first entry of
                    // getPaths; pic_loading is shown if loading fails.
                    Glide.with(NewsListActivity.this)
                            .load(WebService.getPicUrl() + news.getPaths().get(0))
                            .error(R.drawable.pic_loading)
                            .into((ImageView) holder.getConvertView().findViewById(R.id.ivPic));
                }
            }
        };
        setAdapter(adapter);
    }

    @Override
    protected News json2Obj(JSONObject json) {
        return new News(json);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes listData directly.
        bundle.putSerializable("News", listData.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 接收父界面的数据
     */
    private void initIntent() {
        newsColumn = (NewsColumn) getIntent().getSerializableExtra("NewsColumn");
    }
}
