/*
 * Lays out tag labels left to right and wraps to a new row when the width runs out, keeping
 * exactly one tag selected. creatView builds a TextView for each LinearLayoutItem and keeps the
 * item list and the view list aligned by index. A click moves the highlight from the old selection
 * to the tapped tag. onMeasure reserves height from the row count worked out by the last onLayout,
 * so the height follows the previous layout pass.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.LinearLayoutItem;
import com.taltator.mqedt.util.UnitConverter;
import com.taltator.mqedt.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutListView extends ViewGroup {

    private static final int VIEW_MARGIN = 2;
    /**
     * Parallel to items: position n in each list is the same tag as long as tags are added through
     * creatView.
     */
    private List<View> vlist = new ArrayList<>();
    private List<LinearLayoutItem> items = new ArrayList<>();
    /**
     * Index into both lists; the accessors below throw IndexOutOfBoundsException while no tag
     * exists.
     */
    private int selected = 0;
    private int row=0;
    private Utils utils;



    public LinearLayoutListView(Context context) {
        super(context);
        if(utils==null)utils=new Utils();
    }

    public LinearLayoutListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        if(utils==null)utils=new Utils();

    }

    public LinearLayoutListView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(utils==null)utils=new Utils();
    }

    public void addTextView(View tv) {
        tv.setVisibility(View.VISIBLE);
        vlist.add(tv);
        addView(tv);
    }

    public int getCount() {
        return vlist.size();
    }

    public View getView(int position) {
        return vlist.get(position);
    }

    public LinearLayoutItem getItem() {
        return items.get(selected);
    }

    public View getSelected() {
        return getView(selected);
    }

    public int getSelectedID() {
        return items.get(selected).getTagID();
    }

    public void creatView(LinearLayoutItem item) {
        if (utils == null) utils = new Utils();
        // Each tag keeps the index it will have once items.add below runs. With two tags already
        // present, the new tag's index is 2.
        final int index = items.size();

        int pad = UnitConverter.dip2px(5f);
        TextView tv = new TextView(getContext());
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(item.getTag());
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // The first tag starts out highlighted, matching selected = 0.
        if (items.size() == 0) {
            tv.setBackground(getResources().getDrawable(R.drawable.bg_task_select_shape));
            tv.setTextColor(Color.WHITE);
        }

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tag does nothing. Any other tap clears the old highlight
                // before marking the new one.
                if(index!=selected){
                    TextView tv=(TextView)getView(selected);
                    tv.setBackground(null);
                    tv.setTextColor(Color.BLACK);
                    selected=index;
                    v.setBackground(getResources().getDrawable(R.drawable.bg_task_select_shape));
                    ((TextView)v).setTextColor(Color.WHITE);
                }
            }
        });
        // items grows before the view is added, so both lists reach the same size together.
        items.add(item);
        addTextView(tv);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        row=0;
        int lengthX = 0;
        int i;
        for ( i = 0;  i < count; i++) {
            final View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Each child takes its width plus a 2px margin. In a 300px-wide view with 100px
            // children, the first two end at 102 and 204. The third would end at 306 and so wraps,
            // ending at 102 on row 1.
            lengthX += width + VIEW_MARGIN;
            // lengthX is the right edge and lengthY the bottom edge of the child. Every row is
            // assumed to be as tall as the current child. With height 40, row 0 spans
            // 2..42 and row 1 spans 44..84.
            int lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;
            // When the child would pass the view's width, it starts a new row at the left edge.
            if (lengthX > r - l) {
                lengthX = width + VIEW_MARGIN;
                row ++;
                lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;
            }
            // The left edge is lengthX - width, so each child sits just after its margin.
            child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Only the last child's height survives the loop, so every row is sized like that
            // child.
            height = child.getMeasuredHeight();

        }
        // row comes from the last onLayout and is still 0 on the first measure, so the height can
        // trail the wrapped rows until the next pass. With row 2 and 40px children the height is 3
        // * 42 = 126.
        height = (row + 1) * (height+VIEW_MARGIN);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }


}
