/*
 * Ties StaffEvent2Activity's annotated view fields to the views in its inflated layout, and sends
 * clicks from seven of them to the activity's single onViewClicked handler. bind looks up each
 * view by resource ID through the Finder, casts it to the field's declared type and stores it on
 * the target. unbind later sets the same 27 fields back to null. bind has to run after the layout
 * is set: findRequiredView fails on any ID it cannot find, and the description strings name the
 * field in that failure message.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

/**
 * The type bound lets this binder serve the activity or any subclass of it, and every field it
 * writes must stay non-private in the activity because each one is assigned directly.
 */
public class StaffEvent2Activity$$ViewBinder<T extends com.taltator.mqedt.view.StaffEvent2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in, and the activity passes itself. The one local
   * view variable is reused for every lookup, so each listener must be attached before the next
   * findRequiredView overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // DebouncingOnClickListener suppresses further clicks on debounced views until the main thread
    // runs its re-enable post, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click target hands its own view to the same method, which switches on
        // view.getId(), so a new clickable ID also needs a case there.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.pbg, "field 'pbg'");
    target.pbg = finder.castView(view, R.id.pbg, "field 'pbg'");
    view = finder.findRequiredView(source, R.id.tvPhotoTitle, "field 'tvPhotoTitle'");
    target.tvPhotoTitle = finder.castView(view, R.id.tvPhotoTitle, "field 'tvPhotoTitle'");
    view = finder.findRequiredView(source, R.id.ivVoice1, "field 'ivVoice1'");
    target.ivVoice1 = finder.castView(view, R.id.ivVoice1, "field 'ivVoice1'");
    view = finder.findRequiredView(source, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
    target.tvVoiceLong1 = finder.castView(view, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
    // The activity shows this delete icon only after a long press on rlVoice1 while a recording
    // exists; a click on it then clears that slot.
    view = finder.findRequiredView(source, R.id.ivDelVoice1, "field 'ivDelVoice1' and method 'onViewClicked'");
    target.ivDelVoice1 = finder.castView(view, R.id.ivDelVoice1, "field 'ivDelVoice1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnRecord1, "field 'btnRecord1'");
    target.btnRecord1 = finder.castView(view, R.id.btnRecord1, "field 'btnRecord1'");
    // The whole voice row is clickable, so a tap anywhere in it plays or records depending on the
    // activity's slot state.
    view = finder.findRequiredView(source, R.id.rlVoice1, "field 'rlVoice1' and method 'onViewClicked'");
    target.rlVoice1 = finder.castView(view, R.id.rlVoice1, "field 'rlVoice1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivVoice2, "field 'ivVoice2'");
    target.ivVoice2 = finder.castView(view, R.id.ivVoice2, "field 'ivVoice2'");
    view = finder.findRequiredView(source, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
    target.tvVoiceLong2 = finder.castView(view, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
    view = finder.findRequiredView(source, R.id.ivDelVoice2, "field 'ivDelVoice2' and method 'onViewClicked'");
    target.ivDelVoice2 = finder.castView(view, R.id.ivDelVoice2, "field 'ivDelVoice2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnRecord2, "field 'btnRecord2'");
    target.btnRecord2 = finder.castView(view, R.id.btnRecord2, "field 'btnRecord2'");
    view = finder.findRequiredView(source, R.id.rlVoice2, "field 'rlVoice2' and method 'onViewClicked'");
    target.rlVoice2 = finder.castView(view, R.id.rlVoice2, "field 'rlVoice2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.etEventContent, "field 'etEventContent'");
    target.etEventContent = finder.castView(view, R.id.etEventContent, "field 'etEventContent'");
    view = finder.findRequiredView(source, R.id.etEventAddress, "field 'etEventAddress'");
    target.etEventAddress = finder.castView(view, R.id.etEventAddress, "field 'etEventAddress'");
    // Submit is debounced like the others, which keeps a quick double tap from starting two
    // submissions.
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvPhotoTip, "field 'tvPhotoTip'");
    target.tvPhotoTip = finder.castView(view, R.id.tvPhotoTip, "field 'tvPhotoTip'");
    view = finder.findRequiredView(source, R.id.tvVoiceTip, "field 'tvVoiceTip'");
    target.tvVoiceTip = finder.castView(view, R.id.tvVoiceTip, "field 'tvVoiceTip'");
    view = finder.findRequiredView(source, R.id.ProgressBar1, "field 'ProgressBar1'");
    target.ProgressBar1 = finder.castView(view, R.id.ProgressBar1, "field 'ProgressBar1'");
    // The description uses the field name vVisitType while the ID is v_visitType; the field name
    // is what appears in the error for a missing view.
    view = finder.findRequiredView(source, R.id.v_visitType, "field 'vVisitType'");
    target.vVisitType = finder.castView(view, R.id.v_visitType, "field 'vVisitType'");
    view = finder.findRequiredView(source, R.id.v_targetName, "field 'vTargetName'");
    target.vTargetName = finder.castView(view, R.id.v_targetName, "field 'vTargetName'");
    view = finder.findRequiredView(source, R.id.v_qiyeName, "field 'vQiyeName'");
    target.vQiyeName = finder.castView(view, R.id.v_qiyeName, "field 'vQiyeName'");
    view = finder.findRequiredView(source, R.id.v_area, "field 'vArea'");
    target.vArea = finder.castView(view, R.id.v_area, "field 'vArea'");
    view = finder.findRequiredView(source, R.id.v_bigType, "field 'vBigType'");
    target.vBigType = finder.castView(view, R.id.v_bigType, "field 'vBigType'");
    view = finder.findRequiredView(source, R.id.v_smallType, "field 'vSmallType'");
    target.vSmallType = finder.castView(view, R.id.v_smallType, "field 'vSmallType'");
  }

  /**
   * Nulls each field bound above so the activity stops holding the views; the click listeners set
   * in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.pbg = null;
    target.tvPhotoTitle = null;
    target.ivVoice1 = null;
    target.tvVoiceLong1 = null;
    target.ivDelVoice1 = null;
    target.btnRecord1 = null;
    target.rlVoice1 = null;
    target.ivVoice2 = null;
    target.tvVoiceLong2 = null;
    target.ivDelVoice2 = null;
    target.btnRecord2 = null;
    target.rlVoice2 = null;
    target.etEventContent = null;
    target.etEventAddress = null;
    target.btnSubmit = null;
    target.tvPhotoTip = null;
    target.tvVoiceTip = null;
    target.ProgressBar1 = null;
    target.vVisitType = null;
    target.vTargetName = null;
    target.vQiyeName = null;
    target.vArea = null;
    target.vBigType = null;
    target.vSmallType = null;
  }
}
