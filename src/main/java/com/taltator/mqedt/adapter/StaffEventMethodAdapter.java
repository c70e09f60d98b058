/*
 * Drives a fixed four-row form for picking region, main case type, sub case type and visit type,
 * keeping the current choice for each row at the same index in selectedItems. In editable mode a
 * row click opens ItemSelectedActivity with that row's candidate list, its index and request code
 * 100. setSelecte stores a choice and, for the main type, narrows the sub type candidates to that
 * type's children. The getters wrap the four selections into model types, and isEnable() reports
 * whether all four are filled.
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
import com.taltator.mqedt.model.VisitType;
import com.taltator.mqedt.view.ItemSelectedActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StaffEventMethodAdapter extends BaseAdapter {
    
    private List<ArrayAdapterItem>      parents;
    private List<ArrayAdapterItem>      regions;
    /**
     * Holds sub types whose parent ID matches the chosen main type. It stays empty until
     * refreshSons runs, so the sub type row offers no candidates before a main type is picked.
     */
    private List<ArrayAdapterItem>      sons        = new ArrayList<ArrayAdapterItem>();
    private List<ArrayAdapterItem>      items;
    private List<ArrayAdapterItem>      visitTypes;
    private List<ArrayAdapterItem>      selectedItems;
    private LayoutInflater              mInflater;
    private Context                     context;
    
    /**
     * The number of titles fixes getCount at 4, and their order fixes the meaning of indexes 0 to
     * 3 in selectedItems and getItemsForType.
     */
    private static final String[]       TITLES      = { "行政区划", "案卷大类", "案卷小类",
            "走访类型"                                                     };
                                                                        
    /**
     * Controls only whether rows get click listeners; it is separate from the isEnable() method,
     * which checks that every row has a choice.
     */
    private boolean                     isEnable    = true;
                                                                        
    /**
     * Read-only mode: the given selections are shown without click handling, so items must hold at
     * least four entries for getView.
     */
    public StaffEventMethodAdapter(Context c, List<ArrayAdapterItem> items) {
        mInflater = LayoutInflater.from(c);
        context = c;
        selectedItems = items;
        isEnable = false;
    }
    
    public StaffEventMethodAdapter(Context c, List<ArrayAdapterItem> regions,
            List<ArrayAdapterItem> parents, List<ArrayAdapterItem> items,
            List<ArrayAdapterItem> visits) {
        mInflater = LayoutInflater.from(c);
        context = c;
        this.regions = regions;
        this.parents = parents;
        visitTypes = visits;
        this.items = items;
        // Four null slots, one per row, let getView and the getters index 0 to 3 before anything
        // is chosen.
        selectedItems = new ArrayList<ArrayAdapterItem>();
        selectedItems.add(null);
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
        View item = mInflater.inflate(R.layout.item_form_event_staff_handle, null);
        TextView tvTitle = (TextView) item.findViewById(R.id.tvSubTitle);
        TextView spSubText = (TextView) item.findViewById(R.id.spSubText);
        if (selectedItems.get(position) != null) {
            spSubText.setText(selectedItems.get(position)
                    .toString());
        } else {
            // An unset slot shows empty text.
            spSubText.setText("");
        }
        tvTitle.setText(TITLES[position]);
        if (isEnable) {
            item.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ItemSelectedActivity.class);
                    intent.putExtra("toClass",context.getClass());
                    intent.putExtra("index",position);
                    // The hosting context must be an Activity for startActivityForResult, or the
                    // cast below throws ClassCastException.
                    intent.putExtra("items",(Serializable)getItemsForType(position));
                    ((Activity)context).startActivityForResult(intent, 100);
                }
            });
        }
        return item;
    }
    
    /**
     * Stores the choice for a row. Choosing a main type (index 1) rebuilds sons from its ID and
     * clears the sub type, so a child of the old main type cannot stay selected. The item must be
     * non-null when index is 1.
     */
    public void setSelecte(int index, ArrayAdapterItem item) {
        selectedItems.set(index, item);
        if (index == 1) {
            refreshSons(item.getIntID());
            selectedItems.set(2, null);
        }
    }
    
    /**
     * Maps a row index to its candidate list; an index outside 0 to 3 returns a fresh empty list.
     */
    private List<ArrayAdapterItem> getItemsForType(int type) {
        List<ArrayAdapterItem> items = new ArrayList<ArrayAdapterItem>();
        switch (type) {
        case 0:
            items = regions;
            break;
        case 1:
            items = parents;
            break;
        case 2:
            items = this.sons;
            break;
        case 3:
            items = visitTypes;
            break;
        }
        return items;
        
    }
    
    /**
     * If the chosen main type has ID 7, sons receives every entry of items whose parent ID is 7,
     * in the order of items. A new list replaces the old one rather than clearing it.
     */
    private void refreshSons(int parentID) {
        sons = new ArrayList<ArrayAdapterItem>();
        for (ArrayAdapterItem item : items) {
            if (item.getIntParentID() == parentID) {
                sons.add(item);
            }
        }
    }
    
    /**
     * The local variable shadows the field; the method returns true only when no slot of
     * selectedItems is null.
     */
    public boolean isEnable() {
        boolean isEnable = true;
        for (ArrayAdapterItem selected : selectedItems) {
            if (selected == null) {
                isEnable = false;
                break;
            }
        }
        
        return isEnable;
    }
    
    public ArrayAdapterItem getRegion() {
        ArrayAdapterItem item = selectedItems.get(0);
        return item;
    }
    
    /**
     * Index 1 is the main type, 2 the sub type and 3 the visit type; each getter wraps whatever
     * its slot holds, including null.
     */
    public EventType getMainEventType() {
        EventType eventType = new EventType(selectedItems.get(1));
        return eventType;
    }
    
    public EventType getSubEventType() {
        EventType eventType = new EventType(selectedItems.get(2));
        return eventType;
    }
    
    public VisitType getVisitType() {
        VisitType visitType = new VisitType(selectedItems.get(3));
        return visitType;
    }
}
