/*
 * Binds an AccountUploadAuthenActivity's eight view fields. For each one, bind finds the required
 * view by id in the source and casts it into the matching target field. Only tvLeft and btnSubmit
 * get a debouncing listener that forwards to target.onClick. unbind nulls the same fields so the
 * activity stops holding the views, and bind must run after the layout is set.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

public class AccountUploadAuthenActivity$$ViewBinder<T extends AccountUploadAuthenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field and the method for the error raised when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // Drops rapid repeat clicks so one tap triggers a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    // tvTitle is bound without a click listener here.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    // castView must succeed against the NoSignLineEditText field type, so the layout view must be
    // that widget.
    view = finder.findRequiredView(source, R.id.etEventContent, "field 'etEventContent'");
    target.etEventContent = finder.castView(view, R.id.etEventContent, "field 'etEventContent'");
    view = finder.findRequiredView(source, R.id.etEventAddress, "field 'etEventAddress'");
    target.etEventAddress = finder.castView(view, R.id.etEventAddress, "field 'etEventAddress'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvPhotoTitle, "field 'tvPhotoTitle'");
    target.tvPhotoTitle = finder.castView(view, R.id.tvPhotoTitle, "field 'tvPhotoTitle'");
    // The view with id pbg is cast into the TZPhotoBoxGroup field.
    view = finder.findRequiredView(source, R.id.pbg, "field 'pbg'");
    target.pbg = finder.castView(view, R.id.pbg, "field 'pbg'");
  }

  /**
   * Clears each field set in bind.
   */
  @Override public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.etEventContent = null;
    target.etEventAddress = null;
    target.btnSubmit = null;
    target.tvPhotoTitle = null;
    target.pbg = null;
  }
}
