/*
 * Keeps the text field multi-line whatever input type is set, since setInputType can switch a
 * TextView to single-line and this override restores multi-line after each call.
 */
package com.taltator.mqedt.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class NoSignLineEditText extends AppCompatEditText {
    public NoSignLineEditText(Context context) {
        super(context);
    }

    public NoSignLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSignLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        setSingleLine(false);
    }
}
