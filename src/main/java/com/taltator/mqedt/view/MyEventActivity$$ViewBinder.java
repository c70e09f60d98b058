/*
 * Wires the views of MyEventActivity's layout into its fields and routes their clicks to one
 * handler, in the form ButterKnife uses for a class with @Bind and @OnClick. ButterKnife.bind in
 * the activity reaches bind, which looks up each id through the Finder on the given source, casts
 * the view to the field's declared type and stores it on the target. Seven of the views also get a
 * click listener that forwards to onViewClicked, where a switch on the view id picks the action.
 * unbind later clears the same nineteen fields.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class MyEventActivity$$ViewBinder<T extends MyEventActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout lacking any of these ids makes binding
   * throw, with the quoted string naming the field or method in the message. The single local view
   * is reused for each id, so each listener must be attached right after its own lookup and before
   * view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts the found view to the type of the target field, here tvLeft's; a layout
    // widget of a different type fails at this step.
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // ButterKnife's debouncing listener drops rapid repeat clicks and passes the clicked view p0
    // to onViewClicked, so one handler serves all seven clickable ids and tells them apart by
    // getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Ids from here on without a listener are only looked up and stored; their behaviour comes
    // from the activity.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.pbg, "field 'pbg'");
    target.pbg = finder.castView(view, R.id.pbg, "field 'pbg'");
    view = finder.findRequiredView(source, R.id.ivVoice1, "field 'ivVoice1'");
    target.ivVoice1 = finder.castView(view, R.id.ivVoice1, "field 'ivVoice1'");
    view = finder.findRequiredView(source, R.id.ivDelVoice1, "field 'ivDelVoice1' and method 'onViewClicked'");
    target.ivDelVoice1 = finder.castView(view, R.id.ivDelVoice1, "field 'ivDelVoice1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlVoice1, "field 'rlVoice1' and method 'onViewClicked'");
    target.rlVoice1 = finder.castView(view, R.id.rlVoice1, "field 'rlVoice1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivVoice2, "field 'ivVoice2'");
    target.ivVoice2 = finder.castView(view, R.id.ivVoice2, "field 'ivVoice2'");
    view = finder.findRequiredView(source, R.id.ivDelVoice2, "field 'ivDelVoice2' and method 'onViewClicked'");
    target.ivDelVoice2 = finder.castView(view, R.id.ivDelVoice2, "field 'ivDelVoice2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlVoice2, "field 'rlVoice2' and method 'onViewClicked'");
    target.rlVoice2 = finder.castView(view, R.id.rlVoice2, "field 'rlVoice2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnRecord1, "field 'btnRecord1'");
    target.btnRecord1 = finder.castView(view, R.id.btnRecord1, "field 'btnRecord1'");
    view = finder.findRequiredView(source, R.id.btnRecord2, "field 'btnRecord2'");
    target.btnRecord2 = finder.castView(view, R.id.btnRecord2, "field 'btnRecord2'");
    view = finder.findRequiredView(source, R.id.etEventContent, "field 'etEventContent'");
    target.etEventContent = finder.castView(view, R.id.etEventContent, "field 'etEventContent'");
    view = finder.findRequiredView(source, R.id.etEventAddress, "field 'etEventAddress'");
    target.etEventAddress = finder.castView(view, R.id.etEventAddress, "field 'etEventAddress'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
    target.tvVoiceLong1 = finder.castView(view, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
    view = finder.findRequiredView(source, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
    target.tvVoiceLong2 = finder.castView(view, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
    view = finder.findRequiredView(source, R.id.tvPhotoTip, "field 'tvPhotoTip'");
    target.tvPhotoTip = finder.castView(view, R.id.tvPhotoTip, "field 'tvPhotoTip'");
    view = finder.findRequiredView(source, R.id.tvVoiceTip, "field 'tvVoiceTip'");
    target.tvVoiceTip = finder.castView(view, R.id.tvVoiceTip, "field 'tvVoiceTip'");
  }

  /**
   * Only the fields are reset to null; the click listeners set in bind stay on the views, and any
   * use of these fields after unbind meets null.
   */
  @Override public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.pbg = null;
    target.ivVoice1 = null;
    target.ivDelVoice1 = null;
    target.rlVoice1 = null;
    target.ivVoice2 = null;
    target.ivDelVoice2 = null;
    target.rlVoice2 = null;
    target.btnRecord1 = null;
    target.btnRecord2 = null;
    target.etEventContent = null;
    target.etEventAddress = null;
    target.btnSubmit = null;
    target.tvVoiceLong1 = null;
    target.tvVoiceLong2 = null;
    target.tvPhotoTip = null;
    target.tvVoiceTip = null;
  }
}
