/*
 * Binds StaffEventUserSearchActivity's vName and listView fields to their layout views and routes
 * clicks on v_search to onViewClicked. DebouncingOnClickListener filters rapid repeated clicks.
 * unbind clears both fields, but the click listener stays attached.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class StaffEventUserSearchActivity$$ViewBinder<T extends StaffEventUserSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_name, "field 'vName'");
    target.vName = finder.castView(view, R.id.v_name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.v_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.v_list, "field 'listView'");
    // v_search gets no field; it is looked up only to attach the click handler.
    view = finder.findRequiredView(source, R.id.v_search, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.vName = null;
    target.listView = null;
  }
}
