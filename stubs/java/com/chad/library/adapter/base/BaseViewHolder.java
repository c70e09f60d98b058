package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: a RecyclerView holder of one item
 * view with chainable setters for its child views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
	private final View convertView;

	public BaseViewHolder(View view) {
		super(view);
		convertView = view;
	}

	public View getConvertView() {
		return convertView;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		((TextView) convertView.findViewById(viewId)).setText(value);
		return this;
	}

	/** Shows the view, or hides it without keeping its space. */
	public BaseViewHolder setVisible(int viewId, boolean visible) {
		convertView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
