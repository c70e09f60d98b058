/*
 * Shows the home news screen: an ad banner, a grid of fixed news columns, a short recommended-news
 * list, an unread-message badge and shortcut tiles that open other activities. onCreateView
 * inflates the layout, and init wires the views, web services and a broadcast receiver, then
 * starts background requests through ThreadTool. Each web service is given the shared handler, so
 * its replies arrive as Messages: what selects a parser, and arg1 carries OK, ERR or ERR_NET. The
 * parsers refill the lists and notify their adapters on the handler's thread. Recommendations are
 * fetched again on every onResume, and the street ID read at construction decides which shortcuts
 * appear and which column IDs they open.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.taltator.mqedt.model.MessageBox;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.ADImageBanner;
import com.taltator.mqedt.util.ADItem;
import com.taltator.mqedt.util.SaveStreetID;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends ICCFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so the version check starts only for the first NewsFragment whose view is created in
	 * the process; init clears it right after starting the check.
	 */
	private static boolean CHECK_VERSION = true;
	/**
	 * Result codes read from Message.arg1. They share values with the HANDLE_ codes, but those are
	 * read from Message.what, so the two sets never clash.
	 */
	private static final int OK = 1;
	private static final int ERR = 0;
	private static final int ERR_NET = -1;
	/**
	 * Message.what codes that the switch in handler dispatches to a parser or action.
	 */
	public static final int HANDLE_AD = 1;
	public static final int HANDLE_SIGNIN = 2;
	public static final int HANDLE_COLUMN = 3;
	public static final int HANDLE_MESSAGE = 4;
	public static final int HANDLE_RECOMMEND = 5;
	public static final int HANDLE_BROADCAST = 7;
	
	public static final int HANDLE_NEWS_COLUMNS = 9;

	private TextView tvMyMessage;
	/**
	 * Last unread count given to setMessageNum, capped there at 99.
	 */
	private int msgCount = 0;
	/**
	 * adItems and adNews are filled in step by getAdvertisements, so a banner position also
	 * indexes the matching News in adNews.
	 */
	private List<ADItem> adItems = new ArrayList<ADItem>();
	private ADImageBanner adiNewsBanner;
	private ArrayList<FixedNewsColumn> fixedNewsColumns = new ArrayList<FixedNewsColumn>();
	private GridView fixedNewsColumnGridView;
	private HomePageColumnAdapter fixedNewsColumnAdapter;
    /**
     * Backing list of nAdapter; setNewsList changes it in place and then notifies the adapter.
     */
    private List<News> recommends = new ArrayList<News>();
    private List<News> adNews = new ArrayList<News>();
	private TZCommonAdapter<News> nAdapter;
	private ListView lvNewsList;
	private static final int SLEEP_TIME = 3000;

	private View view;
	private Activity activity;

	private MainWebService webService;
	private AdvertisementWebService advertisementWebService;
	private SignInWebService signInWebService;
	private FixedNewsColumnWebService fixedNewsColumnWebService;
	private BroadcastReceiver mReceiver;
	
	/**
	 * Read once when the fragment is constructed, so this instance does not see later changes to
	 * the saved street ID.
	 */
	private int streetID = SaveStreetID.getInstence().loadStreetID();
	/**
	 * Column IDs opened by the activity and phone tiles, set by getActAndPhoneId; streets it does
	 * not list leave both at 0.
	 */
	private int actID = 0,phoneID = 0;

	// list item view types
	private final int WITHOUT_PHOTO = 0;
	private final int WITH_PHOTO = 1;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, hence the InflateParams suppression; the fragment attaches
		// the returned view itself.
		view = inflater.inflate(R.layout.fragment_news, null);
		init();
		return view;
	}

	/**
	 * Order matters: initView creates the grid and the web services, initList creates the list
	 * view, and fixedListView reads both, so it must run after them. getActAndPhoneId only sets
	 * IDs that tile clicks read later.
	 */
	private void init() {
		activity = getActivity();
		initView();
		initList();
		getActAndPhoneId();
		initData();
		initBroadcast();
		fixedListView(view);
		if(CHECK_VERSION) {
			versionCheck();
			CHECK_VERSION = false;
		}
		// Posts HANDLE_BROADCAST with OK from a worker, so the MLOAD broadcast is sent from
		// handler's thread; OK adds no toast.
		ThreadTool.execute(new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HANDLE_BROADCAST;
				msg.arg1 = OK;
				handler.sendMessage(msg);
			}
		});
	}

	private void initList() {
		lvNewsList = (ListView) view.findViewById(R.id.lvRecommendList);
        // Adapter over recommends with two row layouts chosen per item type.
        nAdapter = new TZCommonAdapter<News>(this.activity, this.recommends,
                R.layout.item_news) {
            @Override
            public int getItemViewType(int position) {

                // Every non-zero type maps to WITH_PHOTO, so the result stays within the two types
                // that getViewTypeCount declares.
                return recommends.get(position).getType() == WITHOUT_PHOTO ? WITHOUT_PHOTO
                        : WITH_PHOTO;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public void convert(TZViewHolder holder, News o, int position) {
                // WITH_PHOTO rows need at least one path, because the image URL is the picture
                // base URL plus the first path. Text rows hide the picture, and photo rows hide
                // the content text.
                switch (o.getType()) {
                    case WITHOUT_PHOTO:
                        holder.setText(R.id.tvTitle, o.getTitle());
                        holder.setText(R.id.tvTime, o.getUpdateTimeStr());
                        holder.setText(R.id.tvContent, o.getContent());
                        holder.setVisible(R.id.ivPic, false);
                        break;
                    case WITH_PHOTO:
                        holder.setText(R.id.tvTitle, o.getTitle());
                        holder.setText(R.id.tvTime, o.getUpdateTimeStr());
                        holder.setImage(R.id.ivPic, WebService.getPicUrl()
                                        + o.getPaths().get(0),
                                R.drawable.pic_loading);
                        holder.setVisible(R.id.tvContent, false);
                        break;
                }
            }
        };
        lvNewsList.setAdapter(nAdapter);
        lvNewsList.setOnItemClickListener(this);
	}

	private void initView() {
		adiNewsBanner = (ADImageBanner) view.findViewById(R.id.adiNewsBanner);
		RelativeLayout signLayout = (RelativeLayout) view.findViewById(R.id.news_sign_rLayout);
		RelativeLayout scoreLayout = (RelativeLayout) view.findViewById(R.id.news_score_rLayout);
		RelativeLayout activityLayout = (RelativeLayout) view.findViewById(R.id.news_activity_rLayout);
		RelativeLayout phoneLayout = (RelativeLayout) view.findViewById(R.id.news_phone_rLayout);
		RelativeLayout myMessageLayout = (RelativeLayout) view.findViewById(R.id.rlMyMessage);
		RelativeLayout recommendLayout = (RelativeLayout) view.findViewById(R.id.news_myRecommend_column);
		RelativeLayout myColumnLayout = (RelativeLayout) view.findViewById(R.id.news_myColumn_column);
		tvMyMessage = (TextView) myMessageLayout.findViewById(R.id.tvMyMessageNum);
		TextView tvActorPatrol = (TextView) view.findViewById(R.id.tv_actorpatrol);

		// MessageBox is handed the shared handler; messages with what HANDLE_MESSAGE set the badge
		// from arg1.
		MessageBox.getInstance(handler);
		LinearLayout quickEntryLayout = (LinearLayout) view.findViewById(R.id.quick_entry);
		FrameLayout eventQuickEntryLayout = (FrameLayout) quickEntryLayout.findViewById(R.id.quick_entry_event);
		FrameLayout yqQuickEntryLayout = (FrameLayout) quickEntryLayout.findViewById(R.id.quick_entry_yq);
		// Only street 1 gets listeners on the event and public-opinion quick entries, a visible
		// entry bar and a relabelled activity tile; other streets keep the layout as inflated.
		if(1 == streetID) {
			eventQuickEntryLayout.setOnClickListener(this);
			yqQuickEntryLayout.setOnClickListener(this);
			quickEntryLayout.setVisibility(View.VISIBLE);
			
			tvActorPatrol.setText("巡防");
		}
		fixedNewsColumnGridView = (GridView) view.findViewById(R.id.news_columns);
		// getFixedNewsColumns refills fixedNewsColumns and notifies this adapter rather than
		// building a new one.
		fixedNewsColumnAdapter = new HomePageColumnAdapter(activity.getBaseContext(), fixedNewsColumns);
		fixedNewsColumnGridView.setAdapter(fixedNewsColumnAdapter);

		// All web services share one handler, so every reply goes through the switch in
		// handleMessage.
		webService = new MainWebService(handler);
		advertisementWebService = new AdvertisementWebService(handler);
		// Called only after advertisementWebService exists, because its worker thread uses that
		// service.
		initAdvertisement();
		signInWebService = new SignInWebService(handler);
		fixedNewsColumnWebService = new FixedNewsColumnWebService(handler);
		TextView tvMove = (TextView) view.findViewById(R.id.tvMove);

		signLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		myMessageLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		myColumnLayout.setOnClickListener(this);
		tvMove.setOnClickListener(this);
		fixedNewsColumnGridView.setOnItemClickListener(new GridItemClickListener());

	}

    /**
     * Sets the heights of the grid and the list to the current heights of their container layouts;
     * this needs both views already found by initView and initList.
     */
    private void fixedListView(View view){
        ViewGroup.LayoutParams params = fixedNewsColumnGridView.getLayoutParams();
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.llNewsColumns);
        params.height = layout.getHeight();
        fixedNewsColumnGridView.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = lvNewsList.getLayoutParams();
        LinearLayout layout2 = (LinearLayout)view.findViewById(R.id.llRecommendList);
        params2.height = layout2.getHeight();
        lvNewsList.setLayoutParams(params2);
    }


	@Override
	public void onResume() {
		super.onResume();
		// Runs getRecommends(0, 5) on a worker thread on each resume; webService is already set
		// because onCreateView runs before onResume.
		initRecommends();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvMove:
			intent = new Intent(activity, NewsMoreListActivity.class);
			startActivity(intent);
			break;
		case R.id.news_sign_rLayout:
			// The reply comes back as HANDLE_SIGNIN, and getSignIn turns its status into a toast.
			initSignIn(Launcher.getNowUser().getUserID());
			break;
		case R.id.news_score_rLayout:
			// create must come before the worker calls getInstance; the score request itself runs
			// off the main thread.
			ScoreMessageWebService.create(activity);
			ThreadTool.execute(new Runnable() {

				@Override
				public void run() {
					ScoreMessageWebService.getInstance().getScoreMessage(
							Launcher.getNowUser().getUserID());
				}

			});
			break;
		case R.id.news_activity_rLayout:
			// Street 1 opens patrol only for logged-in users and shows a login toast to guests;
			// other streets open the news list of column actID.
			if(streetID == 1) {
				if (Launcher.isGuest()) {
					TZToastTool.essential("您还未登录，请先登录！");
				} else {
					intent = new Intent(activity, PatrolActivity.class);
					activity.startActivity(intent);
				}
			}else {
				intent = new Intent(activity, NewsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("NewsColumn",
						new NewsColumn(actID, "推荐活动"));
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			break;
		case R.id.news_phone_rLayout:
			intent = new Intent(activity, NewsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("NewsColumn",
					new NewsColumn(phoneID, "便民电话"));
			intent.putExtras(bundle);
			activity.startActivity(intent);
			break;
		case R.id.quick_entry_event:
			if (Launcher.isGuest()) {
				TZToastTool.essential("对不起，您还未登录，请先登录！");
			} else {
				intent = new Intent(activity, MyEventActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.quick_entry_yq:
			intent = new Intent(activity, HtmlDetailActivity.class);
			intent.putExtra("isShare", false);
			intent.putExtra("title", "舆情直播间");
			// The URL is the server's public-opinion base followed by the user ID as text; for
			// example, user ID 42 gives the base URL with "42" appended.
			intent.putExtra("URL",
					WebService.server.getYqUrl().concat(Integer.toString(Launcher.getNowUser().getUserID())));
			activity.startActivity(intent);
			break;
		case R.id.rlMyMessage:
			// Resets and hides the visible badge before opening the message list; msgCount keeps
			// its value until the next setMessageNum.
			tvMyMessage.setText(String.format("%d", 0));
			tvMyMessage.setVisibility(View.INVISIBLE);
			intent = new Intent(activity, MessageTypeListActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.news_myColumn_column:
			intent = new Intent(activity, NewsMyColumnActivity.class);
			startActivity(intent);
			break;
		case R.id.news_myRecommend_column:
			intent = new Intent(activity, NewsTypeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

		/**
		 * Maps each listed street ID to its activity and phone column IDs; any other street leaves
		 * both at their initial 0.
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
				default:
					break;
			}
	}
	
	private void initData() {
		initFixedNewsColumns();
	}

	private void initAdvertisement() {
		// Fetches banner ads on a worker thread; the reply arrives with what HANDLE_AD.
		ThreadTool.execute(new Thread() {
			@Override
			public void run() {
				advertisementWebService.getNewsAdvertisements(1);
			}
		});
	}

	private void initSignIn(final int userID) {
		ThreadTool.execute(new Thread() {
			@Override
			public void run() {
				signInWebService.getSignIn(userID);
			}
		});
	}

	/**
	 * Fetches the grid columns on a worker thread; the reply arrives with what HANDLE_COLUMN.
	 */
	private void initFixedNewsColumns() {
		ThreadTool.execute(new Thread() {
			@Override
			public void run() {
				fixedNewsColumnWebService.getFixedNewsColumn();
			}
		});
	}

	private  void initRecommends() {
		ThreadTool.execute(new Thread() {
			@Override
			public void run() {
				webService.getRecommends(0, 5);
			}
		});
	}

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
				setMessageNum(msg.arg1);
				break;
			case HANDLE_RECOMMEND:
				getNewsListNext(msg);
				break;
			case HANDLE_BROADCAST:
				Intent intent = new Intent("com.taltator.mqedt.MLOAD");
				activity.sendBroadcast(intent);
				break;
			default:
				break;
			}
			// After routing, an arg1 of ERR adds a server-error toast whatever what was; OK and
			// ERR_NET show nothing here.
			String info = "";
			switch (msg.arg1) {
			case ERR:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case ERR_NET:
				break;
			case OK:
				break;
			}
			if (!info.equals(""))
				TZToastTool.essential(info);
		}
	};

	@Override
	public void onDestroy() {
		// This pairs with the registration in initBroadcast, done on the first onCreateView.
		activity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initBroadcast() {
		// Prevents a second registration if onCreateView runs again on the same fragment instance.
		if (mReceiver != null)
			return;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing "num" extra reads as 0, which hides the badge.
				msgCount = intent.getIntExtra("num", 0);
				setMessageNum(msgCount);
			}
		};
		IntentFilter intentFilter = new IntentFilter("com.taltator.mqedt.MSGNUM");
		activity.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * A skip of 0 replaces the list. Any other skip appends only items not already present by
	 * equals; for example, [A, B] plus [B, C] gives [A, B, C].
	 */
	protected void setNewsList(int skip, List<News> list) {
		if (skip == 0) {
			this.recommends.clear();
            this.recommends.addAll(list);
		} else {
			for (News t : list) {
                if (!this.recommends.contains(t))
                    this.recommends.add(t);
			}
		}
		this.nAdapter.notifyDataSetChanged();
	}

	public void setMessageNum(int num) {
		this.msgCount = num;
		System.err.println("MessageNum:" + num);
		if (msgCount == 0) {
			tvMyMessage.setVisibility(View.INVISIBLE);
		} else {
			tvMyMessage.setVisibility(View.VISIBLE);
			// For example, 150 shows "99" and also stores 99 in msgCount.
			if (msgCount > 99)
				msgCount = 99;
			tvMyMessage.setText(String.format("%d", msgCount));
		}
	}

	private void getAdvertisements(Message msg) {
		String info = "";
		switch (msg.arg1) {
		case OK:
			try {
				JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("Advertisements");
				int adSize = jsonList.length();
				// This break leaves the switch, so an empty reply hides the banner and keeps the
				// previous adItems and adNews.
				if(0 == adSize){
					adiNewsBanner.setVisibility(View.GONE);
					break;
				}
				adItems.clear();
				adNews.clear();
				for (int i = 0; i < adSize; i++) {
					Advertisement advertisement = new Advertisement(jsonList.getJSONObject(i));
					adNews.add(new News(advertisement.getNewsTitle(), advertisement.getNewsURL()));
					String imgePath = advertisement.getAdPicURL();
					// The banner image URL is the picture base URL plus the ad's relative path.
					adItems.add(new ADItem(advertisement.getNewsTitle(), WebService.getPicUrl() + imgePath));
				}
				setAdData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		if (!info.equals(""))
			TZToastTool.essential(info);
	}

	private void setAdData(){
		// Gives the banner its items, its animations and its page transformer, then starts
		// auto-scrolling.
		adiNewsBanner.setSelectAnimClass(ZoomInEnter.class)
				.setSource(adItems)
				.setSelectAnimClass(RotateEnter.class)
				.setUnselectAnimClass(NoAnimExist.class)
				.setTransformerClass(ZoomOutSlideTransformer.class)
				.startScroll();
		adiNewsBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(activity, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes adNews, which getAdvertisements fills in parallel with the
				// banner's adItems.
				bundle.putSerializable("News", adNews.get(position));
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}

	private void getSignIn(Message msg) {
		String info = "";
		switch (msg.arg1) {
		case OK:
			try {
				// Statuses other than -2, -1 and 1 leave info empty and show nothing. A parse
				// error is printed and shows no toast.
				int status = ((JSONObject) msg.obj).getInt("Status");
				switch (status) {
				case -2:
					info = "对不起，请先到首页注册！";
					break;
				case -1:
					info = "谢谢您，今天已经签到，不能重复签到！";
					break;
				case 1:
					info = "恭喜您，签到成功！";
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		if (!info.equals(""))
			TZToastTool.essential(info);
	}

	private void getFixedNewsColumns(Message msg) {
		String info = "";
		switch (msg.arg1) {
		case OK:
			try {
				// Replaces the grid contents with the reply and adds each column ID to
				// DatabaseHelper.NEWS_COLUMN_EXCLUDE_IDS.
				JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("FixedNewsColumns");
				int size = jsonList.length();
				fixedNewsColumns.clear();
				for (int i = 0; i < size; i++) {
					FixedNewsColumn fixedNewsColumn = new FixedNewsColumn(jsonList.getJSONObject(i));
					fixedNewsColumns.add(fixedNewsColumn);
					DatabaseHelper.NEWS_COLUMN_EXCLUDE_IDS.add(fixedNewsColumn.getId());
				}
				fixedNewsColumnAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		if (!info.equals(""))
			TZToastTool.essential(info);
	}

	private void getNewsListNext(Message msg) {
		String info = "";
		switch (msg.arg1) {
			case OK:
				try {
					JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("News");
					int size = jsonList.length();
					List<News> newses = new ArrayList<News>();
					for (int i = 0; i < size; i++) {
						News news = new News(jsonList.getJSONObject(i));
						// Drops duplicates within one reply by News.equals; msg.arg2 is then
						// passed to setNewsList as the skip.
						if (!newses.contains(news))
							newses.add(news);
					}
					setNewsList(msg.arg2, newses);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
		if (!info.equals(""))
			TZToastTool.essential(info);
	}

	class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Builds a NewsColumn from the tapped fixed column's ID and title and opens its news
			// list.
			FixedNewsColumn fixed = (FixedNewsColumn) parent.getAdapter().getItem(position);
			NewsColumn news = new NewsColumn(fixed.getId(), fixed.getTitle());
			Intent intent = new Intent(activity, NewsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("NewsColumn", news);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	public void versionCheck(){
		// The VersionHandler is created on the calling thread and is given to the worker's
		// VersionWebService, which runs update() off that thread.
		final VersionHandler vhandler=new VersionHandler(getActivity());
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				VersionWebService uws=new VersionWebService(vhandler);
				uws.update();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen for the tapped recommendation, taken from the adapter at that
		// position.
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("News", (News) parent.getAdapter().getItem(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
