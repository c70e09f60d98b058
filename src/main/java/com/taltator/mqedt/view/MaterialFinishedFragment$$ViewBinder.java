/*
 * Finds the required list view and the hint text view by id in the given source, casts each to its
 * field's type and assigns it to the fragment; unbind sets both fields back to null, after which
 * the fragment's handler code sees null and stops touching them.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.XListView;

public class MaterialFinishedFragment$$ViewBinder<T extends com.taltator.mqedt.view.MaterialFinishedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xList, "field 'xList'");
    target.xList = finder.castView(view, R.id.xList, "field 'xList'");
    view = finder.findRequiredView(source, R.id.tvAllHint, "field 'tvAllHint'");
    target.tvAllHint = finder.castView(view, R.id.tvAllHint, "field 'tvAllHint'");
  }

  @Override
  public void unbind(T target) {
    target.xList = null;
    target.tvAllHint = null;
  }
}
