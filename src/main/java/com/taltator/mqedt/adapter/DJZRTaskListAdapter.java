/*
 * Lists tasks in one of three display modes, fixed for each adapter by actNameID. In the evaluate
 * mode a user-name line is shown and a tap opens DJZREvaluateDetailActivity. In the scheduled mode
 * the circle shows the task's month. In the other modes the circle shows the last name and a tap
 * asks DJZRTaskListFragment to load plan info. Each row also shows the task's name, a state label
 * with its background, and the content.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.DJZRListTask;
import com.taltator.mqedt.view.DJZREvaluateDetailActivity;
import com.taltator.mqedt.view.DJZRTaskListFragment;
import com.taltator.mqedt.widget.CircleTextView;

import java.util.List;

public class DJZRTaskListAdapter extends BaseAdapter {
	private final int[] circleTextBGColors = new int[] { -1550741, -14564, -6367901, -40093, -14894606, -12132188, -13636644, -1031760, -2992938, -359886, -946863,
			-9131313 };
	/**
	 * Indexed directly by task state, so only states 1 to 6 have a label; index 0 holds null.
	 */
	private final String[] states = new String[] { null, "未完成", "已完成", "超期未完成", "待评价", "已评价", "评价已超期" };
	/**
	 * Has the same indexes as states, so a task's label and its background come from the same
	 * state number.
	 */
	private final int[] stateTextBGColors = new int[] { 0, R.drawable.bg_djzr_task_state0, R.drawable.bg_djzr_task_state1, R.drawable.bg_djzr_task_state2, R.drawable.bg_djzr_task_state0,
			R.drawable.bg_djzr_task_state1, R.drawable.bg_djzr_task_state2 };
	private int actNameID;
	/**
	 * Given once to the constructor and sent with every click, so each task in this adapter passes
	 * the same value, whatever its own state.
	 */
	private int taskState;
	private List<DJZRListTask> tasks;
	private Context context;
	private LayoutInflater inflater;

	public DJZRTaskListAdapter(Context mContext, int mActNameID, int mTaskState, List<DJZRListTask> mTasks) {
		actNameID = mActNameID;
		taskState = mTaskState;
		tasks = mTasks;
		context = mContext;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<DJZRListTask> list) {
		this.tasks = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DJZRListTask task = tasks.get(position);
		viewHolder holder = null;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_djzr_task, null);
			holder.circleText = (CircleTextView) convertView.findViewById(R.id.circleText);
			holder.userNameText = (TextView) convertView.findViewById(R.id.userNameText);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.stateText = (TextView) convertView.findViewById(R.id.stateText);
			holder.contentText = (TextView) convertView.findViewById(R.id.contentText);

			// These settings are made only when the row is created; that is enough because
			// actNameID never changes for an adapter, so a reused row stays in the same mode.
			if (actNameID == R.string.djzr_grid_evaluate_task) {
				holder.userNameText.setVisibility(View.VISIBLE);
			} else {
				holder.nameText.getPaint().setFakeBoldText(true);
			}
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// The month string must end in a one-character suffix, and the part before it must parse
		// as an integer; otherwise parseInt throws.
		if (actNameID == R.string.djzr_grid_scheduled_task) {
			String month = task.getMonth();
			int count = month.length();
			SpannableString spannableString = new SpannableString(month);
			AbsoluteSizeSpan sizeSpanNumber = new AbsoluteSizeSpan(60);
			// For "12月" (length 3), characters 0 to 1 get the 60 px size and character 2 gets 30
			// px, so the number stands out from the suffix.
			spannableString.setSpan(sizeSpanNumber, 0, count - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan sizeSpanText = new AbsoluteSizeSpan(30);
			spannableString.setSpan(sizeSpanText, count - 1, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.circleText.setText(spannableString);
			// Removing "月" leaves the month number, and % 12 maps it into the 12 colors: "12月"
			// gives index 0 and "3月" gives index 3.
			holder.circleText.setBackgroundColor(circleTextBGColors[(Integer.parseInt(month.replace("月", "")) % 12)]);
		} else {
			holder.circleText.setText(task.getLastName());
			// The circle color here depends on the task's own user ID, taken % 10, so only the
			// first ten colors are used; ID 15 gives index 5.
			holder.circleText.setBackgroundColor(circleTextBGColors[(task.getUserID() % 10)]);
			if (actNameID == R.string.djzr_grid_evaluate_task) {
				holder.userNameText.setText(task.getUserName());
			}
		}
		holder.nameText.setText(task.getName());
		int state = task.getState();
		// The state picks both the label and the background resource, so it must lie within the
		// two arrays.
		holder.stateText.setText(states[state]);
		holder.stateText.setBackgroundResource(stateTextBGColors[state]);
		holder.contentText.setText(task.getContent());

		// The listener is replaced on every bind so a recycled row acts on the task now shown in
		// it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actNameID == R.string.djzr_grid_evaluate_task) {
					Intent intent = new Intent(context, DJZREvaluateDetailActivity.class);
					intent.putExtra("state", taskState);
					intent.putExtra("taskID", task.getId());
					context.startActivity(intent);
				} else {
					// Outside the evaluate mode, a tap hands the task ID and the adapter's
					// taskState to the fragment's static method, not to a new activity.
					DJZRTaskListFragment.getPlanInfoThread(task.getId(), taskState);
				}
			}
		});

		return convertView;
	}

	private class viewHolder {
		public CircleTextView circleText;
		public TextView userNameText;
		public TextView nameText;
		public TextView stateText;
		public TextView contentText;
	}

}
