/*
 * Binds ServicePriceUpdateActivity's views for ButterKnife. bind looks up each required view in
 * source, casts it into the matching field of target, and hooks the back and submit views to the
 * single onViewClicked method, which tells them apart by view ID. unbind clears only the five view
 * fields, so the click listeners set in bind stay attached to their views.
 */
package com.taltator.mqedt.communityService;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class ServicePriceUpdateActivity$$ViewBinder<T extends ServicePriceUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error ButterKnife raises when a required view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.etActualPrice, "field 'etActualPrice'");
    target.etActualPrice = finder.castView(view, R.id.etActualPrice, "field 'etActualPrice'");
    view = finder.findRequiredView(source, R.id.etRemark, "field 'etRemark'");
    target.etRemark = finder.castView(view, R.id.etRemark, "field 'etRemark'");
    view = finder.findRequiredView(source, R.id.tvOriginalPrice, "field 'tvOriginalPrice'");
    target.tvOriginalPrice = finder.castView(view, R.id.tvOriginalPrice, "field 'tvOriginalPrice'");
    view = finder.findRequiredView(source, R.id.tvLeft, "method 'onViewClicked'");
    // DebouncingOnClickListener drops clicks that arrive in a burst before passing the next one on
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSubmit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvRight = null;
    target.tvTitle = null;
    target.etActualPrice = null;
    target.etRemark = null;
    target.tvOriginalPrice = null;
  }
}
