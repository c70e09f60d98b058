/*
 * Lists applicants waiting to join a circle, each row with an avatar, a name and agree and reject
 * buttons. A button click sends auditApplication on a worker thread through a CircleWebService
 * bound to a Handler made for that row. That Handler runs on the thread that built it in getView,
 * toasts a message, and on Status 1 greys the chosen button and hides the other through setButton.
 * Because setButton changes a row's buttons, getView will not reuse a recycled row unless both
 * buttons are still visible, and setList with isRefresh 1 forces every row to be inflated fresh.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.model.Circler;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子申请人列表的适配器
 */
public class CircleApplicantListAdapter extends ICCAdapter
{
	private LayoutInflater inflater;
	private int circleID;
	/**
	 * 1 forces new row views on every getView call; any other value allows reuse, and it only
	 * changes through setList.
	 */
	private int isRefresh = 0;
	/**
	 * Passed to auditApplication; handleMessage matches msg.arg2 against the agree and reject
	 * values to know which action answered.
	 */
	private final int CIRCLE_APPLY = 1;
	private final int agreeApplicationID = 3;
	private final int rejectApplicationID = 5;
	
	public CircleApplicantListAdapter(Activity activity, List<Circler> circler,int mCircleID)
	{
		super(activity, circler, 50, 50);

		inflater = LayoutInflater.from(activity);
		circleID = mCircleID;
	}
	
	/**
	 * Swaps in a new backing list and refresh mode, then redraws.
	 */
	public void setList(int mIsRefresh,List<?> list)
	{
		isRefresh = mIsRefresh;
		objs = list;
		this.notifyDataSetChanged();
	}

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Circler circler = (Circler) objs.get(position);
		final viewHolder holder;
		// A row already answered has one button hidden, so it fails this check and is inflated
		// again; for example after agreeing, reject is GONE and the row cannot carry that state to
		// another applicant.
		if (isRefresh == 1 || convertView == null
				|| ((viewHolder) convertView.getTag()).agreeButton.getVisibility() != View.VISIBLE
				|| ((viewHolder) convertView.getTag()).rejectButton.getVisibility() != View.VISIBLE)
		{
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_circle_applicant, null);
			holder.imgePic = (ImageView) convertView
					.findViewById(R.id.image);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.agreeButton = (Button) convertView
					.findViewById(R.id.agree);
			holder.rejectButton = (Button) convertView
					.findViewById(R.id.reject);

			convertView.setTag(holder);
		}
		else
		{
			holder = (viewHolder) convertView.getTag();
		}

		cacheImg(holder.imgePic, circler.getHeadImage(),R.drawable.ico_rank_picture);
		holder.name.setText(circler.getName());
		
		// A new Handler per getView call, holding this row's holder so a reply updates the row it
		// came from.
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				String info = "";// 提示信息

				// arg1 0 means a server error, 1 means a JSON reply, and any other value is shown
				// as a network error.
				switch (msg.arg1)
				{
				case 0:// 异常
					info = "服务器异常！\n请稍后重新尝试";
					break;
				case 1:
					JSONObject jo = (JSONObject) msg.obj;
					// Stays 0 if "Status" is missing or not an integer, so such replies count as a
					// failure.
					int status = 0;
					try
					{
						status = jo.getInt("Status");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (status == 1)
					{
						switch (msg.arg2)
						{
						case agreeApplicationID:
							info = "恭喜你，该成员已经成为圈友，操作成功！";
							setButton(holder.agreeButton, "已同意", holder.rejectButton);
							break;
						case rejectApplicationID:
							info = "恭喜你，该成员的申请已经被拒绝，操作成功！";
							setButton(holder.rejectButton, "已拒绝", holder.agreeButton);
							break;
						// Status 1 with an unknown arg2 leaves info empty, so no toast is shown.
						default:
							break ;
						}
						
					}else
					{
						info = "对不起，操作失败，请重新操作";
					}
					break;

				default:
					info = "网络异常！\n请稍后重新尝试";
					break;// 默认
				}

				// 如果有提示信息，则推送出来
				if (!info.equals(""))
				{
					TZToastTool.essential(info);
				}
			}
		};
		
		// One service per row, bound to this row's Handler so its replies come back here.
		final CircleWebService circleWebService = new CircleWebService(handler);
		
		holder.agreeButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ThreadTool.execute(new Runnable() {
					@Override
					public void run() {
						// circler is the final local captured for this row, so the request names
						// the applicant shown.
						circleWebService.auditApplication(CIRCLE_APPLY, circleID, circler.getId(),
								agreeApplicationID);
					}
				});

			}
		});
		
		holder.rejectButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ThreadTool.execute(new Runnable() {
					@Override
					public void run() {
						circleWebService.auditApplication(CIRCLE_APPLY, circleID, circler.getId(),
								rejectApplicationID);
					}
				});

			}
		});
		
		return convertView;
	}

	/**
	 * 封装一个viewholder
	 * 
	 */
	private class viewHolder
	{
		public ImageView imgePic;
		public TextView name;
		public Button agreeButton,rejectButton;
	}
	
	/**
	 * Turns button1 into a grey, unclickable status label and hides button2; that hidden button is
	 * what getView's reuse check detects.
	 */
	private void setButton(Button button1, String text,Button button2)
	{
		button1.setText(text);
		button1.setTextColor(Color.GRAY);
		button1.setBackgroundResource(R.drawable.bg_circle_app_invalid_btn_shape);
		button1.setOnClickListener(null);
		button2.setVisibility(View.GONE);
	}
}
