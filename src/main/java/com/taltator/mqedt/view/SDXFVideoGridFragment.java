/*
 * Fragment form of the column video grid. The column comes from the "column" argument, the layout
 * is inflated in onCreateView, and setup waits for onViewCreated because it looks views up in the
 * inflated view. Queries run on ThreadTool with an offset as the second argument. handler, created
 * on the main thread, builds SDXFVideo objects from the returned dom4j elements and passes them to
 * setData with msg.arg1 as the offset. An empty first page or the back button pops the fragment
 * back stack instead of finishing an activity. Tapping a video opens SDXFVideoDetailActivity.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SDXFVideoAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SDXFColumn;
import com.taltator.mqedt.model.SDXFVideo;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XGridView;
import com.taltator.mqedt.widget.XGridView.IXGridViewListener;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Element;

public class SDXFVideoGridFragment extends ICCFragment implements OnItemClickListener, IXGridViewListener {
	public static final int HANDLE_VIDEOS = 1;

	private static final int PAGE_NUM = 10;

	private XGridView gvVideo;
	private List<SDXFVideo> videos;
	private SDXFVideoAdapter adapter;
	private SDXFColumn column;

	private SDXFWebService webService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.activity_sdxf_video_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

	/**
	 * Order matters: column must be read before the title and the query use it, and webService
	 * must exist before refreshData runs.
	 */
	private void init(View view) {
		initIntent();
		webService = new SDXFWebService(handler);
		initGridView(view);
		initTitle(view);
		refreshData();
	}

	private void initGridView(View view) {
		videos = new ArrayList<SDXFVideo>();
		// The adapter holds the same list object that setData mutates, so notifyDataSetChanged is
		// enough to redraw.
		adapter = new SDXFVideoAdapter(getActivity(), videos);
		gvVideo = (XGridView) view.findViewById(R.id.gvVideo);
		gvVideo.setAdapter(adapter);
		gvVideo.setOnItemClickListener(this);
		// 设置可加载更多
		gvVideo.setPullLoadEnable(true);
		// 设置不可刷新
		gvVideo.setPullRefreshEnable(false);
		gvVideo.setXListViewListener(this);
	}

	/**
	 * 填充数据
	 * 
	 * @param skip 偏移量，0 表示刷新
	 * @param list 本次获取的视频
	 */
	public void setData(int skip, List<SDXFVideo> list) {
		// An offset of 0 means a first or refreshed page, so the list is replaced. An empty first
		// page means the column has no videos, so a toast is shown and the fragment is popped off
		// the back stack.
		if (skip == 0) {
			if (list.size() == 0) {
				TZToastTool.essential("此栏目暂无视频");
				getFragmentManager().popBackStack();
			}
			videos.clear();
			videos.addAll(list);
			gvVideo.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			// Later pages are appended, skipping entries already present by equals, so a repeated
			// load of the same offset adds nothing twice.
			for (SDXFVideo item : list) {
				if (!videos.contains(item)) {
					videos.add(item);
				}
			}
		}
		// A full page keeps load-more enabled: 10 results leave it on, while 4 turn it off.
		if (PAGE_NUM == list.size()) {
			gvVideo.setPullLoadEnable(true);
		} else {
			gvVideo.setPullLoadEnable(false);
		}
		adapter.notifyDataSetChanged();
	}

	private void initIntent() {
		// The arguments must carry a Serializable SDXFColumn under "column"; the title and every
		// query dereference it.
		column = (SDXFColumn) getArguments().getSerializable("column");
	}

	private void initTitle(View view) {
		TextView tvBack = (TextView) view.findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvList = (TextView) view.findViewById(R.id.tvRight);
		tvTitle.setText(column.getName());
		tvList.setVisibility(View.INVISIBLE);
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	/**
	 * The initial load: videos is empty here, so the offset is 0 and setData treats the reply as a
	 * refresh.
	 */
	private void refreshData() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				webService.queryVideos(column.getCode(), videos.size(), PAGE_NUM);
			}
		});
	}

	/**
	 * stopLoad in finally resets both grid indicators even when a cast or parsing throws, so the
	 * grid never stays stuck in a loading state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HANDLE_VIDEOS:
					List<Object> nodes = (List<Object>) msg.obj;
					List<SDXFVideo> list = new ArrayList<SDXFVideo>();
					for (Object node : nodes) {
						Element elm = (Element) node;
						list.add(new SDXFVideo(elm));
					}
					setData(msg.arg1, list);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				stopLoad();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Resolves the video through the adapter the grid reports, rather than indexing videos
		// directly.
		SDXFVideo video = (SDXFVideo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), SDXFVideoDetailActivity.class);
		intent.putExtra("video", video);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// 刷新动作
				webService.queryVideos(column.getCode(), 0, PAGE_NUM);
			}
		});
	}

	private void stopLoad() {
		// 停止加载动作
		gvVideo.stopRefresh();
		gvVideo.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The offset is videos.size() read on the worker thread; with 10 videos loaded, the next
		// request covers offsets 10 to 19.
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				webService.queryVideos(column.getCode(), videos.size(), PAGE_NUM);
			}
		});
	}
}
