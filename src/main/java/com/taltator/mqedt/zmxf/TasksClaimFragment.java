/*
 * Shows a pull-to-refresh list of tasks of one type, read from the activity's "taskTypeID" extra,
 * and lets the user filter them by region and state through a dialog. Each fetch runs on a
 * background thread through ZMXFWebService, and the reply comes back through the handler field to
 * handleNextTask. That method parses the JSON and calls setData, which replaces the list for the
 * first page or appends for later pages. Filter changes and refreshes both restart from offset 0,
 * and load-more passes the current list size as the offset. The adapter picks one of four row
 * layouts by photo count and opens CrowdDetailActivity on a row tap.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.loverelay.TaskSelectDialog;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.DialogUtil;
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
 * 任务认领
 * 
 */
public class TasksClaimFragment extends ICCFragment implements View.OnClickListener,
		XListView.IXListViewListener, TaskSelectDialog.CallBack {
	private static final int TYPE_WITHOUT_PHOTO = 0;
	private static final int TYPE_WITH_PHOTO_ONE = 1;
	private static final int TYPE_WITH_PHOTO_TWO = 2;
	private static final int TYPE_WITH_PHOTO_THREE = 3;
	private View view;
	private XListView lvTasks;
	private List<LoveTask> tasks = new ArrayList<LoveTask>();
	private TZCommonAdapter<LoveTask> tasksAdapter;
	private int typeID;
	private TaskSelectDialog taskSelectDialog;
	/**
	 * Starts from the stored street ID until the filter dialog replaces it through selectList.
	 */
	private int regionID = SaveStreetID.getInstence().loadStreetID();
	private int stateID = 0;
	private TextView tvAllHint;
	private String str;
	private ZMXFWebService webService;
	/**
	 * Holds the first nonzero PullDownCount seen in a reply; later replies do not overwrite it.
	 */
	private int pullDownCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_claim, container, false);
		init();
		// Loads the first page at once; init must run first so that webService and the adapter
		// exist.
		onRefresh();
		return view;
	}

	public void init() {
		initIntent();
		initView();
		// The handler field is set at construction, so it is already non-null when passed here.
		webService = new ZMXFWebService(handler);
		// For any other type ID, str stays null, so the title and the row type label show no text.
		if (typeID == 1)
			str = "公益众筹";
		else if (typeID == 3)
			str = "微心愿";
		initTitle();
	}

	private void initIntent() {
		typeID = getActivity().getIntent().getIntExtra("taskTypeID", 0);
	}

	private void initView() {
		taskSelectDialog = new TaskSelectDialog(getActivity());
		taskSelectDialog.setCallBack(this);
		tvAllHint = (TextView) view.findViewById(R.id.tvAllHint);
		lvTasks = (XListView) view.findViewById(R.id.tasksListView);
		lvTasks.setPullLoadEnable(false);
		lvTasks.setXListViewListener(this);
		tasksAdapter = new TZCommonAdapter<LoveTask>(getActivity(), tasks,
				R.layout.item_all_tasks_withphoto2) {
			@Override
			public void convert(TZViewHolder holder, final LoveTask task,
					int position) {

				// The switch below falls through on purpose: type 3 sets the right, middle and
				// left images, type 2 sets middle and left, and type 1 sets only left.
				int type = getItemViewType(position);
				holder.setText(R.id.tvContent, task.getContent());
				holder.setText(R.id.tvRegion, task.getRegion().getRegionName());
				holder.setText(R.id.tvTaskType, str);
				holder.setText(R.id.tvStatuName, task.getTaskStatus()
						.getStateName());
				holder.setBackgroundScaleType(R.id.ivLoverelayPhotoLeft);
				holder.setBackgroundScaleType(R.id.ivLoverelayPhotoMiddle);
				holder.setBackgroundScaleType(R.id.ivLoverelayPhotoRight);
				// Recycled rows may have hidden the photo box, so it is made visible again before
				// type 0 can hide it.
				holder.setVisible(R.id.photoboxes, true);
				switch (type) {
				case TYPE_WITHOUT_PHOTO:
					holder.setVisible(R.id.photoboxes, false);
					break;

				// For 3 or more paths, only indices 0 to 2 are shown.
				case TYPE_WITH_PHOTO_THREE:
					holder.setImage(
							R.id.ivLoverelayPhotoRight,
							WebService.getPicUrl()
									+ task.getPhotoPaths().get(2));

				case TYPE_WITH_PHOTO_TWO:
					holder.setImage(
							R.id.ivLoverelayPhotoMiddle,
							WebService.getPicUrl()
									+ task.getPhotoPaths().get(1));

				case TYPE_WITH_PHOTO_ONE:
					holder.setImage(
							R.id.ivLoverelayPhotoLeft,
							WebService.getPicUrl()
									+ task.getPhotoPaths().get(0));
					break;
				}

				holder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CrowdDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("taskID", task.getTaskID());
						bundle.putString("str", str);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}

			@Override
			public int getViewTypeCount() {
				// Must match the four TYPE_ constants, since getItemViewType returns values 0 to
				// 3.
				return 4;
			}

			// Rows with the photo flag at 0 or no paths are type 0. Otherwise one path gives 1,
			// two give 2, and any other count gives 3.
			@Override
			public int getItemViewType(int position) {

				if (tasks.get(position).getWithPhoto() == 0) {
					return TYPE_WITHOUT_PHOTO;
				} else {
					int type = tasks.get(position).getPhotoPaths().size();
					if (0 == type) {
						return TYPE_WITHOUT_PHOTO;
					} else if (1 == type) {
						return TYPE_WITH_PHOTO_ONE;
					} else if (2 == type) {
						return TYPE_WITH_PHOTO_TWO;
					} else {
						return TYPE_WITH_PHOTO_THREE;
					}
				}

			}
		};
		lvTasks.setAdapter(tasksAdapter);
	}

	private void initTitle() {
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(str);
		TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
		tvLeft.setOnClickListener(this);
		TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
		tvRight.setText("筛选");
		tvRight.setOnClickListener(this);
	}

	/**
	 * skip is the page offset the reply was requested with: 0 replaces the list, and any other
	 * value appends only tasks not already present by equals.
	 */
	protected void setData(int skip, List<LoveTask> list) {
		if (skip == 0) {
			tasks.clear();
			tasks.addAll(list);
			lvTasks.setRefreshTime(TimeConverter
					.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (LoveTask t : list) {
				if (!tasks.contains(t))
					tasks.add(t);
			}
		}

		lvTasks.setPullLoadEnable(true);

		// A full page of 10 means more may exist, so load-more stays on; for example a page of 7
		// turns it off.
		if (10 == list.size()) {
			lvTasks.setPullLoadEnable(true);
		} else {
			lvTasks.setPullLoadEnable(false);
		}

		tasksAdapter.notifyDataSetChanged();

	}

	private void stopLoad() {
		lvTasks.stopRefresh();
		lvTasks.stopLoadMore();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			// Clears the rows before leaving so the adapter shows nothing stale while the activity
			// finishes.
			tasks.clear();
			tasksAdapter.notifyDataSetChanged();
			Intent intent = new Intent(getActivity(), ZMXFActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.tvRight:
			taskSelectDialog.showDialog();
			break;
		}
	}

	public void selectList(int regionId, int stateId) {

		this.regionID = regionId;
		this.stateID = stateId;
		preTaskList();
	}

	// 获取下一页的数据
	private void nextTaskList() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// Uses the current list size as the offset, so with 20 rows loaded the next
				// request starts at 20.
				webService.taskSelectListNext(regionID, typeID, stateID, Launcher
						.getNowUser().getUserID(), tasks.size());
			}
		});
	}

	// 获取第一页的数据
	private void preTaskList() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				webService.taskSelectListNext(regionID, typeID, stateID, Launcher
						.getNowUser().getUserID(), 0);
			}
		});

	}


	public void onRefresh() {
		preTaskList();
	}

	public void onLoadMore() {
		nextTaskList();
	}

	/**
	 * arg1 of 0 means the request succeeded, and what is the offset passed on to setData as skip.
	 */
	public void handleNextTask(Message msg) {
		String info = "";
		switch (msg.arg1) {
		case 0:
			DialogUtil.close();
			try {
				List<LoveTask> list = parseTaskJson(msg);
				// A parse failure yields an empty list, so it is reported as "no more data"
				// instead of as an error.
				if (list.size() > 0) {
					tvAllHint.setVisibility(View.GONE);
					setData(msg.what, list);
				} else {
					info = "抱歉，没有更多数据了！";
					// Only an empty first page clears the list and shows the all-empty hint; an
					// empty later page keeps the loaded rows.
					if (msg.what == 0) {
						tvAllHint.setVisibility(View.VISIBLE);
						tasks.clear();
						tasksAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			info = "网络异常！\n请稍后重新尝试";
			break;
		}
		// Ends the refresh or load-more animation on both the success path and the error path.
		stopLoad();
		DialogUtil.close();
		if (!info.equals(""))
			TZToastTool.essential(info);
	}

	/**
	 * Created with the no-argument constructor, so messages run on the thread that builds the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleNextTask(msg);
		}
	};


	private List<LoveTask> parseTaskJson(Message msg) {
		List<LoveTask> loveTasks = new ArrayList<LoveTask>();
		try {
			try {
				JSONObject body = (JSONObject) msg.obj;
				int count = body.getInt("PullDownCount");
				if (pullDownCount == 0)
					pullDownCount = count;
				// Each element of SimpleTasks becomes one LoveTask; if a JSONException occurs
				// partway, the tasks parsed so far are still returned.
				JSONArray taskArrayJson = body.getJSONArray("SimpleTasks");
				for (int i = 0; i < taskArrayJson.length(); i++) {
					JSONObject taskJson = taskArrayJson.getJSONObject(i);
					LoveTask task = new LoveTask(taskJson);
					loveTasks.add(task);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Throwable t) {
		}
		return loveTasks;
	}

	
	/**
	 * The filter dialog's callback; it resets to the first page under the new region and state.
	 */
	public void solve(int regionID, int stateID) {
		selectList(regionID, stateID);
	}

	
	@Override
	public void onDestroy() {
		tasks.clear();
		tasksAdapter.notifyDataSetChanged();
		super.onDestroy();
	}

}
