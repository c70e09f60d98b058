/*
 * Shows the photos of one circle activity in a grid. Loading and deleting run through
 * CircleAlbumWebService, which reports back to handler. The handler dispatches on msg.what, and
 * both paths edit the shared photos list in place before notifying the adapter. Each onResume
 * starts a fresh load, and pictures picked from the adapter's add tile come back through
 * onActivityResult and are forwarded for upload.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleAlbumAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleAlbumWebService;
import com.taltator.mqedt.model.Attachment;
import com.taltator.mqedt.model.CircleAct;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动相册 (bundle "circleAct"): the activity's photos, an add tile that picks pictures and hands
 * them to PhotoUploadListActivity, and delete mode (long press) for the circle's master/managers.
 */
public class CircleActAlbumActivity extends ICCActivity implements View.OnTouchListener {

	/**
	 * These are the msg.what codes the handler switches on; any other value is ignored.
	 */
	private static final int GET_PHOTOS = 1;
	private static final int DELETE_PHOTO = 2;
	/**
	 * These values of getIsComMemOfAuthority turn on delete rights; all other values leave them
	 * off.
	 */
	private static final int MASTER = 1;
	private static final int ADMINISTRATORS = 2;

	private CircleAct circleAct;
	/**
	 * The list is filled and trimmed in place and never reassigned, with notifyDataSetChanged
	 * after each change.
	 */
	private List<Attachment> photos = new ArrayList<Attachment>();
	private CircleAlbumAdapter mAdapter;
	private CircleAlbumWebService albumWebService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_act_album);
		init();
	}

	private void init() {
		circleAct = (CircleAct) getIntent().getSerializableExtra("circleAct");
		// handler is already set here because field initializers run at construction, before
		// onCreate.
		albumWebService = new CircleAlbumWebService(handler);

		TextView backText = (TextView) findViewById(R.id.tvLeft);
		TextView titleText = (TextView) findViewById(R.id.tvTitle);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText("活动相册");
		findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);

		int authority = circleAct.getIsComMemOfAuthority();
		boolean hasPermission = MASTER == authority || ADMINISTRATORS == authority;
		GridView gridView = (GridView) findViewById(R.id.gvPhotoWall);
		mAdapter = new CircleAlbumAdapter(this, circleAct.getId(), photos, albumWebService, hasPermission);
		gridView.setAdapter(mAdapter);
		gridView.setOnTouchListener(this);
	}

	/**
	 * Reloads on every return, so photos uploaded from PhotoUploadListActivity appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The request runs off the main thread, and its result returns through handler.
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				albumWebService.getPhotos(circleAct.getId());
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_PHOTOS:
					getPhotos(msg);
					break;
				case DELETE_PHOTO:
					deletePhoto(msg);
					break;
				default:
					break;
			}
		}
	};

	private void getPhotos(Message msg) {
		// An arg1 of 1 marks a successful call; anything else shows the network toast and changes
		// nothing.
		if (msg.arg1 != 1) {
			TZToastTool.essential("网络异常！\n请稍后重新尝试");
			return;
		}
		try {
			JSONArray array = ((JSONObject) msg.obj).getJSONArray("Photos");
			// Clearing first keeps repeated onResume loads from doubling the grid.
			photos.clear();
			for (int i = 0; i < array.length(); i++) {
				photos.add(new Attachment(array.getJSONObject(i)));
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void deletePhoto(Message msg) {
		if (msg.arg1 != 1) {
			TZToastTool.essential("网络异常！\n请稍后重新尝试");
			return;
		}
		try {
			// Status 1 means the server deleted the photo. arg2 carries the attachment ID, and
			// only the first match is removed, so an unknown ID leaves the list as it was.
			if (((JSONObject) msg.obj).getInt("Status") == 1) {
				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i).getAttachID() == msg.arg2) {
						photos.remove(i);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				TZToastTool.essential("删除照片错误,请稍后重试!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The add tile opens the picker with CircleAlbumAdapter.REQUEST_CODE; the chosen pictures go to
	 * the upload screen for this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data can be null when the picker returns nothing, so all three conditions are checked
		// before any extra is read.
		if (requestCode == CircleAlbumAdapter.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> selected = data.getStringArrayListExtra("select_result");
			Intent intent = new Intent(this, PhotoUploadListActivity.class);
			intent.putExtra("actID", circleAct.getId());
			Bundle bundle = new Bundle();
			// The ArrayList of chosen entries travels as the Serializable "photos" entry next to
			// the activity ID.
			bundle.putSerializable("photos", selected);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * In delete mode a touch on the grid leaves it instead of reaching the cells.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the press, so the cell under the finger gets no click.
		if (mAdapter.isDel && event.getAction() == MotionEvent.ACTION_DOWN) {
			mAdapter.cancelDel();
			return true;
		}
		return false;
	}
}
