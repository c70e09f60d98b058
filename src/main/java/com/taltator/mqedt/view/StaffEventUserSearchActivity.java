/*
 * Lets the user search for residents by name within the current user's region and returns the
 * chosen one to the caller. A click on v_search runs EventWebService.getPersonnelList on a
 * background thread. The handler parses the string reply with SearchUserListRet and refills
 * mInfos, which backs UserSearchAdapter. Tapping a row puts that SearchUserInfo into the launching
 * intent under its class's simple name, sets RESULT_OK and finishes.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.SearchUserInfo;
import com.taltator.mqedt.model.base.SearchUserListRet;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.EventUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;

public class StaffEventUserSearchActivity extends ICCActivity {

	@Bind(R.id.v_list)
	ListView listView;
	@Bind(R.id.v_name)
	EditText vName;

	LayoutInflater layoutInflater;
	UserSearchAdapter userSearchAdapter;
	/**
	 * Rows shown by the adapter; the handler replaces its contents on every successful reply.
	 */
	ArrayList<SearchUserInfo> mInfos = new ArrayList<>();
	private EventWebService mWebService;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.close();
			switch (msg.arg1) {
				case -1:// time out
					TZToastTool.essential("请求超时！\n请稍后重新尝试");
					break;
				case 1:
					// Earlier results are dropped before the new ones are added, so each search
					// shows only its own matches.
					mInfos.clear();
					SearchUserListRet searchUserListRet = new SearchUserListRet((String) msg.obj);
					searchUserListRet.parseBody();
					mInfos.addAll(searchUserListRet.searchUserInfos);
					userSearchAdapter.notifyDataSetChanged();
					// The empty-result toast appears after the list has been cleared, so no stale
					// rows remain visible.
					if (mInfos.size() <= 0) {
						TZToastTool.essential("没有符合条件的居民");
					}
					break;
				default:
					TZToastTool.essential("网络异常！\n请稍后重新尝试");
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_staff_event_usersearch);
		ButterKnife.bind(this);

		init();
	}

	private void init() {
		layoutInflater = getLayoutInflater();
		userSearchAdapter = new UserSearchAdapter();
		listView.setAdapter(userSearchAdapter);
		initTitle();
		mWebService = new EventWebService(handler);
	}

	private void initTitle() {
		TextView mBackTextView = (TextView) findViewById(R.id.tvLeft);
		TextView mTitleTextView = (TextView) findViewById(R.id.tvTitle);
		TextView tvTitleRight = (TextView) findViewById(R.id.tvRight);

		mBackTextView.setText(R.string.title_menu_my_case_back);
		mTitleTextView.setText("居民搜索");
		tvTitleRight.setVisibility(View.INVISIBLE);

		mBackTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vName.requestFocus();
	}

	@OnClick({R.id.v_search})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.v_search:
				final String name = vName.getText().toString();
				// An empty name stops here, so no request is sent and no dialog is opened.
				if (name == null || name.equals("")) {
					TZToastTool.essential("请输入居民姓名");
					break;
				}
				EventUtil.closeKeyboard(StaffEventUserSearchActivity.this);
				DialogUtil.showDialog(StaffEventUserSearchActivity.this, "加载中...");
				ThreadTool.execute(new Runnable() {
					@Override
					public void run() {
						// The search is limited to the region of the user returned by
						// Launcher.getNowUser.
						mWebService.getPersonnelList(Launcher.getNowUser().getRegion().getRegionID(), name);
					}
				});
				break;
			default:
				break;
		}
	}

	class UserSearchAdapter extends BaseAdapter {

		/**
		 * One builder is shared by all rows and reset before each use; this works because getView
		 * runs on the main thread.
		 */
		StringBuilder sb = new StringBuilder();

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			final SearchUserInfo info = mInfos.get(position);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_staff_event_usersearch, parent, false);
				viewHolder = new ViewHolder();

				viewHolder.vLine = convertView.findViewById(R.id.v_line);
				viewHolder.vItem = (LinearLayout) convertView.findViewById(R.id.l_item);
				viewHolder.vSex = (ImageView) convertView.findViewById(R.id.v_sex);
				viewHolder.vName = (TextView) convertView.findViewById(R.id.v_name);
				viewHolder.vTel = (TextView) convertView.findViewById(R.id.v_tel);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A new listener is made on every getView call so that it captures the info for this
			// position, even when the row view is recycled.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int id = v.getId();
					if (id == R.id.l_item) {
						// The intent that started this activity is reused to carry the result
						// back.
						Intent intent = getIntent();
						intent.putExtra(SearchUserInfo.class.getSimpleName(), info);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			};

			// The divider line is hidden on the first row only.
			if (position == 0) {
				viewHolder.vLine.setVisibility(View.GONE);
			} else {
				viewHolder.vLine.setVisibility(View.VISIBLE);
			}
			// Shows the female icon only when SexName is exactly "女"; any other value shows the
			// male icon.
			viewHolder.vSex.setImageResource(info.SexName.equals("女")
					? R.drawable.ic_female : R.drawable.ic_male);
			viewHolder.vName.setText(info.PersonnelName);

			sb.setLength(0);
			// The second text line holds the birthday formatted as yyyy/MM/dd, then a newline,
			// then the full address.
			sb.append(EventUtil.getStrByStamp(info.Birthday, "yyyy/MM/dd"))
					.append("\n")
					.append(info.getWholeAddress());
			viewHolder.vTel.setText(sb.toString());

			viewHolder.vItem.setOnClickListener(onClickListener);

			return convertView;
		}

		private class ViewHolder {
			View vLine;
			LinearLayout vItem;

			ImageView vSex;
			TextView vName;
			TextView vTel;
		}

	}
}
