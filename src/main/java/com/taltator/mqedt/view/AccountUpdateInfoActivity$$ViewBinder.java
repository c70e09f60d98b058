/*
 * Binds an AccountUpdateInfoActivity's eight view fields and its click handling. bind finds each
 * required view by id in the source, casts it into the matching target field, and gives tvLeft,
 * tvTitle, tvTestGetCode and tvSubmit a debouncing listener that forwards to target.onClick.
 * unbind nulls the same eight fields so the activity stops holding the views. bind has to run
 * after the layout is set, or the ids cannot be found.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class AccountUpdateInfoActivity$$ViewBinder<T extends AccountUpdateInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method so that a missing view produces
    // an error message saying what needed it.
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // The debouncing listener drops rapid repeat clicks so one tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvRight is bound as a field only and gets no click listener.
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.etNickName, "field 'etNickName'");
    target.etNickName = finder.castView(view, R.id.etNickName, "field 'etNickName'");
    view = finder.findRequiredView(source, R.id.tvHint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tvHint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tvTestGetCode, "field 'tvTestGetCode' and method 'onClick'");
    // castView casts to the field's declared type, so the layout view must really be a TextView.
    target.tvTestGetCode = finder.castView(view, R.id.tvTestGetCode, "field 'tvTestGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears each field that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.etNickName = null;
    target.tvHint = null;
    target.etPhone = null;
    target.tvTestGetCode = null;
    target.tvSubmit = null;
  }
}
