/*
 * Looks up the register screen's views by id in the given source, stores them in the matching
 * RegisterActivity fields, and attaches click listeners to five of them. RegisterActivity calls
 * ButterKnife.bind right after setContentView, so the fields are filled before init reads them.
 * Every listener captures the same target and forwards the clicked view to its onClick, which
 * switches on the view id. unbind undoes only the field assignments.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltator.mqedt.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from the layout, the description string names the field and method in
    // the error that findRequiredView raises, so a renamed layout id fails at bind time rather
    // than later.
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        // DebouncingOnClickListener drops a click that follows another one immediately, so a
        // double tap on register or the captcha button calls onClick once.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.etUserName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.etPwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.etPwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.etConfirmPwd, "field 'etConfirmPwd'");
    target.etConfirmPwd = finder.castView(view, R.id.etConfirmPwd, "field 'etConfirmPwd'");
    view = finder.findRequiredView(source, R.id.etStreet, "field 'etStreet' and method 'onClick'");
    target.etStreet = finder.castView(view, R.id.etStreet, "field 'etStreet'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.etRegion, "field 'etRegion' and method 'onClick'");
    target.etRegion = finder.castView(view, R.id.etRegion, "field 'etRegion'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tvTestGetCode, "field 'tvTestGetCode' and method 'onClick'");
    target.tvTestGetCode = finder.castView(view, R.id.tvTestGetCode, "field 'tvTestGetCode'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // tvRegister gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tvRegister, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the ten view fields so they stop referencing the views; the listeners set in bind stay
   * attached to those views.
   */
  @Override public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.etUserName = null;
    target.etPwd = null;
    target.etConfirmPwd = null;
    target.etStreet = null;
    target.etRegion = null;
    target.etPhone = null;
    target.tvTestGetCode = null;
  }
}
