/*
 * Binds the activity's map, refresh icon, left and right labels and title from the layout into the
 * target's fields, and sends clicks on the three clickable views to the target's onClick. unbind
 * sets the same five fields back to null.
 */
package com.taltator.mqedt.bmfw;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps2d.MapView;
import com.taltator.mqedt.R;

public class BMFWDetailActivity$$ViewBinder<T extends BMFWDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the quoted description in its error, if the id is not found in
    // source, so all five views must exist in the layout.
    view = finder.findRequiredView(source, R.id.mvMap, "field 'mvMap'");
    target.mvMap = finder.castView(view, R.id.mvMap, "field 'mvMap'");
    view = finder.findRequiredView(source, R.id.ivRefresh, "field 'ivRefresh' and method 'onClick'");
    target.ivRefresh = finder.castView(view, R.id.ivRefresh, "field 'ivRefresh'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled; all three clickable views share target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onClick'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be released; any code that runs after unbind sees
    // these fields as null.
    target.mvMap = null;
    target.ivRefresh = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
  }
}
