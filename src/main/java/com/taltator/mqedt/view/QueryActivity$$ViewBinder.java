/*
 * Binds QueryActivity's views by id to the target's fields and attaches click handlers, in the
 * form ButterKnife expects for a ViewBinder. bind looks up each required view, casts it to the
 * field type and stores it. tvLeft and tvQuery get debounced listeners that forward to
 * target.onViewClicked. unbind nulls every field bind assigned.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.ListViewEventMethod;
import com.taltator.mqedt.widget.XListView;

public class QueryActivity$$ViewBinder<T extends QueryActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the click method, so a lookup failure for
    // this id reports both uses.
    view = (View) finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
    target.tvLeft = (TextView) finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // DebouncingOnClickListener ignores a click arriving before the previous one has been handled,
    // so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.lvQueryHouse, "field 'lvQueryHouse'");
    target.lvQueryHouse = (ListViewEventMethod) finder.castView(view, R.id.lvQueryHouse, "field 'lvQueryHouse'");
    view = (View) finder.findRequiredView(source, R.id.etFloorNO, "field 'etFloorNO'");
    target.etFloorNO = (EditText) finder.castView(view, R.id.etFloorNO, "field 'etFloorNO'");
    view = (View) finder.findRequiredView(source, R.id.etUnitNO, "field 'etUnitNO'");
    target.etUnitNO = (EditText) finder.castView(view, R.id.etUnitNO, "field 'etUnitNO'");
    view = (View) finder.findRequiredView(source, R.id.etDoorNO, "field 'etDoorNO'");
    target.etDoorNO = (EditText) finder.castView(view, R.id.etDoorNO, "field 'etDoorNO'");
    view = (View) finder.findRequiredView(source, R.id.rvList, "field 'rvList'");
    target.rvList = (XListView) finder.castView(view, R.id.rvList, "field 'rvList'");
    // tvQuery is looked up only to receive a listener; no field stores it, which is why unbind has
    // nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.tvQuery, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the eight fields set in bind so the activity no longer holds its views after
    // unbinding.
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.lvQueryHouse = null;
    target.etFloorNO = null;
    target.etUnitNO = null;
    target.etDoorNO = null;
    target.rvList = null;
  }
}
