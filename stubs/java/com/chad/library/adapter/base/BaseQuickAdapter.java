/*
 * A RecyclerView adapter that inflates one layout per item of mData and binds it through convert;
 * unlike the library's adapter, this stub has no header, footer or load-more rows.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (1.x): a RecyclerView adapter
 * over a list, one layout per item, filled by convert(..); item clicks go to the
 * OnRecyclerViewItemClickListener.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
	protected List<T> mData;
	private final int mLayoutResId;
	private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		mLayoutResId = layoutResId;
		mData = data;
	}

	protected abstract void convert(BaseViewHolder helper, T item);

	public void addData(List<T> data) {
		int start = mData.size();
		mData.addAll(data);
		notifyItemRangeInserted(start, data.size());
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
		onRecyclerViewItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, int position) {
		convert(holder, mData.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRecyclerViewItemClickListener.onItemClick(v, holder.getLayoutPosition());
			}
		});
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}
}
