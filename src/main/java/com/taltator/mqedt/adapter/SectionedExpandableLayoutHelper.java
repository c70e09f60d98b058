/*
 * Keeps sections in insertion order and flattens them into one rows list of header strings and
 * icons, which a private RecyclerView adapter serves. The span lookup, view types and binding all
 * read rows by position, so rows and the adapter change together only in notifyDataSetChanged. A
 * tap on a header flips its title in collapsed and rebuilds, so collapse state survives rebuilds
 * and is keyed by title.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.ItemClickListener;
import com.taltator.mqedt.model.AppIco;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分组图标网格：RecyclerView + GridLayoutManager（每行 gridSpanCount 个），组标题占整行，
 * 点击标题收起/展开该组，点击图标回调 ItemClickListener.itemClicked(AppIco)。
 * addSection 之后调用 notifyDataSetChanged 刷新。
 */
public class SectionedExpandableLayoutHelper {

	private static final int VIEW_TYPE_SECTION = 0;
	private static final int VIEW_TYPE_ITEM = 1;

	private Context context;
	private ItemClickListener itemClickListener;
	/**
	 * LinkedHashMap keeps headers in the order sections were first added; re-adding a title
	 * replaces its icons but keeps its place.
	 */
	private LinkedHashMap<String, ArrayList<AppIco>> sections = new LinkedHashMap<String, ArrayList<AppIco>>();
	/**
	 * Titles of collapsed sections; any section not listed here shows its icons.
	 */
	private Set<String> collapsed = new HashSet<String>();
	/** 展开后的行：String 为组标题，AppIco 为图标 */
	private List<Object> rows = new ArrayList<Object>();
	private SectionAdapter adapter = new SectionAdapter();

	public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView,
			ItemClickListener itemClickListener, final int gridSpanCount) {
		this.context = context;
		this.itemClickListener = itemClickListener;
		GridLayoutManager layoutManager = new GridLayoutManager(context, gridSpanCount);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Headers take the whole row and icons take one cell, so with span 4 a header
				// fills a row and its icons run four per row.
				return rows.get(position) instanceof String ? gridSpanCount : 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	public void addSection(String title, ArrayList<AppIco> appIcos) {
		sections.put(title, appIcos);
	}

	/**
	 * Rebuilds rows from scratch: with section A of three icons and a collapsed section B of two,
	 * rows become A, three icons, B, five in all.
	 */
	public void notifyDataSetChanged() {
		rows.clear();
		for (Map.Entry<String, ArrayList<AppIco>> section : sections.entrySet()) {
			rows.add(section.getKey());
			if (!collapsed.contains(section.getKey())) {
				rows.addAll(section.getValue());
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemViewType(int position) {
			// Row type follows the object's class: a String is a header, anything else an icon.
			return rows.get(position) instanceof String ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (viewType == VIEW_TYPE_SECTION) {
				View sectionView = inflater.inflate(R.layout.item, parent, false);
				return new SectionHolder(sectionView, (TextView) sectionView.findViewById(R.id.title));
			}
			View iconView = inflater.inflate(R.layout.item_grid0, parent, false);
			return new ItemHolder(iconView, (ImageView) iconView.findViewById(R.id.imageView),
					(TextView) iconView.findViewById(R.id.textView));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			Object row = rows.get(position);
			if (holder instanceof SectionHolder) {
				final String title = (String) row;
				((SectionHolder) holder).tvTitle.setText(title);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// remove returns true only if the title was collapsed, so one tap expands
						// a collapsed section and collapses an open one.
						if (!collapsed.remove(title)) {
							collapsed.add(title);
						}
						// Rebuilds rows through the outer method, which also refreshes this
						// adapter.
						SectionedExpandableLayoutHelper.this.notifyDataSetChanged();
					}
				});
			} else {
				final AppIco appIco = (AppIco) row;
				ItemHolder itemHolder = (ItemHolder) holder;
				itemHolder.ivIcon.setImageResource(appIco.getResID());
				// nameID is a string resource ID, so setText(int) resolves it.
				itemHolder.tvName.setText(appIco.getNameID());
				// Listeners are set on every bind because holders are recycled between rows.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.itemClicked(appIco);
					}
				});
			}
		}
	}

	private static class SectionHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;

		SectionHolder(View view, TextView tvTitle) {
			super(view);
			this.tvTitle = tvTitle;
		}
	}

	private static class ItemHolder extends RecyclerView.ViewHolder {
		ImageView ivIcon;
		TextView tvName;

		ItemHolder(View view, ImageView ivIcon, TextView tvName) {
			super(view);
			this.ivIcon = ivIcon;
			this.tvName = tvName;
		}
	}
}
