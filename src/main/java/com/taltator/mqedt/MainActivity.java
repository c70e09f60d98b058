/*
 * Runs the main screen. On create, if boot is not done it opens the boot screen and finishes. If
 * no street is stored it opens a street picker. Otherwise it sets up a permission check, starts
 * auto login and opens a loading screen. The three tabs are built by initViewPager, either at once
 * or from the handler when a login reply arrives. A MAIN_CLOSE_ACTION broadcast lets other screens
 * close or recreate this activity, and a picked street is saved before the activity recreates
 * itself to run the same path again.
 */
package com.taltator.mqedt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.welsalio.sql.SqlScoutServer;
import com.taltator.mqedt.alipay.Pay;
import com.taltator.mqedt.control.DatabaseHelper;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.LauncherWebService;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.model.Task;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.BootConfig;
import com.taltator.mqedt.util.LoginConfig;
import com.taltator.mqedt.util.PermissionsChecker;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.TaskConfig;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.view.AccountUserInfoActivity;
import com.taltator.mqedt.view.AppGridViewFragment;
import com.taltator.mqedt.view.BootActivity;
import com.taltator.mqedt.view.CircleFragment;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.taltator.mqedt.view.MainLoadingActivity;
import com.taltator.mqedt.view.NewsFragment;
import com.taltator.mqedt.view.PermissionsActivity;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用主入口
 */
public class MainActivity extends FragmentActivity {
	private TabLayout tabLayout;
	private ViewPager mPager;
	private List<Fragment> fragments = new ArrayList<>();

	private static final int SDK_VERSION = 24;
	/**
	 * This is the request code for the permissions screen, and a result code of 1 from that screen
	 * finishes this activity in onActivityResult.
	 */
	private static final int REQUEST_CODE = 900;
	// 所需的全部权限
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO

	};
	/**
	 * This stays null unless a street was already stored at startup, so onResume checks
	 * permissions only on that path.
	 */
	private PermissionsChecker mPermissionsChecker; // 权限检测器

	private DatabaseHelper helper;

	private List<Region> dbStreets = new ArrayList<>();
	/**
	 * Regions are copied in here as ArrayAdapterItem so the list can go into the picker intent as
	 * a serializable extra.
	 */
	private ArrayList<ArrayAdapterItem> streets = new ArrayList<>();

	/**
	 * The tab count comes from this list, so it must be no longer than the fragment list built in
	 * initViewPager; both have three entries.
	 */
	private List tabTitles = Arrays.asList("身边", "应用", "圈子");

	private LauncherWebService webService;

	private ImageView ivMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//SqlScout
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			SqlScoutServer.create(this,getPackageName());
		}
		//布局加载
		setContentView(R.layout.fragment_main);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from the permissions screen while any
		// permission is still missing opens it again.
		if (mPermissionsChecker != null && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			startPermissionsActivity();
		}
	}


	// 启动权限设置页面
	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
	}

	@Override
	protected void onDestroy() {
		// init registers the receiver during every onCreate, even after a boot redirect has called
		// finish, so it is always registered by the time this runs.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// info stays empty unless arg1 is 1 and the reply has a non-null User. In every other
			// case an empty string goes to the toast and the tabs are still built.
			String info = "";
			switch (msg.arg1) {
				case 1:
					Bundle bundle = (Bundle) msg.obj;
					try {
						// The reply JSON arrives as the json string in a Bundle held by msg.obj. A
						// parse error is printed and the handler carries on to build the tabs.
						JSONObject body = new JSONObject(bundle.getString("json"));
						if (!body.isNull("User")) {
							JSONObject userJson = body.getJSONObject("User");
							User user = new User(userJson);
							info = "欢迎进入民情e点通";
							// Only a present User object replaces the Launcher's user, so a
							// missing or null User leaves it unchanged.
							Launcher.setUser(user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			TZToastTool.essential(info);
			// Tabs are built here whatever arg1 was, and this is how the background login started
			// in autoLogin leads to the pager being shown.
			initViewPager();
		}
	};

	private void init() {
		helper = DatabaseHelper.getInstance();
		mPager = (ViewPager) findViewById(R.id.vPager);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);

		// initBoot may call finish, but init still goes on to set up the menu and register the
		// receiver.
		initBoot();
		initMenu();

		IntentFilter filter = new IntentFilter(MAIN_CLOSE_ACTION);
		registerReceiver(broadcastReceiver,filter);
	}

	private void initBoot() {
		webService = new LauncherWebService(handler);
		Intent intent;
		BootConfig bc = new BootConfig();
		// There are three paths. If boot is not done, BootActivity opens and this activity
		// finishes. A stored street of 0 opens the picker. Otherwise the code sets up permissions
		// and auto login, then opens the loading screen.
		if (!bc.isBoot()) {
			intent = new Intent(this, BootActivity.class);
			startActivity(intent);
			finish();
		} else {
			SaveStreetID saveStreetID = SaveStreetID.getInstence();
			int streetID = saveStreetID.loadStreetID();
			if (streetID == 0) {
				chooseStreet();
			} else {
				//动态权限
				mPermissionsChecker = new PermissionsChecker(this);
				autoLogin();
				intent = new Intent(this, MainLoadingActivity.class);
				startActivity(intent);
			}
		}
	}

	// 获取SDK的版本号
	public int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			// Build.VERSION.SDK holds the version as a string, and a value that fails to parse
			// leaves the result at 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	private void chooseStreet() {
		streets.clear();
		dbStreets = XUtilDB.getInstance().getRegions(0);
		// Each Region is added directly to streets, so Region has to be usable as an
		// ArrayAdapterItem.
		for (Region street : dbStreets) {
			streets.add(street);
		}
		Intent intent = new Intent(this, ItemSelectedActivity.class);
		intent.putExtra("toClass", this.getClass());
		intent.putExtra("items", streets);
		intent.putExtra("title", "选择街道");
		intent.putExtra("backClose", false);
		// Request code 100 matches the branch in onActivityResult that stores the chosen street's
		// id.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than OK leaves the stored street at 0, so the next create opens the
		// picker again.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
			int streetID = item.getIntID();
			SaveStreetID.getInstence().saveStreetID(streetID);
			//选定街道后重建页面
			this.recreate();
		}
		// Result code 1 from the permissions screen finishes this activity and clears the checker
		// so onResume stops opening the screen.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			finish();
			mPermissionsChecker = null;
		}
	}

	private void autoLogin() {
		// A logged-in user gets the tabs at once. A guest with a cached password logs in on a
		// worker thread, and the tabs then come from the handler reply. A guest with no cache or
		// no password gets the tabs at once.
		if (!Launcher.isGuest()){
			initViewPager();
		}else{
			final SignInUser user = getCache();
			if (user != null) {
				if (user.getUserPassword() != null) {
					//启动一个线程登录
					ThreadTool.execute(new Runnable() {
						@Override
						public void run() {
							// The login call runs off the main thread, and its reply comes back
							// through handler, which builds the tabs.
							webService.login(user);
						}
					});
				} else {
					initViewPager();
				}
			} else {
				initViewPager();
			}
		}
	}

	private SignInUser getCache() {
		LoginConfig config = LoginConfig.getInstence();
		return config.loadUser();
	}

	private void initMenu() {
		ivMenu = (ImageView) findViewById(R.id.main_menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,AccountUserInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initViewPager() {
		// Clearing first lets this run again after a login reply without doubling the fragment
		// list.
		fragments.clear();
		fragments.add(new NewsFragment());
		fragments.add(new AppGridViewFragment());
		fragments.add(new CircleFragment());
		// A new adapter on each call replaces any pages set up earlier.
		mPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(mPager);
	}

	private Task getTaskCache() {
		TaskConfig config = TaskConfig.getInstence();
		return config.loadTask();
	}

	private void initPay() {
		final SQFWWebService webService = new SQFWWebService();

		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject detail = webService.getConfig().getJSONObject("AliPayDetail");
					Pay.config(
							detail.getString("Partner"),
							detail.getString("SellerID"),
							detail.getString("PrivateKey"),
							detail.getString("NotifyURL")
					);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing operate extra defaults to CLOSE, so a bare MAIN_CLOSE_ACTION broadcast
			// finishes this activity, and values other than CLOSE or RECREATE are ignored.
			int operate = intent.getIntExtra(BROADCAST_OPERATE,CLOSE);
			switch (operate) {
				case CLOSE:
					finish();
					break;
				case RECREATE:
					MainActivity.this.recreate();
					break;
			}
		}
	};

	public static final int CLOSE = 1;
	public static final int RECREATE = 2;
	/**
	 * Senders pair this action with an operate extra of CLOSE or RECREATE under the
	 * BROADCAST_OPERATE key.
	 */
	public static String MAIN_CLOSE_ACTION = "com.taltator.mqedt.MAIN_CLOSE_ACTION";
	public static String BROADCAST_OPERATE = "operate";

	class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions run up to the size of tabTitles, so fragments must already hold at least
			// that many entries when the pager asks.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (String)tabTitles.get(position);
		}
	}
}
