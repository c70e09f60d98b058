/*
 * Connects the views in RouteDetailActivity's layout to its fields, and connects the back button
 * to its click handler. bind looks up each view by id in source and casts it to the field's type.
 * unbind clears those fields afterwards.
 */
package com.taltator.mqedt.zmxf;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class RouteDetailActivity$$ViewBinder<T extends RouteDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing required view makes findRequiredView fail, and the quoted description names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.tvTaskName, "field 'tvTaskName'");
    target.tvTaskName = finder.castView(view, R.id.tvTaskName, "field 'tvTaskName'");
    view = finder.findRequiredView(source, R.id.tvTaskStartTime, "field 'tvTaskStartTime'");
    target.tvTaskStartTime = finder.castView(view, R.id.tvTaskStartTime, "field 'tvTaskStartTime'");
    view = finder.findRequiredView(source, R.id.tvTaskStopTime, "field 'tvTaskStopTime'");
    target.tvTaskStopTime = finder.castView(view, R.id.tvTaskStopTime, "field 'tvTaskStopTime'");
    view = finder.findRequiredView(source, R.id.tvTaskTimeCount, "field 'tvTaskTimeCount'");
    target.tvTaskTimeCount = finder.castView(view, R.id.tvTaskTimeCount, "field 'tvTaskTimeCount'");
    view = finder.findRequiredView(source, R.id.tvTaskDistance, "field 'tvTaskDistance'");
    target.tvTaskDistance = finder.castView(view, R.id.tvTaskDistance, "field 'tvTaskDistance'");
    // This view is looked up once, but it is used both as a field and as a click source, which is
    // why the description mentions both.
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // A debouncing listener drops clicks that arrive in quick succession, then forwards each
    // remaining click to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listener set in bind stays on the view.
    target.tvTaskName = null;
    target.tvTaskStartTime = null;
    target.tvTaskStopTime = null;
    target.tvTaskTimeCount = null;
    target.tvTaskDistance = null;
    target.tvLeft = null;
  }
}
