/*
 * Binds the pay screen's layout views to the matching fields of a ServiceOrderPayActivity and
 * wires three of them to its click handler. bind looks up each id in the source, casts it to the
 * field's type and assigns it; unbind clears the same ten fields. unbind must follow bind, after
 * which the target's view fields are null again.
 */
package com.taltator.mqedt.communityService;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class ServiceOrderPayActivity$$ViewBinder<T extends ServiceOrderPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the layout has no view with this id. The description
    // string is used in that failure message.
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // The listener goes on the found view, so the field and the click handler share one instance.
    // The debouncing wrapper lets rapid repeated taps reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    // aButton, bButton and tvLeft all call the same onViewClicked, which tells them apart by view
    // id.
    view = finder.findRequiredView(source, R.id.aButton, "field 'aButton' and method 'onViewClicked'");
    target.aButton = finder.castView(view, R.id.aButton, "field 'aButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bButton, "field 'bButton' and method 'onViewClicked'");
    target.bButton = finder.castView(view, R.id.bButton, "field 'bButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvServicePrice, "field 'tvServicePrice'");
    target.tvServicePrice = finder.castView(view, R.id.tvServicePrice, "field 'tvServicePrice'");
    view = finder.findRequiredView(source, R.id.tvActualPrice, "field 'tvActualPrice'");
    target.tvActualPrice = finder.castView(view, R.id.tvActualPrice, "field 'tvActualPrice'");
    view = finder.findRequiredView(source, R.id.tvPayNum, "field 'tvPayNum'");
    target.tvPayNum = finder.castView(view, R.id.tvPayNum, "field 'tvPayNum'");
    view = finder.findRequiredView(source, R.id.tvRemark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tvRemark, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

  /**
   * Nulls exactly the fields bind assigned. Listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.aButton = null;
    target.bButton = null;
    target.tvServicePrice = null;
    target.tvActualPrice = null;
    target.tvPayNum = null;
    target.tvRemark = null;
    target.spinner = null;
  }
}
