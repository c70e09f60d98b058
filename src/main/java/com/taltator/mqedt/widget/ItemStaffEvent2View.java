/*
 * A reusable form row showing a label, a value, an optional divider line and an optional "more"
 * arrow, all taken from one inflated item layout. Both constructors inflate the layout and add it
 * as the single child. Callers then fill the row through the setters and attach a click handler to
 * the inflated content.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;

public class ItemStaffEvent2View extends FrameLayout {
    View view;
    View vLine;
    TextView tvName;
    TextView tvValue;
    ImageView ivMore;


    public ItemStaffEvent2View(Context context) {
        super(context);
        init(context);
    }

    public ItemStaffEvent2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // Inflated with a null parent and then added, so addView gives it this FrameLayout's
        // default layout params.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_staff_event2, null);
        vLine=view.findViewById(R.id.v_line);
        tvName=(TextView)view.findViewById(R.id.tv_name);
        tvValue=(TextView)view.findViewById(R.id.tv_value);
        ivMore=(ImageView)view.findViewById(R.id.iv_more);
        addView(view);
    }
    public void setLine(boolean isLine){
        // Only hides: passing true leaves the line as it is and does not bring back a line already
        // hidden.
        if(!isLine){
            vLine.setVisibility(GONE);
        }
    }

    public void setName(String name){
        tvName.setText(name);
    }

    public void setValue(String value){
        tvValue.setText(value);
    }

    public void setIsMore(boolean isMore){
        // Like setLine, false hides the arrow with GONE and true changes nothing.
        if(!isMore){
            ivMore.setVisibility(GONE);
        }
    }

    public void setOnclick(OnClickListener onclick){
        // The listener goes on the inflated child, not on this FrameLayout, so clicks on the
        // visible row reach it.
        view.setOnClickListener(onclick);
    }

}
