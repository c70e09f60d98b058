package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.util.BootConfig;

/**
 * 首次启动引导页：翻过几页介绍后点“立即体验”，记下已启动（BootConfig）并进入主界面。
 */
public class BootActivity extends ICCActivity {

	private static final String[] PAGES = {
			"身边\n\n新闻资讯、每日签到、我的积分与消息提醒",
			"应用\n\n社区党建、便民服务、网络爆料等社区应用",
			"圈子\n\n加入兴趣圈子，参与话题、投票与活动"
	};

	private TextView tvEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);
		ViewPager vpBoot = (ViewPager) findViewById(R.id.vpBoot);
		tvEnter = (TextView) findViewById(R.id.tvEnter);

		vpBoot.setAdapter(new BootPagerAdapter());
		vpBoot.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		tvEnter.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.INVISIBLE);
		tvEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BootConfig().boot();
				startActivity(new Intent(BootActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	private class BootPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(BootActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(20);
			page.setText(PAGES[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
