/*
 * Shows a pull-to-refresh list of tasks, filtered by a category chosen from four top buttons and
 * by a region and state picked in a filter dialog. Each filter change, refresh or load-more starts
 * a background call to TaskWebService with an offset: 0 to replace the list, or the current size
 * to append. The reply comes back through the handler, where handleNextTask parses the JSON and
 * either replaces or extends the static task list before refreshing the adapter. The list and
 * adapter are static so that setTask and setList can update rows from outside the fragment.
 */
package com.taltator.mqedt.loverelay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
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
 * 新列表，包含四个模块，图片不展示时优化展示
 */
public class TasksAllFragment2 extends ICCFragment implements View.OnClickListener, XListView.IXListViewListener,TaskSelectDialog.CallBack {
	/**
	 * Shared with the static setList and setTask; it is null before initList runs and again after
	 * onDestroy, so both callers check for null.
	 */
	private static TZCommonAdapter<LoveTask> tasksAdapter;
	/**
	 * Static backing list for the adapter, shared by every instance of this fragment until
	 * onDestroy clears it.
	 */
	private static List<LoveTask> tasks = new ArrayList<LoveTask>();
	//小区招募，公益心愿，心愿关爱，党群建设
	private LinearLayout recruitment, welfareWish, liveWish, partyBuilding;
	private TextView tvRecruitment, tvWelfareWish, tvLiveWish, tvPartyBuilding;
	private TaskSelectDialog taskSelectDialog;
	private TaskWebService webService;
	private XListView lvTasks;
	private TextView tvAllHint;
	private LinearLayout llMyTop;
	//本地保存的分区ID
	private int regionID = SaveStreetID.getInstence().loadStreetID();
	//任务类型 默认ALL  0
	private int typeID = 0;
	/**
	 * State filter set only by selectList from the dialog; 0 on start, like typeID.
	 */
	private int stateID = 0;
	// 后续是否还有任务的判断标志，仅在第一次下拉时有效
	private int pullDownCount = 0;
	private View view;

	/**
	 * Row view types. They must stay within 0..3 because getViewTypeCount reports 4, and
	 * TYPE_WITHOUT_PHOTO doubles as the value of getWithPhoto() that means "no photos".
	 */
	private static final int TYPE_WITHOUT_PHOTO = 0;
	private static final int TYPE_WITH_PHOTO_ONE = 1;
	private static final int TYPE_WITH_PHOTO_TWO = 2;
	private static final int TYPE_WITH_PHOTO_THREE = 3;

	/**
	 * Inflates the layout, wires everything up, then loads the first page at offset 0.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_all_new2, container, false);
		init();
		onRefresh();
		return view;
	}

	public void init() {
		// The handler field is set when the instance is constructed, so it exists here; webService
		// must be ready before onRefresh in onCreateView.
		webService = new TaskWebService(handler);
		initTitle();
		initView();
		initList();
	}

	private void initList() {
		lvTasks = (XListView) view.findViewById(R.id.tasks_listview);
		// 下拉刷新加载更多事件
		lvTasks.setPullLoadEnable(false);
		lvTasks.setXListViewListener(this);
		tasksAdapter = new TZCommonAdapter<LoveTask>(getActivity(), tasks, R.layout.item_all_tasks_withphoto2) {
			@Override
			public void convert(TZViewHolder holder, final LoveTask task,final int position) {
				int type = getItemViewType(position);
				holder.setText(R.id.tvContent, task.getContent());
				holder.setText(R.id.tvRegion, task.getRegion().getRegionName());
				holder.setText(R.id.tvTaskType, task.getTaskType().getTaskTypeName());
				holder.setText(R.id.tvStatuName, task.getTaskStatus().getStateName());
				holder.setBackgroundScaleType(R.id.ivLoverelayPhotoLeft);
				holder.setBackgroundScaleType(R.id.ivLoverelayPhotoMiddle);
				holder.setBackgroundScaleType(R.id.ivLoverelayPhotoRight);
				// The photo row is visible by default; only the no-photo type hides it.
				holder.setVisible(R.id.photoboxes, true);

				// 按图片数量依次填充右、中、左图片（有意贯穿）
				switch (type) {
					case TYPE_WITHOUT_PHOTO:
						holder.setVisible(R.id.photoboxes, false);
						break;
					// Cases fall through on purpose. Three photos fill right, middle and left; two
					// fill middle (index 1) and left (index 0); one fills only left.
					case TYPE_WITH_PHOTO_THREE:
						holder.setImage(R.id.ivLoverelayPhotoRight, WebService.getPicUrl() + task.getPhotoPaths().get(2));
					case TYPE_WITH_PHOTO_TWO:
						holder.setImage(R.id.ivLoverelayPhotoMiddle, WebService.getPicUrl() + task.getPhotoPaths().get(1));
					case TYPE_WITH_PHOTO_ONE:
						holder.setImage(R.id.ivLoverelayPhotoLeft, WebService.getPicUrl() + task.getPhotoPaths().get(0));
						break;
					default:
						break;
				}
				holder.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), TasksDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("task", task);
						// The row position goes to the detail screen, matching the index that
						// setTask replaces.
						bundle.putInt("index", position);
						bundle.putInt("flag", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}

			@Override
			public int getViewTypeCount() {
				// Must match the four TYPE_ constants.
				return 4;
			}

			@Override
			public int getItemViewType(int position) {
				int type = TYPE_WITHOUT_PHOTO;
				// A zero photo flag wins regardless of the paths. Otherwise the path count picks
				// the type: 5 paths give THREE, showing only the first three. A non-zero flag with
				// an empty path list keeps TYPE_WITHOUT_PHOTO.
				if (tasks.get(position).getWithPhoto() == TYPE_WITHOUT_PHOTO) {
					type = TYPE_WITHOUT_PHOTO;
				} else {
					int nums = tasks.get(position).getPhotoPaths().size();
					if(1 == nums) {
						type = TYPE_WITH_PHOTO_ONE;
					}else if(2 == nums) {
						type = TYPE_WITH_PHOTO_TWO;
					}else if(nums >= 3) {
						type = TYPE_WITH_PHOTO_THREE;
					}
				}
				return type;
			}
		};
		lvTasks.setAdapter(tasksAdapter);

	}

	private void initView() {
		taskSelectDialog = new TaskSelectDialog(getActivity());
		taskSelectDialog.setCallBack(this);
		tvAllHint = (TextView) view.findViewById(R.id.tvAllHint);

		/*简单推广*/
		llMyTop = (LinearLayout) view.findViewById(R.id.ll_love_relay_top);

		// Each of the four top buttons has a label whose colour marks the selected category.
		recruitment = (LinearLayout) llMyTop.findViewById(R.id.ll_community_recruitment);
		tvRecruitment = (TextView) llMyTop.findViewById(R.id.tv_community_recruitment);
		recruitment.setOnClickListener(this);

		welfareWish= (LinearLayout) llMyTop.findViewById(R.id.ll_public_welfare_wish);
		tvWelfareWish = (TextView) llMyTop.findViewById(R.id.tv_public_welfare_wish);
		welfareWish.setOnClickListener(this);

		liveWish= (LinearLayout) llMyTop.findViewById(R.id.ll_live_wish);
		tvLiveWish = (TextView) llMyTop.findViewById(R.id.tv_live_wish);
		liveWish.setOnClickListener(this);

		partyBuilding = (LinearLayout) llMyTop.findViewById(R.id.ll_party_building);
		tvPartyBuilding = (TextView) llMyTop.findViewById(R.id.tv_party_building);
		partyBuilding.setOnClickListener(this);

	}

	private void initTitle() {
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.tv_allTasks_title);
		TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
		tvLeft.setOnClickListener(this);
		TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
		tvRight.setText("筛选");
		tvRight.setOnClickListener(this);
	}

	/**
	 * Replaces the task at index in place; List.set throws if index is outside the current list.
	 * Passing tasks itself to setList only triggers a notify.
	 */
	public static void setTask(int index, LoveTask task) {
		tasks.set(index, task);
		setList(tasks);
	}

	public static void setList(List<LoveTask> simpleTasks) {
		// The identity check matters: clearing tasks and then adding from the same list would
		// leave it empty.
		if (simpleTasks != tasks) {
			tasks.clear();
			tasks.addAll(simpleTasks);
		}
		if (tasksAdapter != null) {
			tasksAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A skip of 0 replaces the whole list and stamps the refresh time. Any other skip appends only
	 * tasks the list does not already contain, judged by LoveTask equality.
	 */
	protected void setData(int skip, List<LoveTask> list) {
		if(0 == skip) {
			tasks.clear();
			tasks.addAll(list);
			lvTasks.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		}else {
			for(LoveTask t :list) {
				if(!tasks.contains(t)) {
					tasks.add(t);
				}
			}
		}
		
		lvTasks.setPullLoadEnable(true);
		// Only an exact page of 10 keeps load-more on. A page of 7, for example, turns it off,
		// since no further page is expected.
		if(10 == list.size()) {
			lvTasks.setPullLoadEnable(true);
		}else {
			lvTasks.setPullLoadEnable(false);
		}
		tasksAdapter.notifyDataSetChanged();
	}

	/**
	 * XListView停止刷新
	 */
	private void stopLoad() {
		lvTasks.stopRefresh();
		lvTasks.stopLoadMore();
	}

	/**
	 * The category buttons grey out all labels, highlight the one tapped and reload with types 1
	 * to 4. tvLeft closes the activity. tvRight opens the filter dialog, whose result arrives
	 * through solve.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			//小区招募
			case R.id.ll_community_recruitment:
				clearTextColor();
				clickTop(tvRecruitment,1);
				break;
			//公益心愿
			case R.id.ll_public_welfare_wish:
				clearTextColor();
				clickTop(tvWelfareWish,2);
				break;
			//心愿关爱
			case R.id.ll_live_wish:
				clearTextColor();
				clickTop(tvLiveWish,3);
				break;
			//党群建设
			case R.id.ll_party_building:
				clearTextColor();
				clickTop(tvPartyBuilding,4);
				break;
			case R.id.tvLeft:
				getActivity().finish();
				break;
			//筛选任务
			case R.id.tvRight:
				taskSelectDialog.showDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Changes only the category; the region and state filters carry over, and the list reloads
	 * from offset 0.
	 */
	private void clickTop(TextView textView,int id) {
		textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.main_background_bule));
		typeID=id;
		preTaskList();
	}


	/**
	 * Keeps the current category and resets paging to offset 0.
	 */
	public void selectList(int regionId, int stateId) {
		this.regionID = regionId;
		this.stateID = stateId;
		preTaskList();
	}

	public void clearTextColor() {
		// Grey used for unselected category labels.
		int col = Color.rgb(127, 127, 127);
		tvRecruitment.setTextColor(col);
		tvWelfareWish.setTextColor(col);
		tvLiveWish.setTextColor(col);
		tvPartyBuilding.setTextColor(col);
	}

	private void nextTaskList() {
		ThreadTool.execute(new Runnable() {
			public void run() {
				// The offset is the current list size, read on the worker thread; with 20 tasks
				// loaded, the request skips 20.
				webService.taskSeleteListNext2(regionID, typeID, stateID, Launcher.getNowUser().getUserID(), tasks.size());
			}
		});
	}

	private void preTaskList() {
		ThreadTool.execute(new Runnable() {
			public void run() {
				// Offset 0, so the reply replaces the list rather than appending to it.
				webService.taskSeleteListNext2(regionID, typeID, stateID, Launcher.getNowUser().getUserID(), 0);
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
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * replies are handled there instead of on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleNextTask(msg);
		}
	};

	/**
	 * arg1 of 0 means the call succeeded; any other value shows the network error toast. msg.what
	 * is passed to setData as the skip offset. An empty page always shows the "no more data"
	 * toast, and when it is the first page it also clears the list and shows the hint. stopLoad
	 * runs on every path so the pull indicators end.
	 */
	public void handleNextTask(Message msg) {
		String info = "";
		List<LoveTask> list;
		switch (msg.arg1) {
		case 0:
			DialogUtil.close();
			try {
				list = parseTaskJson(msg);
				if (list.size() > 0) {
					tvAllHint.setVisibility(View.GONE);
					setData(msg.what,list);
				} else {
					info = "抱歉，没有更多数据了！";
					if(msg.what == 0) {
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
		stopLoad();
		DialogUtil.close();
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}

	/**
	 * The array is taken from SimpleTasks, else TaskList, else Tasks. A JSONException, such as a
	 * missing PullDownCount, ends parsing and returns only the tasks read so far, which can be
	 * none. Any other throwable, such as msg.obj not being a JSONObject, does the same.
	 */
	private List<LoveTask> parseTaskJson(Message msg) {
		List<LoveTask> taskList = new ArrayList<LoveTask>();
		JSONObject body;
		try {
			try {
				body = (JSONObject) msg.obj;
				int count = body.getInt("PullDownCount");
				// Stored only while still 0, so the first non-zero count is kept; a reply of 0
				// leaves it open to be replaced later.
				if (pullDownCount == 0) {
					pullDownCount = count;
				}
				JSONArray taskArrayJson;
				if (!body.isNull("SimpleTasks")) {
					taskArrayJson = body.getJSONArray("SimpleTasks");
				} else if (!body.isNull("TaskList")) {
					taskArrayJson = body.getJSONArray("TaskList");
				} else {
					taskArrayJson = body.getJSONArray("Tasks");
				}
				for (int i = 0; i < taskArrayJson.length(); i++) {
					JSONObject taskJson = taskArrayJson.getJSONObject(i);
					LoveTask task = new LoveTask(taskJson);
					taskList.add(task);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// 其他异常时返回已解析的部分
		}
		return taskList;
	}

	@Override
	public void solve(int regionID, int stateID) {
		selectList(regionID, stateID);
	}

	@Override
	public void onDestroy() {
		// Clear the static list so the next instance starts empty, and release the adapter.
		tasks.clear();
		if (tasksAdapter != null) {
			tasksAdapter.notifyDataSetChanged();
		}
		// Nulling the static adapter stops later setList calls from notifying an adapter whose
		// view is gone.
		tasksAdapter = null;
		super.onDestroy();
	}
}
