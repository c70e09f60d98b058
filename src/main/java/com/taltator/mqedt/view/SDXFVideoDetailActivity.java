/*
 * Shows one video's detail screen. The SDXFVideo passed in the "video" extra supplies the title,
 * and a background query by its code fills in the thumbnail, the introduction text and a grid of
 * episode items. Tapping an item opens SDXFVideoPlayerActivity. init must read the intent first,
 * because the title and the query both depend on videoInfo. The query runs on ThreadTool while a
 * LoadingDialog is shown; handler, bound to the main thread, closes the dialog, parses the
 * returned dom4j node into videoInfo and refreshes the views.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SDXFVideoNumberAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SDXFVideo;
import com.taltator.mqedt.model.SDXFVideoItem;
import com.taltator.mqedt.util.load.FileCache;
import com.taltator.mqedt.widget.HomePageGridView;
import com.taltator.mqedt.widget.LoadingDialog;
import com.zennera.android.api.network.ThreadTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

public class SDXFVideoDetailActivity extends ICCActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Message code that handler treats as the reply to queryVideoInfo, with the dom4j node carried
	 * in msg.obj.
	 */
	public static final int HANDLE_VIDEO_INFO = 100;

	private SDXFWebService webService;
	private SDXFVideo videoInfo;

	private ImageView ivVideo;
	private TextView tvIntroduction;

	private SDXFVideoNumberAdapter adapter;
	/**
	 * Backing list handed to the adapter by reference, so filling it and calling
	 * notifyDataSetChanged is enough to redraw the grid; after the initial clear it is only
	 * appended to, by addAll in handler.
	 */
	private List<SDXFVideoItem> items = new ArrayList<SDXFVideoItem>();

	private FileCache cache = new FileCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdxf_video_detail);
		init();
	}

	private void init() {
		// Must run before initTitle and refresh, which both dereference videoInfo.
		initIntent();
		initTitle();
		items.clear();
		ivVideo = (ImageView) findViewById(R.id.ivVideo);
		tvIntroduction = (TextView) findViewById(R.id.tvIntroduction);
		HomePageGridView gvNumber = (HomePageGridView) findViewById(R.id.gvNumber);
		adapter = new SDXFVideoNumberAdapter(this, items);
		gvNumber.setOnItemClickListener(this);
		gvNumber.setAdapter(adapter);
		// The handler given here is the one whose handleMessage below consumes the
		// HANDLE_VIDEO_INFO reply.
		webService = new SDXFWebService(handler);
		ivVideo.setOnClickListener(this);
		refresh();
	}

	private void initTitle() {
		TextView tvBack = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvList = (TextView) findViewById(R.id.tvRight);
		String title = videoInfo.getName();
		tvList.setVisibility(View.INVISIBLE);
		tvTitle.setText(title);
		tvBack.setOnClickListener(this);
	}

	private void initIntent() {
		videoInfo = (SDXFVideo) getIntent().getSerializableExtra("video");
	}

	private void initContent() {
		Glide.with(this).load(videoInfo.getThumbUrl()).into(ivVideo);
		tvIntroduction.setText(videoInfo.toString());
	}

	/**
	 * Shows the loading dialog, then runs the network query off the main thread; the dialog is
	 * closed by whichever message handler receives first, whatever its code.
	 */
	private void refresh() {
		LoadingDialog.showDialog(this);
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				webService.queryVideoInfo(videoInfo.getCode());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views. Exceptions from the casts or from parsing are printed and swallowed, leaving the
	 * screen as it was.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.closeDialog();
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case HANDLE_VIDEO_INFO:
					Node node = (Node) msg.obj;
					if (videoInfo != null) {
						// 设置资源
						videoInfo.setInfo((Element) node);
						// 解析集
						items.addAll(videoInfo.getItems());
						// Order matters: items are read from videoInfo only after setInfo has
						// parsed the node, and initContent then reads the updated thumbnail URL
						// and text.
						adapter.notifyDataSetChanged();
						initContent();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SDXFVideoItem item = (SDXFVideoItem) parent.getAdapter().getItem(
				position);
		// Each tap picks a fresh cache path in the thumbnail directory named by the current time
		// in milliseconds, e.g. 12345.mp4, deleting any file already there. It passes that path as
		// "cache" and the tapped item as "item" to the player.
		Intent intent = new Intent(this, SDXFVideoPlayerActivity.class);
		// 视频缓存文件
		File fileCahe = new File(cache.getThumbDir().getAbsolutePath()
				+ File.separator + System.currentTimeMillis() + ".mp4");
		if (fileCahe.exists()) {
			fileCahe.delete();
		}
		intent.putExtra("cache", fileCahe.getAbsolutePath());
		intent.putExtra("item", item);
		startActivity(intent);
	}
}
