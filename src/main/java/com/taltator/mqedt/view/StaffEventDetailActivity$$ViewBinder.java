/*
 * Butter Knife view binder for the staff event detail screen. bind looks up twenty required views
 * in the source by resource id, casts each to its field's type and stores it on the target
 * activity. It also attaches debounced click listeners to four of them (tvLeft, rlVoice1,
 * rlVoice2, btnSubmit), and each one forwards to the target's onViewClicked. unbind clears the
 * same twenty fields, so the target's views are only usable between the two calls. bind needs the
 * layout already inflated, because every lookup is required.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.ListViewEventMethod;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

public class StaffEventDetailActivity$$ViewBinder<T extends StaffEventDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through the Butter Knife Finder for source. A view that is missing or of the
   * wrong type makes binding fail with the quoted description, which names the field and, where
   * relevant, the click method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The single local is reused for every lookup. A listener must therefore be attached before
    // the variable is reassigned to the next view.
    View view;
    view = (View) finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
    // castView checks the found view against the field type before the assignment, so a layout
    // change of widget class shows up here with the field's name.
    target.tvLeft = (TextView) finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending. A quick double tap on any of the four wired views therefore yields one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The view itself is passed on, because onViewClicked tells the four sources apart by
        // switching on its id.
        target.onViewClicked(p0);
      }
    });
    // tvRight is bound without a listener; the activity only hides it.
    view = (View) finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.pbg, "field 'pbg'");
    // The photo box group gets its own widget type from the Zennera library, so the cast must
    // match that class exactly.
    target.pbg = (TZPhotoBoxGroup) finder.castView(view, R.id.pbg, "field 'pbg'");
    view = (View) finder.findRequiredView(source, R.id.ivVoice1, "field 'ivVoice1'");
    target.ivVoice1 = (ImageView) finder.castView(view, R.id.ivVoice1, "field 'ivVoice1'");
    view = (View) finder.findRequiredView(source, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
    target.tvVoiceLong1 = (TextView) finder.castView(view, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
    view = (View) finder.findRequiredView(source, R.id.btnRecord1, "field 'btnRecord1'");
    target.btnRecord1 = (TextView) finder.castView(view, R.id.btnRecord1, "field 'btnRecord1'");
    // The click is wired to the whole voice row layout rather than to its icon, so a tap anywhere
    // in the row toggles playback.
    view = (View) finder.findRequiredView(source, R.id.rlVoice1, "field 'rlVoice1' and method 'onViewClicked'");
    target.rlVoice1 = (RelativeLayout) finder.castView(view, R.id.rlVoice1, "field 'rlVoice1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The progress bars come from the daimajia NumberProgressBar library and are bound like the
    // other fields.
    view = (View) finder.findRequiredView(source, R.id.ProgressBar1, "field 'ProgressBar1'");
    target.ProgressBar1 = (NumberProgressBar) finder.castView(view, R.id.ProgressBar1, "field 'ProgressBar1'");
    view = (View) finder.findRequiredView(source, R.id.ivVoice2, "field 'ivVoice2'");
    target.ivVoice2 = (ImageView) finder.castView(view, R.id.ivVoice2, "field 'ivVoice2'");
    view = (View) finder.findRequiredView(source, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
    target.tvVoiceLong2 = (TextView) finder.castView(view, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
    view = (View) finder.findRequiredView(source, R.id.btnRecord2, "field 'btnRecord2'");
    target.btnRecord2 = (TextView) finder.castView(view, R.id.btnRecord2, "field 'btnRecord2'");
    view = (View) finder.findRequiredView(source, R.id.rlVoice2, "field 'rlVoice2' and method 'onViewClicked'");
    target.rlVoice2 = (RelativeLayout) finder.castView(view, R.id.rlVoice2, "field 'rlVoice2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ProgressBar2, "field 'ProgressBar2'");
    target.ProgressBar2 = (NumberProgressBar) finder.castView(view, R.id.ProgressBar2, "field 'ProgressBar2'");
    view = (View) finder.findRequiredView(source, R.id.llRecord, "field 'llRecord'");
    target.llRecord = (LinearLayout) finder.castView(view, R.id.llRecord, "field 'llRecord'");
    view = (View) finder.findRequiredView(source, R.id.etEventContent, "field 'etEventContent'");
    // Both event text fields are the app's NoSignLineEditText, not plain EditText, so the layout
    // must declare that class.
    target.etEventContent = (NoSignLineEditText) finder.castView(view, R.id.etEventContent, "field 'etEventContent'");
    view = (View) finder.findRequiredView(source, R.id.etEventAddress, "field 'etEventAddress'");
    target.etEventAddress = (NoSignLineEditText) finder.castView(view, R.id.etEventAddress, "field 'etEventAddress'");
    view = (View) finder.findRequiredView(source, R.id.tvEventProcess, "field 'tvEventProcess'");
    target.tvEventProcess = (TextView) finder.castView(view, R.id.tvEventProcess, "field 'tvEventProcess'");
    view = (View) finder.findRequiredView(source, R.id.lvEventMethod, "field 'lvEventMethod'");
    target.lvEventMethod = (ListViewEventMethod) finder.castView(view, R.id.lvEventMethod, "field 'lvEventMethod'");
    // The submit button is the last view wired to onViewClicked. There the activity's isSubmit
    // flag decides between submitting and going back.
    view = (View) finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = (Button) finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * unbind nulls only the field references. Listeners stay attached to the views, and any access
   * to these fields after this call throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.pbg = null;
    target.ivVoice1 = null;
    target.tvVoiceLong1 = null;
    target.btnRecord1 = null;
    target.rlVoice1 = null;
    target.ProgressBar1 = null;
    target.ivVoice2 = null;
    target.tvVoiceLong2 = null;
    target.btnRecord2 = null;
    target.rlVoice2 = null;
    target.ProgressBar2 = null;
    target.llRecord = null;
    target.etEventContent = null;
    target.etEventAddress = null;
    target.tvEventProcess = null;
    target.lvEventMethod = null;
    target.btnSubmit = null;
  }
}
