/*
 * Shows plan evaluations as rows with the evaluator's name plus a label chosen by evaluation type,
 * followed by the evaluation text. The list can be swapped through setList, which refreshes the
 * view.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.DJZRPlanEvaluation;

import java.util.List;

public class DJZRPlanListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<DJZRPlanEvaluation> evaluations;

	public DJZRPlanListAdapter(Context context,
			List<DJZRPlanEvaluation> evaluations) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.evaluations = evaluations;
	}

	/**
	 * The given list is stored as it is and used by later calls, so later changes to it show up
	 * after the next notify.
	 */
	public void setList(List<DJZRPlanEvaluation> lists) {
		evaluations = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return evaluations.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DJZRPlanEvaluation djPlan = evaluations.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_djzr_plan_esti,
					null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.time);
			// The time view is hidden once, when the row is created, yet its text is still set on
			// each bind, so it never shows in these rows.
			holder.tvTime.setVisibility(View.GONE);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTime.setText(djPlan.getEvaluationTimeStr());
		String userName = "";
		// Types 0 to 3 each append a fixed label in parentheses; any other type leaves the suffix
		// empty, so only the user name is shown.
		switch (djPlan.getType()) {
		case 0:
			userName = "(自评)";
			break;
		case 1:
			userName = "(党群代表)";
			break;
		case 2:
			userName = "(一把手)";
			break;
		case 3:
			userName = "(总评)";
			break;
		default:
			break;
		}
		// For example, type 2 with user name "Li" shows "Li" followed by the type-2 label.
		holder.tvName.setText(djPlan.getUserName() + userName);
		holder.tvContent.setText(djPlan.getEvaluationContent());
		return convertView;
	}

	static class ViewHolder {
		public TextView tvTime;
		public TextView tvName;
		public TextView tvContent;
	}
}
