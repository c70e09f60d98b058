/*
 * Builds a home screen as one RecyclerView driven by vlayout's DelegateAdapter, with up to four
 * stacked sections: an ad banner, a four-cell shortcut grid, a two-cell quick entry shown only
 * when the stored street ID is 1, and a two-column grid of fixed news columns. Network requests
 * run on ThreadTool workers through web-service objects that all share one Handler. That handler
 * routes each reply by msg.what to a parser, which fills the shared lists (adItems and adNews,
 * fixedNewsColumns, recommends) and then refreshes the matching view. The banner and column
 * sections read those lists at bind time, so data that arrives before or after binding still shows
 * up. Clicks open list, detail, patrol or web pages, passing a NewsColumn or News in a Bundle.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.transform.ZoomOutSlideTransformer;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.HomePageColumnAdapter;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.AdvertisementWebService;
import com.taltator.mqedt.control.DatabaseHelper;
import com.taltator.mqedt.control.FixedNewsColumnWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.MainWebService;
import com.taltator.mqedt.control.ScoreMessageWebService;
import com.taltator.mqedt.control.SignInWebService;
import com.taltator.mqedt.control.VersionHandler;
import com.taltator.mqedt.control.VersionWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Advertisement;
import com.taltator.mqedt.model.FixedNewsColumn;
import com.taltator.mqedt.model.GVItem;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.util.ADImageBanner;
import com.taltator.mqedt.util.ADItem;
import com.taltator.mqedt.util.SaveStreetID;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the item-click and scroll listener for a list. onItemClick opens the detail page
 * for the tapped News; both scroll callbacks have empty bodies.
 */
public class NewsFragment2 extends ICCFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**分发各网络请求的返回结果，并统一提示异常*/
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_AD:
                    getAdvertisements(msg);
                    break;
                case HANDLE_SIGNIN:
                    getSignIn(msg);
                    break;
                case HANDLE_COLUMN:
                    getFixedNewsColumns(msg);
                    break;
                case HANDLE_MESSAGE:
                    // arg1 carries the count here, not a status.
                    setMessageNum(msg.arg1);
                    // Returning here skips the status check below. Without it, a count of 0 would
                    // show the server error toast and a count of -1 the network error toast.
                    return;
                case HANDLE_RECOMMEND:
                    // getNewsListNext reads arg2 as the skip value. A reply with arg2 0 replaces
                    // the recommend list; any other value appends to it.
                    getNewsListNext(msg);
                    break;
                // This only relays the event as a "com.taltator.mqedt.MLOAD" broadcast. The fragment
                // does not handle it itself.
                case HANDLE_BROADCAST: {
                    Intent intent = new Intent("com.taltator.mqedt.MLOAD");
                    activity.sendBroadcast(intent);
                    break;
                }
                default:
                    break;
            }
            // After the branch for msg.what, every other message also gets a status check on
            // arg1. OK (1) shows nothing, ERR (0) shows the server error toast, and any other value
            // shows the network error toast.
            String info = "";
            switch (msg.arg1) {
                case ERR:
                    info = "服务器异常！\n请稍后重新尝试";
                    break;
                case OK:
                    break;
                default:
                    info = "网络异常！\n请稍后重新尝试";
                    break;
            }
            if (!info.equals("")) {
                TZToastTool.essential(info);
            }
        }
    };
    /**
     * Root view inflated in onCreateView; inits looks up the RecyclerView inside it, so it must be
     * set before inits runs.
     */
    private View view;

    /**请求成功*/
    private static final int OK = 1;
    /**服务器异常*/
    private static final int ERR = 0;
    /**网络异常*/
    private static final int ERR_NET = -1;
    /**睡眠时间*/
    private static final int SLEEP_TIME = 3000;
    /**是否检查版本更新*/
    private static boolean CHECK_VERSION = true;
    /**消息数量*/
    private int msgCount = 0;
    /**用于获取网络数据*/
    private MainWebService webService;
    /**广告滚动页面*/
    private ADImageBanner adiNewsBanner;
    /**广告列表数据*/
    private List<ADItem> adItems = new ArrayList<ADItem>();
    /**固定栏目列表数据*/
    private ArrayList<FixedNewsColumn> fixedNewsColumns = new ArrayList<FixedNewsColumn>();
    /**推荐列表数据*/
    private List<News> recommends = new ArrayList<News>();
    /**广告对应的新闻数据*/
    private List<News> adNews = new ArrayList<News>();
    /**ListView适配器*/
    private TZCommonAdapter<News> nAdapter;
    /**消息变化广播*/
    private BroadcastReceiver mReceiver;
    /**Activity*/
    private Activity activity;
    /**固定栏目GridView*/
    private GridView fixedNewsColumnGridView;
    /**GridView适配器*/
    private HomePageColumnAdapter fixedNewsColumnAdapter;
    /**处理签到返回值*/
    public static final int HANDLE_SIGNIN = 2;
    /**获取广告数据*/
    public static final int HANDLE_AD = 1;
    /**获取栏目数据*/
    public static final int HANDLE_COLUMN = 3;
    /**处理消息*/
    public static final int HANDLE_MESSAGE = 4;
    /**处理推荐*/
    public static final int HANDLE_RECOMMEND = 5;
    /**处理广播*/
    public static final int HANDLE_BROADCAST = 7;
    /**处理新闻栏目返回值*/
    public static final int HANDLE_NEWS_COLUMNS = 9;
    /**
     * Read once, when the fragment is constructed. It decides whether the quick entry section
     * exists, whether the grid's third cell reads and acts as patrol, and which column IDs
     * getActAndPhoneId picks.
     */
    private int streetID = SaveStreetID.getInstence().loadStreetID();
    private SignInWebService signInWebService;
    private AdvertisementWebService advertisementWebService;
    private FixedNewsColumnWebService fixedNewsColumnWebService;
    private TextView tvMyMessage;
    /**
     * actID and phoneID stay 0 when streetID is not one of the cases in getActAndPhoneId.
     */
    private int actID = 0;
    private int phoneID = 0;
    private final int WITHOUT_PHOTO = 0;
    private final int WITH_PHOTO = 1;
    /**布局方式*/
    private boolean BANNER_LAYOUT = true, GRID_LAYOUT = true, QUICK_ENTRY = false, NEWS_COLUMNS = true;
    private ListView lvNewsList;

    /**
     * Inflating with a null parent means the root's layout_* attributes from the XML are not
     * applied. The lint warning for that is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recycle, null);
        // inits needs the inflated view, so it must come after the inflate call.
        inits();
        return view;
    }

    /**
     * The order matters here. activity is set first because the click listeners use it. Each web
     * service is assigned before the init call that starts a worker using it. QUICK_ENTRY is
     * decided before the section list is built. Replies are handled on the handler's Looper, so
     * when that is the thread running inits, they cannot be processed until inits returns, by
     * which time delegateAdapter exists.
     */
    private void inits() {
        activity = getActivity();
        //初始化联网Web服务
        webService = new MainWebService(handler);
        signInWebService = new SignInWebService(handler);
        advertisementWebService = new AdvertisementWebService(handler);
        fixedNewsColumnWebService = new FixedNewsColumnWebService(handler);
        initAdvertisement();
        initFixedNewsColumns();
        getActAndPhoneId();
        // QUICK_ENTRY must be true before the section list is built below, because the quick entry
        // section is added only when the flag is set.
        if (streetID == 1) {
            QUICK_ENTRY = true;
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.main_view);
        // VirtualLayoutManager lets each section below place its own items through its
        // LayoutHelper, all inside this single RecyclerView.
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        //设置回收复用池大小，（如果一屏内相同类型的 view 个数比较多，需要增大 poolSize）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Only view type 0 gets the larger pool. The banner, the grid and the quick entry report
        // types 1, 2 and 3, while the news columns keep RecyclerView's default type 0.
        viewPool.setMaxRecycledViews(0, 20);

        // 设置是否需要直接处理 ViewHolder 的预布局
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // The order of this list fixes both the on-screen order of the sections and their indexes.
        // getFixedNewsColumns relies on the news column section being added last.
        final List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        if (BANNER_LAYOUT) {
            //布局1
            adapters.add(new SubAdapter(getActivity(), new LinearLayoutHelper(), 1) {
                // The banner row has a count of 1. When its holder is recycled, the pager's
                // adapter is cleared, but only if the item's root view is itself a ViewPager.
                @Override
                public void onViewRecycled(MainViewHolder holder) {
                    if (holder.itemView instanceof ViewPager) {
                        ((ViewPager) holder.itemView).setAdapter(null);
                    }
                }

                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Uses recycle_banner instead of the base item layout, so SubAdapter's default
                    // bind, which applies the 300px params, never runs for this section.
                    return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.recycle_banner, parent, false));
                }

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    // The banner widget is only captured when this row is bound. Ads that arrived
                    // before are handed to it here; until then getAdvertisements only keeps them.
                    adiNewsBanner = (ADImageBanner) holder.itemView.findViewById(R.id.adiNewsBanner);
                    if (!adItems.isEmpty()) setAdData();
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                }

                @Override
                public int getItemViewType(int position) {
                    // Type 1 keeps the banner holder apart from the other sections' holders when
                    // views are recycled.
                    return 1;
                }
            });
        }
        if (GRID_LAYOUT) {
            //布局3
            GridLayoutHelper helper = new GridLayoutHelper(4);
            helper.setMargin(15, 20, 10, 20);
            adapters.add(new SubAdapter(getActivity(), helper, 4) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.recycle_grid_item, parent, false));
                }

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    ImageView iv = (ImageView) holder.itemView.findViewById(R.id.ivNewsPic);
                    TextView tv = (TextView) holder.itemView.findViewById(R.id.tvNewsTitle);
                    // Position 0 keeps the image and text from recycle_grid_item. Positions 1 to 3
                    // are filled here, and for street 1 the third cell is relabeled "巡防".
                    if (position == 1) {
                        iv.setImageResource(R.drawable.ico_news_score);
                        tv.setText("积分");
                    } else if (position == 2) {
                        iv.setImageResource(R.drawable.ico_news_activity);
                        tv.setText("活动");
                        if (streetID == 1) {
                            tv.setText("巡防");
                        }
                    } else if (position == 3) {
                        iv.setImageResource(R.drawable.ico_news_phone);
                        tv.setText("电话");
                    }
                    // A new listener is set on every bind. It captures the bound position, so a
                    // click acts on the cell the holder was last bound to.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position == 0) {
                                //签到
                                initSignIn(Launcher.getNowUser().getUserID());
                            } else if (position == 1) {
                                //积分查看
                                ScoreMessageWebService.create(getActivity());
                                ThreadTool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ScoreMessageWebService.getInstance().getScoreMessage(Launcher.getNowUser().getUserID());
                                    }
                                });
                            } else if (position == 2) {
                                //活动
                                if (streetID == 1) {
                                    // Patrol needs a logged-in user, so guests get only a toast.
                                    // Other streets open the column list for actID, with no login
                                    // check.
                                    if (Launcher.isGuest()) {
                                        TZToastTool.essential("您还未登录，请先登录！");
                                    } else {
                                        //巡防
                                        Intent intent = new Intent(getActivity(), PatrolActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    //普通活动
                                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("NewsColumn", new NewsColumn(actID, "推荐活动"));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else if (position == 3) {
                                //电话
                                //普通新闻列表
                                Intent intent = new Intent(activity, NewsListActivity.class);
                                Bundle bundle = new Bundle();
                                // Opens the list for phoneID. For street 35, for example, that is
                                // column 90.
                                bundle.putSerializable("NewsColumn", new NewsColumn(phoneID, "便民电话"));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                }

                @Override
                public int getItemViewType(int position) {
                    return 2;
                }
            });
        }

        if (QUICK_ENTRY) {
            //布局2
            GridLayoutHelper helper = new GridLayoutHelper(2);
            helper.setMargin(15, 0, 15, 0);
            adapters.add(new SubAdapter(getActivity(), helper, 2) {
                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.recycle_quick_entry, parent, false));
                }

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    FrameLayout frameLayout = (FrameLayout) holder.itemView.findViewById(R.id.quick_entry_event);
                    // Only position 1 swaps in the bg_quick_entry_yq background; position 0 keeps
                    // the layout's own background.
                    if (position == 1) {
                        frameLayout.setBackground(getResources().getDrawable(R.drawable.bg_quick_entry_yq));
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position == 0) {
                                // 自己的活动
                                if (Launcher.isGuest()) {
                                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                                } else {
                                    Intent intent = new Intent(activity, MyEventActivity.class);
                                    startActivity(intent);
                                }
                            } else if (position == 1) {
                                // 直播间
                                Intent intent = new Intent(activity, HtmlDetailActivity.class);
                                intent.putExtra("isShare", false);
                                intent.putExtra("title", "舆情直播间");
                                // The page URL is the server's getYqUrl() with the user ID
                                // appended as text. For user 42, that is getYqUrl() + "42". This
                                // branch has no guest check.
                                intent.putExtra("URL", WebService.server.getYqUrl().concat(Integer.toString(Launcher.getNowUser().getUserID())));
                                startActivity(intent);
                            }
                        }
                    });
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                }

                @Override
                public int getItemViewType(int position) {
                    return 3;
                }
            });
        }

        if (NEWS_COLUMNS) {
            //布局4
            GridLayoutHelper helper = new GridLayoutHelper(2);
            // Two columns with no margins, so the column cards fill the full width.
            helper.setMargin(0, 0, 0, 0);
            // The row count follows fixedNewsColumns, which fills in once the columns arrive.
            adapters.add(new SubAdapter(getActivity(), helper, fixedNewsColumns.size()) {
                @Override
                public int getItemCount() {
                    return fixedNewsColumns.size();
                }

                @Override
                public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MainViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_fixed_news_column, parent, false));
                }

                @Override
                public void onBindViewHolder(MainViewHolder holder, int position) {
                    ImageView image = (ImageView) holder.itemView.findViewById(R.id.image);
                    TextView title = (TextView) holder.itemView.findViewById(R.id.tvName);
                    TextView description = (TextView) holder.itemView.findViewById(R.id.tvDescription);
                    // Items are read as GVItem, so any object stored in fixedNewsColumns must also
                    // be usable as a GVItem.
                    GVItem column = fixedNewsColumns.get(position);
                    title.setText(column.getTitle());
                    description.setText(column.getDescription());
                    // A resource ID other than -1 means a bundled drawable. Otherwise the
                    // attachment path is loaded through cacheImg. With a null path, the ImageView
                    // is left unchanged.
                    if (column.getResID() != -1) {
                        image.setImageResource(column.getResID());
                    } else {
                        String imgePath = column.getAttachPath();
                        if (imgePath != null) {
                            cacheImg(image, imgePath);
                        }
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list is read again at click time, so the click opens whatever
                            // column sits at this index when tapped, not the one that was bound.
                            GVItem column = fixedNewsColumns.get(position);
                            NewsColumn news = new NewsColumn(column.getId(), column.getTitle());
                            Intent intent = new Intent(activity, NewsListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("NewsColumn", news);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                }

                @Override
                protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
                }
            });
        }

        // The sections are registered in list order. DelegateAdapter then maps its global
        // positions onto each section's local positions.
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * 对非本地的图片或路径相同的图片进行缓存
     *
     * @param iv      图片控件
     * @param imgPath 图片路径
     */
    public void cacheImg(ImageView iv, String imgPath) {
        // Windows-style separators become URL slashes and the path is prefixed with the picture
        // host. For example, "up\\a.jpg" becomes getPicUrl() + "up/a.jpg".
        // Loads are resized to 300x180 before caching. Failures show pic_loading.
        Glide.with(getActivity())
                .load(WebService.getPicUrl() + imgPath.replace("\\", "/"))
                .error(R.drawable.pic_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存全尺寸
                .override(300, 180)  //手动设置缓存图片大小
                .into(iv);
    }

    /**
     * Copies the current heights of llNewsColumns and llRecommendList onto the grid and list
     * views. getHeight returns 0 until layout has run, so calling this earlier sets both heights
     * to 0.
     */
    private void fixedListView(View view) {
        ViewGroup.LayoutParams params = fixedNewsColumnGridView.getLayoutParams();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.llNewsColumns);
        params.height = layout.getHeight();
        fixedNewsColumnGridView.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = lvNewsList.getLayoutParams();
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.llRecommendList);
        params2.height = layout2.getHeight();
        lvNewsList.setLayoutParams(params2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set in inits. getFixedNewsColumns reaches the column section through it by index.
     */
    DelegateAdapter delegateAdapter;

    /**
     * A generic section: a LayoutHelper, a fixed item count and default item params. Its default
     * create and bind inflate R.layout.item and apply a full-width, 300px-high layout. Every
     * section built in inits overrides both onCreateViewHolder and onBindViewHolder, so these
     * defaults are not applied to them.
     */
    static class SubAdapter extends DelegateAdapter.Adapter<MainViewHolder> {

        private Context mContext;

        private int mCount = 0;

        private LayoutHelper mLayoutHelper;

        private VirtualLayoutManager.LayoutParams mLayoutParams;

        public SubAdapter(Context context, LayoutHelper layoutHelper, int count) {
            // Defaults to MATCH_PARENT width and a height of 300 pixels.
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        public SubAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.mCount = count;
            this.mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item, parent, false));
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // Each item gets its own copy of mLayoutParams, so changing one view's params does not
            // affect the others.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        }

        @Override
        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(Integer.toString(offsetTotal));
        }

        @Override
        public int getItemCount() {
            // mCount is fixed at construction. Only the news column section reads a live size
            // instead.
            return mCount;
        }
    }

    /**
     * The counters are static, so they are shared by all holders of every fragment instance.
     * createdTimes only grows; existing rises in the constructor and falls when the garbage
     * collector finalizes a holder.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder {

        public static volatile int existing = 0;

        public static int createdTimes = 0;

        public MainViewHolder(View itemView) {
            super(itemView);
            ++createdTimes;
            ++existing;
        }

        @Override
        protected void finalize() throws Throwable {
            --existing;
            super.finalize();
        }
    }

    /**
     * Maps each listed street to an activity column and a phone column, where every phone ID is
     * one less than its activity ID. Street 37, for example, gives 173 and 172. Any other street
     * leaves both IDs at 0.
     */
    private void getActAndPhoneId() {
        switch (streetID) {
            case 1:
                actID = 48;
                phoneID = 47;
                break;
            case 35:
                actID = 91;
                phoneID = 90;
                break;
            case 36:
                actID = 132;
                phoneID = 131;
                break;
            case 37:
                actID = 173;
                phoneID = 172;
                break;
            case 38:
                actID = 214;
                phoneID = 213;
                break;
            case 39:
                actID = 255;
                phoneID = 254;
                break;
        }
    }

    /**
     * Requests the fixed columns again. The reply replaces fixedNewsColumns and refreshes the
     * grid.
     */
    private void initData() {
        initFixedNewsColumns();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 初始化广告列表
     */
    private void initAdvertisement() {
        // Runs the ad request on a ThreadTool worker so the network call stays off the UI thread.
        // The service was built with handler, which is how its results reach this fragment.
        ThreadTool.execute(new Thread() {
            @Override
            public void run() {
                advertisementWebService.getNewsAdvertisements(1);
            }
        });
    }

    /**
     * 签到
     */
    private void initSignIn(final int userID) {
        // userID is final so the worker's run method can read it after this method returns.
        ThreadTool.execute(new Thread() {
            @Override
            public void run() {
                signInWebService.getSignIn(userID);
            }
        });
    }

    /**
     * 初始化固定栏目列表
     */
    private void initFixedNewsColumns() {
        ThreadTool.execute(new Thread() {
            @Override
            public void run() {
                fixedNewsColumnWebService.getFixedNewsColumn();
            }
        });
    }

    /**
     * 初始化推荐列表
     */
    private void initRecommends() {
        // Requests recommends on a worker. The skip value in the reply's arg2 decides whether
        // setNewsList replaces or appends.
        ThreadTool.execute(new Thread() {
            @Override
            public void run() {
                webService.getRecommends(0, 5);
            }
        });
    }

    @Override
    public void onDestroy() {
        // mReceiver is set only in initBroadcast, so this check avoids unregistering a receiver
        // that was never registered.
        if (mReceiver != null) {
            activity.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * 消息变化广播
     */
    private void initBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "num" extra counts as 0, which hides the badge in setMessageNum.
                msgCount = intent.getIntExtra("num", 0);
                setMessageNum(msgCount);
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.taltator.mqedt.MSGNUM");
        // Registered on the activity, so onDestroy must unregister it from that same activity.
        activity.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 设置列表数据
     *
     * @param skip    跳过数量
     * @param newsArr 新闻列表
     */
    protected void setNewsList(int skip, List<News> newsArr) {
        // A skip of 0 replaces the whole list. Any other skip appends only items that recommends
        // does not already contain, as judged by News.equals. With recommends [A, B] and newsArr
        // [B, C] at skip 5, the result is [A, B, C].
        if (skip == 0)
            recommends.clear();
        if (skip == 0)
            recommends.addAll(newsArr);
        else
            for (News t : newsArr) {
                if (!recommends.contains(t))
                    recommends.add(t);
            }
        // The adapter holds recommends, so it is told to redraw after the list changes.
        nAdapter.notifyDataSetChanged();
    }

    /**
     * 设置消息数量
     *
     * @param num 消息数量，超过99时显示99
     */
    public void setMessageNum(int num) {
        // A count of 0 hides the badge but keeps its space, since it uses INVISIBLE. Larger counts
        // are capped for display; 150, for example, is shown as "99".
        msgCount = num;
        System.err.println("MessageNum:" + num);
        if (msgCount == 0) {
            tvMyMessage.setVisibility(View.INVISIBLE);
        } else {
            tvMyMessage.setVisibility(View.VISIBLE);
            if (msgCount > 99) {
                msgCount = 99;
            }
            tvMyMessage.setText(String.format("%d", msgCount));
        }
    }

    /**
     * 获取广告列表
     *
     * @param msg 状态值
     */
    private void getAdvertisements(Message msg) {
        // Only arg1 OK is parsed here; the handler shows the toast for other statuses. A JSON
        // error is only printed, and the lists keep their previous contents.
        String info = "";
        switch (msg.arg1) {
            case OK:
                try {
                    JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("Advertisements");
                    int adSize = jsonList.length();
                    // An empty reply hides the banner, if it is bound, and the break leaves the
                    // switch before the clear. adItems and adNews then keep whatever the previous
                    // reply put there.
                    if (adSize == 0) {
                        if (adiNewsBanner != null) adiNewsBanner.setVisibility(View.GONE);
                        break;
                    }
                    adItems.clear();
                    adNews.clear();
                    // adNews and adItems are filled in step, so banner page i opens adNews.get(i)
                    // in setAdData's click listener.
                    for (int i = 0; i < adSize; i++) {
                        Advertisement advertisement = new Advertisement(jsonList.getJSONObject(i));
                        adNews.add(new News(advertisement.getNewsTitle(), advertisement.getNewsURL()));
                        String imgePath = advertisement.getAdPicURL();
                        // The picture URL is the server's getPicUrl() prefix followed by the ad's
                        // picture path.
                        adItems.add(new ADItem(advertisement.getNewsTitle(), WebService.getPicUrl() + imgePath));
                    }
                    // If the banner row has not been bound yet, the data waits in adItems and is
                    // applied when the row binds.
                    if (adiNewsBanner != null) setAdData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * Needs adiNewsBanner to be set, and both callers check it first. It hands adItems to the
     * banner, sets the paging animations and starts auto-scrolling.
     */
    private void setAdData() {
        adiNewsBanner.setSelectAnimClass(ZoomInEnter.class)//
                .setSource(adItems)//
                .setSelectAnimClass(RotateEnter.class)//
                .setUnselectAnimClass(NoAnimExist.class)//
                .setTransformerClass(ZoomOutSlideTransformer.class)
                .startScroll();
        // Each call replaces the listener. The click index is used directly in adNews, which lines
        // up with adItems.
        adiNewsBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("News", adNews.get(position));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 获取签到结果
     *
     * @param msg 状态值
     */
    private void getSignIn(Message msg) {
        // For a parsed reply, Status 1 means success, -1 means the user already signed in today
        // and -2 means the user is not registered. Any other Status shows no toast.
        String info = "";
        switch (msg.arg1) {
            case OK:
                try {
                    int status = ((JSONObject) msg.obj).getInt("Status");
                    switch (status) {
                        case 1:
                            info = "恭喜您，签到成功！";
                            break;
                        case -1:
                            info = "谢谢您，今天已经签到，不能重复签到！";
                            break;
                        case -2:
                            info = "对不起，请先到首页注册！";
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * 获取固定栏目列表
     *
     * @param msg 状态值
     */
    private void getFixedNewsColumns(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case OK:
                try {
                    JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("FixedNewsColumns");
                    int size = jsonList.length();
                    // The list is cleared before it is refilled, so each reply replaces the grid
                    // instead of adding to it.
                    fixedNewsColumns.clear();
                    for (int i = 0; i < size; i++) {
                        FixedNewsColumn fixedNewsColumn = new FixedNewsColumn(jsonList.getJSONObject(i));
                        fixedNewsColumns.add(fixedNewsColumn);
                        // Each column ID is also added to the shared
                        // DatabaseHelper.NEWS_COLUMN_EXCLUDE_IDS, which this method never clears.
                        DatabaseHelper.NEWS_COLUMN_EXCLUDE_IDS.add(fixedNewsColumn.getId());
                    }
                    // The column grid, the last section, tells the delegate to recount and refresh
                    // every section.
                    delegateAdapter.findAdapterByIndex(delegateAdapter.getAdaptersCount() - 1).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * 获取更多列表
     *
     * @param msg 状态值
     */
    private void getNewsListNext(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case OK:
                try {
                    // Duplicates inside one reply are dropped by News.equals before setNewsList
                    // merges the result with the existing list.
                    JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("News");
                    int size = jsonList.length();
                    List<News> newses = new ArrayList<News>();
                    for (int i = 0; i < size; i++) {
                        News news = new News(jsonList.getJSONObject(i));
                        if (!newses.contains(news)) {
                            newses.add(news);
                        }
                    }
                    setNewsList(msg.arg2, newses);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    public void versionCheck() {
        // VersionHandler is built with the activity on the calling thread. Only the update request
        // itself runs on the worker.
        final VersionHandler vhandler = new VersionHandler(getActivity());
        ThreadTool.execute(new Runnable() {

            @Override
            public void run() {
                VersionWebService uws = new VersionWebService(vhandler);
                uws.update();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        // Assumes every item in the clicked list's adapter is a News, since the cast would fail
        // otherwise.
        bundle.putSerializable("News", (News) parent.getAdapter().getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens a column list the same way as the news column cards, but reads the column from the
     * AdapterView's adapter. That adapter must hold FixedNewsColumn items.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FixedNewsColumn fixed = (FixedNewsColumn) parent.getAdapter().getItem(position);
            NewsColumn news = new NewsColumn(fixed.getId(), fixed.getTitle());
            Intent intent = new Intent(activity, NewsListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("NewsColumn", news);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

    }

}
