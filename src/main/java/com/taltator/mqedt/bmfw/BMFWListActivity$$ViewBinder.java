/*
 * Wires BMFWListActivity's fields to its layout: bind finds each of the five ids in the source,
 * casts it into the matching field, and sends clicks on the left and right title views to the
 * target's onClick. Every lookup is required, so bind only works once the layout holding all five
 * views is set. unbind clears the same fields so the activity stops holding the views.
 */
package com.taltator.mqedt.bmfw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.XListView;

public class BMFWListActivity$$ViewBinder<T extends BMFWListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xList, "field 'xList'");
    target.xList = finder.castView(view, R.id.xList, "field 'xList'");
    view = finder.findRequiredView(source, R.id.tvAllHint, "field 'tvAllHint'");
    target.tvAllHint = finder.castView(view, R.id.tvAllHint, "field 'tvAllHint'");
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // Both title views share one onClick; the debouncing listener drops a click that arrives
    // before the previous one is handled.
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
    target.xList = null;
    target.tvAllHint = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
  }
}
