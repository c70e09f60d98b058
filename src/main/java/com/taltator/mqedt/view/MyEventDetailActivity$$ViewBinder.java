/*
 * Looks up each view the event-detail screen needs in source by its id, casts it to the field's
 * type and stores it on the target activity. The views rlVoice1, rlVoice2 and tvLeft also get a
 * click listener that forwards to target.onViewClicked, so one method handles clip playback and
 * the back arrow. unbind sets the same fields back to null so the activity stops holding view
 * references. bind has to run before the activity reads any of these fields, which
 * MyEventDetailActivity ensures by calling ButterKnife.bind(this) in onCreate right after
 * setContentView.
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
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

public class MyEventDetailActivity$$ViewBinder<T extends MyEventDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup; each pair of lines below finds a view and
        // then casts it into one field.
        View view;
        // The quoted text only labels the field in ButterKnife's error, which is raised when the
        // id is missing from the layout or the view has another type, so bind fails on the first
        // such field instead of leaving a field null.
        view = (View) finder.findRequiredView(source, R.id.ivVoice1, "field 'ivVoice1'");
        target.ivVoice1 = (ImageView) finder.castView(view, R.id.ivVoice1, "field 'ivVoice1'");
        view = (View) finder.findRequiredView(source, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
        target.tvVoiceLong1 = (TextView) finder.castView(view, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
        view = (View) finder.findRequiredView(source, R.id.btnRecord1, "field 'btnRecord1'");
        target.btnRecord1 = (TextView) finder.castView(view, R.id.btnRecord1, "field 'btnRecord1'");
        // This description names both the field and the click method because this one view serves
        // both.
        view = (View) finder.findRequiredView(source, R.id.rlVoice1, "field 'rlVoice1' and method 'onViewClicked'");
        target.rlVoice1 = (RelativeLayout) finder.castView(view, R.id.rlVoice1, "field 'rlVoice1'");
        // The debouncing listener from ButterKnife ignores a tap that comes in while an earlier
        // tap is still being handled, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view; onViewClicked tells rlVoice1, rlVoice2 and tvLeft apart
                // by its id.
                target.onViewClicked(p0);
            }
        });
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
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ProgressBar2, "field 'ProgressBar2'");
        target.ProgressBar2 = (NumberProgressBar) finder.castView(view, R.id.ProgressBar2, "field 'ProgressBar2'");
        view = (View) finder.findRequiredView(source, R.id.llRecord, "field 'llRecord'");
        target.llRecord = (LinearLayout) finder.castView(view, R.id.llRecord, "field 'llRecord'");
        // tvLeft goes to the same onViewClicked, which opens the event list and finishes the
        // activity.
        view = (View) finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
        target.tvLeft = (TextView) finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvRight is bound with no listener; the activity only hides it.
        view = (View) finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
        target.tvRight = (TextView) finder.castView(view, R.id.tvRight, "field 'tvRight'");
        view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.pbg, "field 'pbg'");
        // pbg is the photo box group that the activity fills with the event's photo URLs.
        target.pbg = (TZPhotoBoxGroup) finder.castView(view, R.id.pbg, "field 'pbg'");
        view = (View) finder.findRequiredView(source, R.id.ivDelVoice1, "field 'ivDelVoice1'");
        target.ivDelVoice1 = (ImageView) finder.castView(view, R.id.ivDelVoice1, "field 'ivDelVoice1'");
        view = (View) finder.findRequiredView(source, R.id.ivDelVoice2, "field 'ivDelVoice2'");
        target.ivDelVoice2 = (ImageView) finder.castView(view, R.id.ivDelVoice2, "field 'ivDelVoice2'");
        view = (View) finder.findRequiredView(source, R.id.etEventContent, "field 'etEventContent'");
        target.etEventContent = (NoSignLineEditText) finder.castView(view, R.id.etEventContent, "field 'etEventContent'");
        view = (View) finder.findRequiredView(source, R.id.etEventAddress, "field 'etEventAddress'");
        target.etEventAddress = (NoSignLineEditText) finder.castView(view, R.id.etEventAddress, "field 'etEventAddress'");
        view = (View) finder.findRequiredView(source, R.id.tvEventProcess, "field 'tvEventProcess'");
        target.tvEventProcess = (TextView) finder.castView(view, R.id.tvEventProcess, "field 'tvEventProcess'");
        view = (View) finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
        target.btnSubmit = (Button) finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    }

    /**
     * Clears all 21 fields that bind set and leaves the click listeners on the views.
     */
    @Override
    public void unbind(T target) {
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
        target.tvLeft = null;
        target.tvRight = null;
        target.tvTitle = null;
        target.pbg = null;
        target.ivDelVoice1 = null;
        target.ivDelVoice2 = null;
        target.etEventContent = null;
        target.etEventAddress = null;
        target.tvEventProcess = null;
        target.btnSubmit = null;
    }
}
