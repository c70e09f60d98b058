/*
 * Shows one task's details as two tabs, a personnel list and a signed-photo album, both given the
 * task ID through the same arguments bundle. The incoming state extra decides the right title
 * button: 0 offers confirm-completion, 1 shows a completed label and anything else hides it.
 * Confirming first asks the first fragment held by the fragment manager whether every recipient is
 * issued, then asks the user and calls finishMaterialTask on a new thread. The reply reaches
 * getData through the handler, which turns its Status code into a toast. Activity results are
 * passed on to the album tab, which handles picker results.
 */
package com.taltator.mqedt.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.SGZFWebService;
import com.zennera.android.api.log.TZToastTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialIssueDetailActivity extends TZCommonTabFragmentActivity {

	private int taskID;
	private int taskState;
	private SGZFWebService sgzfWebService;

	/**
	 * Status codes of the finish request, compared in getData.
	 */
	private static final int STATE_OK = 1;// 成功
	private static final int STATE_ERR = -1;// 失败
	private static final int STATE_NON_EXISTENT = -2;// 任务不存在
	private static final int STATE_FINISHED = -3;// 已完成

	private static final int STATE_NON_REACH = -4;// 没有达到数量

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					getData(msg);
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		initIntent();
		initTitle();
		initView();
	}

	private void initIntent() {
		// Missing extras give task ID 0 and state -1, and -1 hides the right button.
		taskID = getIntent().getIntExtra("taskID", 0);
		taskState = getIntent().getIntExtra("state", -1);
	}

	private void initTitle() {
		tvTitle.setText("任务详单");
		tvLeft.setOnClickListener(this);
		if (taskState == 0) {
			tvRight.setText("确认完成");
			tvRight.setOnClickListener(this);
		} else if (taskState == 1) {
			tvRight.setText("已完成");
			tvRight.setOnClickListener(null);
		} else {
			tvRight.setVisibility(View.GONE);
		}
	}

	private void initView() {
		sgzfWebService = new SGZFWebService(handler);
		Bundle bundle = new Bundle();
		bundle.putInt("taskID", taskID);
		fragments.add(MaterialPersonnelFragment.getInstantiate(bundle));
		fragments.add(MaterialAlbumFragment.getInstantiate(bundle));
		tabTitles.add("发放人员");
		tabTitles.add("签收图片");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void clickRight() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		// This relies on the fragment manager listing the personnel tab first, since that entry is
		// cast to MaterialPersonnelFragment.
		MaterialPersonnelFragment mpf = (MaterialPersonnelFragment) fragments.get(0);
		boolean isSelectedAll = mpf.isAllissued();
		if (isSelectedAll)
			showDialog("是否确认完成发放任务");
		else
			TZToastTool.essential("还有未发放对象，无法完成!");

	}

	private void showDialog(String mes) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("温馨提示");
		alertDialog.setMessage(mes);
		alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The finish request runs off the main thread, and its reply comes back as what=1
				// to the handler.
				new Thread() {
					@Override
					public void run() {
						sgzfWebService.finishMaterialTask(taskID);
					}
				}.start();

			}
		});
		alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	private void getData(Message msg) {
		try {
			int state = ((JSONObject) msg.obj).getInt("Status");
			if (state == STATE_OK) {
				TZToastTool.essential("恭喜你，完成发放任务！");
				// After a successful finish, the button shows the completed label and stops taking
				// clicks, matching how state 1 is shown.
				tvRight.setText("已完成");
				tvRight.setClickable(false);
			} else if (state == STATE_ERR) {
				TZToastTool.essential("操作失败，请稍后重试！");
			} else if (state == STATE_NON_EXISTENT) {
				TZToastTool.essential("抱歉，任务不存在！");
			} else if (state == STATE_FINISHED) {
				TZToastTool.essential("任务已完成！");
			} else if (state == STATE_NON_REACH) {
				// Any other Status value shows nothing.
				TZToastTool.essential("没有达到数量");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finds the page at position 1, the album added second, by the pager tag built from
		// R.id.vp and that position, and passes the result on so its request-code-100 handling
		// runs.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + 1);
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
