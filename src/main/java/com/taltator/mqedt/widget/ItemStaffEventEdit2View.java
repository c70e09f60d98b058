/*
 * An editable form row: a label, an EditText value and an optional divider, inflated from one item
 * layout and added as the only child. Callers set the label, hint and value, read the typed text
 * back through getValue, and may lock editing. A click handler can be attached to the inflated
 * content.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;

public class ItemStaffEventEdit2View extends FrameLayout {
    View view;
    View vLine;
    TextView tvName;
    EditText etValue;


    public ItemStaffEventEdit2View(Context context) {
        super(context);
        init(context);
    }

    public ItemStaffEventEdit2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // A null parent means this FrameLayout's default layout params apply once the view is
        // added.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_staff_eventedit2, null);
        vLine=view.findViewById(R.id.v_line);
        tvName=(TextView)view.findViewById(R.id.tv_name);
        etValue=(EditText)view.findViewById(R.id.et_value);
        addView(view);
    }
    public void setLine(boolean isLine){
        // Hides the divider for false; true does not restore one already hidden.
        if(!isLine){
            vLine.setVisibility(GONE);
        }
    }
    public void setName(String name){
        tvName.setText(name);
    }
    public void setHint(String hint){
        etValue.setHint(hint);
    }
    public String getValue(){
        // Leading and trailing spaces are removed, so input of only spaces reads as an empty
        // string.
        return etValue.getText().toString().trim();
    }
    public void setValue(String value) { this.etValue.setText(value); }
    /**
     * Takes a boxed Boolean; a null argument throws NullPointerException when it is unboxed.
     */
    public void setEnable(Boolean enable){
        etValue.setEnabled(enable);
    }

    public void setOnclick(OnClickListener onclick){
        view.setOnClickListener(onclick);
    }

}
