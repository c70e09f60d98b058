/*
 * ButterKnife binder for BMFWActivity. bind looks up app_gridView_bmfw in the source and casts it
 * into appGridViewBmfw, with the quoted text used in the error if the view is absent. unbind
 * clears the field.
 */
package com.taltator.mqedt.bmfw;

import android.view.View;

import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.SocialWorkVisitGridView;

public class BMFWActivity$$ViewBinder<T extends BMFWActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_gridView_bmfw, "field 'appGridViewBmfw'");
    target.appGridViewBmfw = finder.castView(view, R.id.app_gridView_bmfw, "field 'appGridViewBmfw'");
  }

  @Override public void unbind(T target) {
    target.appGridViewBmfw = null;
  }
}
