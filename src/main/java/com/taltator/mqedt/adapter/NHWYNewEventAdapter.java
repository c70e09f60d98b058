/*
 * Builds a three-row form for a new case: component type, repair type and community. Each row
 * shows its current choice. In edit mode the rows start empty, and tapping a row opens a picker
 * for result, passing that row's candidate list. The caller passes the chosen item back through
 * setSelecte. Choosing a component type rebuilds the repair-type candidates from that type's
 * children and clears any repair type already chosen. The read-only constructor shows given
 * choices with no click handling. isEnable() reports whether all three rows are filled, and the
 * getters turn the choices into results.
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.EventType;
import com.taltator.mqedt.nhwy.NHWYCreateFileActivity;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.zennera.android.api.log.TZToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精简案卷新建的参数填报小栏
 */

public class NHWYNewEventAdapter extends BaseAdapter {
    /**
     * Row order is fixed: 0 is the parent type, 1 the child type, 2 the community, and the same
     * index is used in selectedItems and getItemsForType.
     */
    private static final String[] TITLES = {"部件类型", "报修类型", "所在社区"};
    private List<ArrayAdapterItem> selectedItems;
    private List<ArrayAdapterItem> regions;
    private List<ArrayAdapterItem> parents;
    private List<ArrayAdapterItem> sons;
    private List<ArrayAdapterItem> items;
    private Context context;
    /**
     * This field only decides whether rows react to taps; the isEnable() method instead checks
     * whether every row is filled.
     */
    private boolean isEnable = true;
    private LayoutInflater mInflater;

    /**
     * Leaves the inflater and the lists null, so getView cannot be used after this constructor.
     */
    public NHWYNewEventAdapter() {
    }

    public NHWYNewEventAdapter(Context context, List<ArrayAdapterItem> items) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.selectedItems = items;
        // Read-only mode; the given list needs at least three entries, one per title, or getView
        // throws.
        isEnable = false;
    }

    public NHWYNewEventAdapter(Context context, List<ArrayAdapterItem> regions, List<ArrayAdapterItem> parents, List<ArrayAdapterItem> items) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.regions = regions;
        this.parents = parents;
        this.items = items;

        // One null per row, so get(position) works and isEnable() stays false until each row is
        // chosen.
        selectedItems = new ArrayList<>();
        selectedItems.add(null);
        selectedItems.add(null);
        selectedItems.add(null);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so no recycled row can
        // carry old content.
        View item = mInflater.inflate(R.layout.item_form_event_staff_handle, null);
        TextView tvTitle = (TextView) item.findViewById(R.id.tvSubTitle);
        TextView sp = (TextView) item.findViewById(R.id.spSubText);

        if (selectedItems.get(position) != null) {
            sp.setText(selectedItems.get(position).toString());
        } else sp.setText("");
        tvTitle.setText(TITLES[position]);

        if (isEnable) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This toast shows on every tap of the second row, and the picker then opens
                    // anyway.
                    if (position == 1) TZToastTool.essential("请选择报修类型");
                    Intent intent = new Intent(context, ItemSelectedActivity.class);
                    intent.putExtra("title", "新建案卷");
                    intent.putExtra("toClass", NHWYCreateFileActivity.class);
                    intent.putExtra("index", position);
                    // sons stays null until a component type has been chosen, so tapping the
                    // second row first sends a null list.
                    intent.putExtra("items", (Serializable) NHWYNewEventAdapter.this.getItemsForType(position));
                    ((Activity) context).startActivityForResult(intent, 100);
                }
            });
        }
        return item;
    }

    /**
     * Does not redraw; the caller refreshes the view. For example, choosing a parent whose ID is
     * "7" keeps only the items whose parent id is 7 and clears row 1. A non-numeric ID makes
     * parseInt throw.
     */
    public void setSelecte(int position, ArrayAdapterItem item) {
        selectedItems.set(position, item);
        if (position == 0) {
            refreshSons(Integer.parseInt(item.getID()));
            selectedItems.set(1, null);
        }
    }

    private List<ArrayAdapterItem> getItemsForType(int type) {
        // A type outside 0 to 2 returns this empty list.
        List<ArrayAdapterItem> items = new ArrayList<>();
        switch (type) {
            case 0:
                items = parents;
                break;
            case 1:
                items = sons;
                break;
            case 2:
                items = regions;
                break;
        }
        return items;
    }

    private void refreshSons(int parentID) {
        sons = new ArrayList<>();
        // items is set only by the editable constructor, so this loop needs that constructor.
        for (ArrayAdapterItem item : items)
            if (item.getIntParentID() == parentID) sons.add(item);
    }

    public boolean isEnable() {
        // True only when no row's choice is null.
        for (ArrayAdapterItem item : selectedItems)
            if (item == null) return false;
        return true;
    }

    public ArrayAdapterItem getRegion() {
        ArrayAdapterItem region = selectedItems.get(2);
        return region;
    }

    public EventType getMainEventType() {
        EventType eventType = new EventType(selectedItems.get(0));
        return eventType;
    }

    public EventType getSubEventType() {
        EventType eventType = new EventType(selectedItems.get(1));
        return eventType;
    }
}
