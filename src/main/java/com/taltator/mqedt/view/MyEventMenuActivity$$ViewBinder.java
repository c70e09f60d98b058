/*
 * Looks up the three views of the report menu screen in source by id and stores them on the target
 * activity. tvBack and tvList also get a click listener that forwards every tap to target.onClick,
 * where the two are told apart by id. unbind sets all three fields back to null. A missing id or
 * wrong view type makes bind fail with an error naming the field.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class MyEventMenuActivity$$ViewBinder<T extends MyEventMenuActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
        target.tvBack = (TextView) finder.castView(view, R.id.tvBack, "field 'tvBack'");
        // The debouncing listener ignores a tap that arrives while an earlier one is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tvList, "field 'tvList' and method 'onClick'");
        target.tvList = (TextView) finder.castView(view, R.id.tvList, "field 'tvList'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title view is bound with no listener; the activity only sets its text.
        view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    }

    @Override
    public void unbind(T target) {
        target.tvBack = null;
        target.tvList = null;
        target.tvTitle = null;
    }
}
