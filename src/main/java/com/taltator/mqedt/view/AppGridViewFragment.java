/*
 * Builds a home screen with three parts: an advertisement banner, a news list, and a sectioned
 * grid of app icons whose entries depend on the current user's flags and the saved street ID.
 * Network calls run on ThreadTool background threads through web service objects, each built with
 * one of two Handlers. Replies are handled by those Handlers: handler fills the banner and the
 * news list, and circleHandler opens a page once a circle has loaded. Tapping an icon runs
 * itemClicked, which builds an Intent in the shared intent field, adds a title and URL for web
 * pages, and either starts it at once or leaves it for circleHandler. init must run after the
 * layout is inflated, because every view lookup goes through the view field.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.transform.ZoomOutSlideTransformer;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SectionedExpandableLayoutHelper;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.bmfw.BMFWActivity;
import com.taltator.mqedt.communityService.ServiceAppListActivity;
import com.taltator.mqedt.control.AdvertisementWebService;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.GPSLauncher;
import com.taltator.mqedt.control.ItemClickListener;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.MainWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.loverelay.TaskMainActivity;
import com.taltator.mqedt.model.Advertisement;
import com.taltator.mqedt.model.AppIco;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.model.ICCServer;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.ADImageBanner;
import com.taltator.mqedt.util.ADItem;
import com.taltator.mqedt.util.GPSTools;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.zmxf.ZMXFActivity;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGridViewFragment extends ICCFragment implements AdapterView.OnItemClickListener,
        ItemClickListener {

    /**
     * Result codes read from msg.arg1 by every reply handler; OK is also the msg.what that handler
     * routes to getAdvertisements.
     */
    private static final int ERR         = 0;

    private static final int OK          = 1;

    private static final int ERR_NET     = -1;

    private static final int SLEEPTIME   = 3000;

    /**
     * Banner fed from adItems; a tapped position is used as an index into adNews.
     */
    private ADImageBanner adIBanner;

    /**
     * getAdvertisements fills adItems and adNews in one loop, one entry each per advertisement, so
     * index i of both lists describes the same ad.
     */
    private List<ADItem> adItems = new ArrayList<>();

    /**
     * Backing list of the news adapter; it is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing it.
     */
    private List<News> newses = new ArrayList<>();

    private List<News> adNews = new ArrayList<>();

    private ListView lvNews;

    /**微服务*/
    private MainWebService webService;

    private CircleWebService circleWebService;

    private View view;

    /**
     * Read once when the fragment object is constructed, so Launcher must already hold a user
     * then; URLs built from this field do not reflect a later change of user.
     */
    private int userID = Launcher.getNowUser().getUserID();

    /**
     * Also read once at construction; initApp and getNewscolumnID use this cached value rather
     * than loading it again.
     */
    private int streetID = SaveStreetID.getInstence().loadStreetID();

    /**
     * Street IDs compared against streetID to add or hide icons and to choose the news column.
     */
    private static final int STREER_WANGJIANG = 1;

    private static final int STREET_QINGBO = 35;

    private static final int STREET_HUBIN = 36;

    private static final int STREET_XIAOYING = 37;

    /**
     * Intent for the last tapped icon; itemClicked sets it and circleHandler reads it later, so a
     * second tap before the circle reply arrives replaces the intent that reply will start.
     */
    Intent intent;

    private RecyclerView rvApp;

    public static final int GRID_SPAN_COUNT = 4;// GridView每行显示4个item,这里填写4，就需写到GridLayoutManager里面去了
    /**
     * what-codes for handler, distinct from OK so the three cases in handleMessage never overlap.
     */
    public static final int HANDLE_NEW_ACTIVITY = 10;

    /**
     * isStaff() returns an int; a user counts as staff when it equals this value.
     */
    private static final int ISSTAFF = 1;

    public static final int HANDLE_BROADCAST = 11;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_app, container, false);

        // init looks up child views through the view field, so it must come after inflation.
        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the icon grid on every resume, so icon visibility follows the user's current
        // flags; on first display initApp runs twice, once from init and once here.
        initApp();
    }

    public void init() {
        adIBanner = (ADImageBanner) view.findViewById(R.id.adibanner);
        // Created before initAdvertisement because the background runnable calls it.
        advertisementWebService = new AdvertisementWebService(handler);
        initAdvertisement();

        // The GPS tool is registered globally through GPSLauncher, then initialized with the
        // activity.
        GPSTools gps = new GPSTools(getActivity());
        GPSLauncher.setGPSTools(gps);
        gps.init(getActivity());

        lvNews = (ListView) view.findViewById(R.id.lvNewActivity);
        // The adapter keeps a reference to newses; getNewActivity refills that list and notifies
        // this adapter.
        lvNews.setAdapter(new TZCommonAdapter<News>(getActivity(), newses, R.layout.item_new_activity) {

            @Override
            public void convert(final TZViewHolder holder, final News news, int position) {
                holder.setText(R.id.tvTime, news.getUpdateTimeStr());
                holder.setText(R.id.tvContent, news.getTitle());
                // The image URL is the server's picture base plus the news path; ico_loading_photo
                // is the placeholder.
                holder.setImage(R.id.ivPhoto, WebService.getPicUrl() + news.getPath(),
                        R.drawable.ico_loading_photo);
            }
        });

        lvNews.setOnItemClickListener(this);
        // webService and circleWebService must exist before initNewActivity runs and before any
        // icon is tapped.
        webService = new MainWebService(handler);

        circleWebService = new CircleWebService(circleHandler);

        initNewActivity();

        // The background thread posts HANDLE_BROADCAST to handler, so the broadcast itself is sent
        // from handler.handleMessage after init returns.
        ThreadTool.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HANDLE_BROADCAST;
                handler.sendMessage(msg);
            }
        });

        initApp();
    }

    private void initApp() {
        rvApp = (RecyclerView) view.findViewById(R.id.rvApp);

        // Each AppIco pairs a target Activity class with a name string and an icon; itemClicked
        // switches on the name string ID, so the same class can open different pages.
        SectionedExpandableLayoutHelper mSectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(getActivity(), rvApp,
                this, GRID_SPAN_COUNT);

        // 上城区风景旅游局
        ArrayList<AppIco> allActs = new ArrayList<>();
        allActs.add(new AppIco(HtmlDetailForRedActivity.class, R.string.tv_app_ihongyou, R.drawable.ico_app_ihongyou));
        if (allActs.size() != 0) {
            mSectionedExpandableLayoutHelper.addSection("上城区风景旅游局", allActs);
        }

        // 社区工作
        ArrayList<AppIco> SQGZ = new ArrayList<AppIco>();
        // Example: a staff user on street 1 gets mqzf, jmdsj, sqsw, tzjl, the service list and the
        // two unconditional icons, seven in all, and zsyx makes eight if isZsyxThor is true.
        if (Launcher.getNowUser().isStaff() == ISSTAFF) {
            SQGZ.add(new AppIco(SocialWorkerVisitActivity.class, R.string.tv_app_mqzf, R.drawable.ico_app_visit));
            SQGZ.add(new AppIco(HtmlDetailActivity.class, R.string.tv_app_jmdsj, R.drawable.ico_app_ydsjk));
        }
        if (Launcher.getNowUser().isZsyxThor()) {
            SQGZ.add(new AppIco(HtmlDetailActivity.class, R.string.tv_app_zsyx, R.drawable.ico_app_zsyx));
        }

        if (Launcher.getNowUser().isStaff() == ISSTAFF) {
            SQGZ.add(new AppIco(HtmlDetailActivity.class, R.string.tv_app_sqsw, R.drawable.ico_app_sqsw));
            SQGZ.add(new AppIco(HtmlDetailActivity.class, R.string.tv_app_tzjl, R.drawable.ico_app_tzjl));
        }

        if (streetID == STREER_WANGJIANG) {

            SQGZ.add(new AppIco(ServiceAppListActivity.class, R.string.tv_service_app_name,
                    R.drawable.ico_app_sqfw));
        }
        SQGZ.add(new AppIco(HtmlDetailActivity.class, R.string.tv_app_sjtj, R.drawable.ico_app_sjtj));
        SQGZ.add(new AppIco(HtmlDetailForRedActivity.class, R.string.tv_app_sgjx, R.drawable.ico_app_sgjx));
        // Empty sections are skipped; a non-staff user outside street 1 still gets the two
        // unconditional icons here.
        if (SQGZ.size() != 0) {
            mSectionedExpandableLayoutHelper.addSection("社区工作", SQGZ);
        }

        /** 社区党建*/
        ArrayList<AppIco> SQDJ = new ArrayList<>();
        if (Launcher.getNowUser().isDjzrThor()) {
            SQDJ.add(new AppIco(DJZRActivity.class, R.string.tv_djzr_app_name, R.drawable.ico_app_djzr));
        }
        SQDJ.add(new AppIco(ZMXFActivity.class, R.string.tv_app_zmxf, R.drawable.ico_app_zmxf));
        SQDJ.add(new AppIco(HtmlDetailForRedActivity.class, R.string.tv_app_hszb, R.drawable.ico_app_hszb));
        SQDJ.add(new AppIco(SDXFBindActivity.class, R.string.tv_sdxf_app_name, R.drawable.ico_app_sdxf));
        // The love-relay icon is hidden only for STREET_QINGBO.
        if (streetID != STREET_QINGBO) {
            SQDJ.add(new AppIco(TaskMainActivity.class, R.string.tv_app_love, R.drawable.ico_app_love));
        }

        if (SQDJ.size() != 0) {
            mSectionedExpandableLayoutHelper.addSection("社区党建", SQDJ);
        }
        /** 便民服务  */
        ArrayList<AppIco> BMFW = new ArrayList<AppIco>();
        // Only non-staff users get the reporting icons.
        if (Launcher.getNowUser().isStaff() != ISSTAFF) {
            BMFW.add(new AppIco(BrokeTheNewsActivity.class, R.string.tv_app_wlbl, R.drawable.ico_app_wlbl));
            BMFW.add(new AppIco(HtmlDetailActivity.class, R.string.tv_sgzf_app_name, R.drawable.ico_app_sglf));
        }
        if (streetID == STREET_HUBIN) {
            BMFW.add(new AppIco(HBQYCircleActivity.class, R.string.tv_hbqyq_app_name, R.drawable.ico_app_hbqyq));
            BMFW.add(new AppIco(StudyActivity.class, R.string.tv_xxyh_app_name, R.drawable.ico_app_xxyh));
        }
        BMFW.add(new AppIco(BMFWActivity.class, R.string.tv_app_bmfw, R.drawable.ico_app_bmfw));
        if (streetID == STREER_WANGJIANG) {
            BMFW.add(new AppIco(StoreListActivity.class, R.string.tv_app_discount,
                    R.drawable.ico_app_ttzk));
            BMFW.add(new AppIco(RedeemListActivity.class, R.string.tv_app_redeem,
                    R.drawable.ico_app_jfdh));
        }

        BMFW.add(new AppIco(BrokeTheNewsSlslActivity.class, R.string.tv_app_slsl,
                R.drawable.ico_app_slsl));
        if (BMFW.size() != 0) {
            mSectionedExpandableLayoutHelper.addSection("便民服务", BMFW);
        }

        // One notify after all sections have been added.
        mSectionedExpandableLayoutHelper.notifyDataSetChanged();
    }

    /**
     * Backslashes in the server path become forward slashes before the path is appended to the
     * picture base URL; for example "a\b.jpg" loads base + "a/b.jpg". A failed load shows
     * pic_loading, and the image is requested at 300×180.
     */
    public void cacheImg(ImageView iv, final String imgPath) {
        Glide.with(getActivity())
        .load(WebService.getPicUrl() + imgPath.replace("\\", "/"))
        .error(R.drawable.pic_loading)
        .override(300, 180)
        .into(iv);
    }

    private AdvertisementWebService advertisementWebService;

    private void initAdvertisement() {
        ThreadTool.execute(new Runnable() {

            @Override
            public void run() {
                // Runs the request off the main thread; the reply goes to handler, which the
                // service was built with.
                advertisementWebService.getAppAdvertisements(2);
            }
        });
    }

    private void initNewActivity() {
        ThreadTool.execute(new Runnable() {

            @Override
            public void run() {
                // The column ID is worked out on the background thread from the cached streetID.
                webService.getNewActivity(getNewscolumnID());
            }
        });
    }

    private int newscolumnID = 0;

    /**
     * Maps the cached street ID to a news column ID and stores it in newscolumnID. An unlisted
     * street leaves the field unchanged, so the result stays 0 unless an earlier call set it; for
     * example streetID 36 gives 107.
     */
    private int getNewscolumnID() {

        switch (streetID) {
            case STREER_WANGJIANG:
                newscolumnID = 13; // 望江门
                break;
            case STREET_QINGBO:
                newscolumnID = 66; // 清波街道
                break;
            case STREET_XIAOYING:
                newscolumnID = 148; // 小营
                break;
            case STREET_HUBIN:
                newscolumnID = 107;
                break;
            case 38:
                newscolumnID = 189;
                break;
            case 39:
                newscolumnID = 230;
                break;
            default:
                break;
        }
        return newscolumnID;
    }
    /**
     * Bound to the looper of the thread that constructs the fragment; routes by msg.what: OK to
     * the ad parser, HANDLE_NEW_ACTIVITY to the news parser, HANDLE_BROADCAST to the broadcast.
     */
    @SuppressLint("HandlerLeak")
    private Handler           handler      = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case OK:
                    getAdvertisements(msg); // 获取广告
                    break;
                case HANDLE_NEW_ACTIVITY:
                    getNewActivity(msg);
                    break;
                case HANDLE_BROADCAST:
                    try {
                        // Any exception, including a null getActivity() after the fragment is
                        // detached, is printed instead of thrown.
                        Intent intent = new Intent("com.taltator.mqedt.MLOAD");
                        getActivity().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }

    };

    /**
     * Routes by msg.arg1 only; on OK it reads the "Circle" object from the reply, attaches it to
     * the pending intent and starts it.
     */
    @SuppressLint("HandlerLeak")
    private Handler           circleHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            String info = "";
            switch (msg.arg1) {
                case OK:
                    try {
                        JSONObject jsonObject = ((JSONObject) msg.obj).getJSONObject("Circle");
                        Circle circle = new Circle(jsonObject);
                        // Uses the intent left by the latest itemClicked call, so the title and
                        // URL extras added there are kept.
                        intent.putExtra("circle", circle);
                        // The user may have left the screen before the reply arrived.
                        if (isAdded())
                            startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case ERR:
                    // Only the ERR case sets info, so only a server failure produces a toast.
                    info = "服务器异常！\n请稍后重新尝试";
                    break;

                default:
                    break;
            }

            if (!TextUtils.isEmpty(info))
                TZToastTool.essential(info);
        }

    };

    /**
     * newses is the adapter's backing list. It is cleared and refilled in place, so the adapter
     * keeps the same reference and is told of the change. If parsing fails partway, the entries
     * parsed so far stay.
     */
    public void getNewActivity(Message msg) {
        String info = "";
        // arg1 carries the result code; any value other than OK or ERR is ignored without a
        // message.
        switch (msg.arg1) {
            case OK:
                try {
                    JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("News");
                    int size = jsonList.length();
                    // Cleared only after the "News" array has been found, so a reply without that
                    // key keeps the old list.
                    newses.clear();

                    for (int i = 0; i < size; i++) {
                        News news = new News(jsonList.getJSONObject(i));
                        newses.add(news);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((BaseAdapter) lvNews.getAdapter()).notifyDataSetChanged();

                break;

            case ERR:
                info = "服务器异常！\n请稍后重新尝试";
                break;

            default:
                break;
        }

        if (!TextUtils.isEmpty(info))
            TZToastTool.essential(info);

    }

    private void getAdvertisements(final Message msg) {

        String info = "";
        switch (msg.arg1) {
            case OK:
                try {
                    JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("Advertisements");
                    int adSize = jsonList.length();

                    // An empty ad list hides the banner and returns before clearing, so adItems
                    // and adNews keep their old contents; this method never makes the banner
                    // visible again.
                    if (adSize == 0) {
                        adIBanner.setVisibility(View.GONE);
                        return;
                    }

                    adItems.clear();
                    adNews.clear();
                    Advertisement advertisement;
                    String imgePath;
                    for (int i = 0; i < adSize; ++i) {
                        advertisement = new Advertisement(jsonList.getJSONObject(i));
                        // adNews gets the title and link, and adItems gets the title and full
                        // image URL; for example, with three ads, banner position 2 opens
                        // adNews.get(2).
                        adNews.add(new News(advertisement.getNewsTitle(), advertisement.getNewsURL()));
                        imgePath = advertisement.getAdPicURL();
                        adItems.add(new ADItem(advertisement.getNewsTitle(), WebService.getPicUrl() + imgePath));
                    }

                    // Reached only when every ad parsed; a JSONException skips setAdData and
                    // leaves partly filled lists.
                    setAdData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case ERR:
                info = "服务器异常！\n请稍后重新尝试";
                break;

            default:
                break;
        }

        if (!TextUtils.isEmpty(info))
            TZToastTool.essential(info);
    }

    private void setAdData() {
        // Chained calls set the animations and page transformer, load adItems and start
        // auto-scrolling.
        adIBanner

        .setSelectAnimClass(ZoomInEnter.class)
        .setSource(adItems)
        .setSelectAnimClass(RotateEnter.class)
        .setUnselectAnimClass(NoAnimExist.class)
        .setTransformerClass(ZoomOutSlideTransformer.class).startScroll();

        // The banner position indexes adNews, which depends on both lists being built in the same
        // loop.
        adIBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {

            @Override
            public void onItemClick(final int position) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("News", adNews.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        Bundle bundle = new Bundle();

        // Adapter items are the News objects from newses; News is Serializable, as the
        // putSerializable call in setAdData requires.
        bundle.putSerializable("News", (Serializable) parent.getAdapter().getItem(position));
        intent.putExtras(bundle);

        getActivity().startActivity(intent);
    }

    @Override
    public void itemClicked(final AppIco item) {

        // For an icon with no target class, tv_app_sqsw only shows a toast; any other name throws
        // a RuntimeException carrying the resolved string.
        if (item.getToClass() != null) {
            intent = new Intent(getActivity(), item.getToClass());
        } else {
            if (item.getNameID() == R.string.tv_app_sqsw) {
                TZToastTool.essential("正在努力建设中！");
            } else {
                throw new RuntimeException("未找到该页面:" + getActivity().getResources().getString(item.getNameID()));
            }
            return;
        }

        // Cases that return never reach the final startActivity; cases that break reach it with
        // their extras added.
        switch (item.getNameID()) {
            case R.string.tv_app_jmdsj:
                intent.putExtra("title", getResources().getString(R.string.tv_app_jmdsj));
                intent.putExtra("URL", WebService.server.getVisiServicerUrl().concat(Integer.toString(userID)));
                break;
            case R.string.tv_qb_hysx_app_name:
                intent.putExtra("title", item.getTitle());
                intent.putExtra("URL", "http://wap.partner.example/cms/");
                break;

            case R.string.tv_app_hszb:
                // Guests are stopped here with a toast before any extra is added.
                if (Launcher.isGuest()) {
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                    return;
                }
                intent.putExtra("title", item.getTitle());
                intent.putExtra("URL", ICCServer.local("http://203.0.113.1:48081/coordinate/coordinate/index.html?userID=") + Launcher.getNowUser().getUserID());
                break;
            case R.string.tv_app_ihongyou:
                // Guests are not blocked here; they get userID 0 in the URL.
                int i_userID = 0;
                if (!Launcher.isGuest()) {
                    i_userID = Launcher.getNowUser().getUserID();
                }
                intent.putExtra("title", item.getTitle());
                intent.putExtra("URL", ICCServer.local("http://203.0.113.1:10061/redtour/redtour/index.html?userID=") + i_userID);
                break;

            case R.string.tv_app_sqsw:
                intent.putExtra("title", item.getTitle());
                intent.putExtra("URL", ICCServer.local("http://203.0.113.1:48091/civil/civil-mobile/index.html"));
                intent.putExtra("hasTopbar", false);
                break;
            case R.string.tv_app_tzjl:
                intent.putExtra("title", getResources().getString(R.string.tv_app_tzjl));
                intent.putExtra("URL", WebService.server.getTzjlUrl().concat(Integer.toString(userID)));
                break;
            case R.string.tv_app_zsyx:
                intent.putExtra("title", getResources().getString(R.string.tv_app_zsyx));
                intent.putExtra("URL", WebService.server.getZsyxUrl().concat(Integer.toString(userID)));
                break;
            case R.string.tv_app_sgjx:
                if (Launcher.isGuest()) {
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                    return;
                }
                intent.putExtra("title", item.getTitle());
                intent.putExtra("URL", ICCServer.local("http://203.0.113.1:58090/eclickup/webapp/index.html#/workerassessment?userID=") + Launcher.getNowUser().getUserID());
                break;
            case R.string.tv_djzr_app_name: // 党建责任
                // Users without the flag are stopped; permitted users fall through and get the
                // data-statistics title and asset page of tv_app_sjtj.
                if (!Launcher.getNowUser().isDjzrThor()) {
                    TZToastTool.essential("对不起，您没有权限访问党建责任模块！");
                    return;
                }
                // falls through
            case R.string.tv_app_sjtj:
                intent.putExtra("title", getResources().getString(R.string.tv_app_sjtj));
                intent.putExtra("URL", "file:///android_asset/dataStatistics" + "/index.html");
                break;
            case R.string.tv_sgzf_app_name:
                intent.putExtra("title", getResources().getString(R.string.tv_sgzf_app_name));
                // After setting these extras the case falls into the login check and the circle
                // fetch, so this page also opens through circleHandler.
                intent.putExtra("URL", WebService.server.getVisiServicerUrl().concat(Integer.toString(userID)));
                // falls through
            case R.string.tv_app_wlbl:
            case R.string.tv_estate_app_name:
            case R.string.tv_xxyh_app_name:
            case R.string.tv_app_hxdj:
            case R.string.tv_app_slsl:
            case R.string.tv_app_ttms:
            case R.string.tv_sdxf_app_name:
                // Guests are stopped before the circle request; signed-in users fall through to
                // the fetch, and the activity starts only when circleHandler gets an OK reply.
                if (Launcher.isGuest()) {
                    TZToastTool.essential("对不起，您还未登录，请先登录！");
                    return;
                }
                // falls through
            case R.string.tv_hbqyq_app_name: //环保圈圈
                // the activity is started by circleHandler once the circle has been loaded
                ThreadTool.execute(new Runnable() {

                    @Override
                    public void run() {
                        circleWebService.getCircle(userID);
                    }
                });
                // Returns so the final startActivity is skipped; on an ERR reply no activity
                // starts and only a toast is shown.
                return;
            default:
                break;
        }

        // Reached by the cases that break and by icons whose name ID matches no case; the latter
        // open with no extras.
        startActivity(intent);
    }
}
