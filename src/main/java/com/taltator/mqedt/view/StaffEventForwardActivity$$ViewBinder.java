/*
 * Wires StaffEventForwardActivity's voice-playback views and contact-phone field for ButterKnife.
 * bind looks up each view by resource ID from the source, casts it into the matching field of the
 * target, and gives the two voice rows a debounced click listener that calls the target's
 * onViewClicked. unbind clears the same fields, so bind must run before the fields are used.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

public class StaffEventForwardActivity$$ViewBinder<T extends com.taltator.mqedt.view.StaffEventForwardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView reports a view missing from the layout using the description text
        // passed to it, so every ID bound here must exist in the activity's layout; the text only
        // feeds that error message.
        View view;
        view = finder.findRequiredView(source, R.id.ivVoice1, "field 'ivVoice1'");
        target.ivVoice1 = finder.castView(view, R.id.ivVoice1, "field 'ivVoice1'");
        view = finder.findRequiredView(source, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
        target.tvVoiceLong1 = finder.castView(view, R.id.tvVoiceLong1, "field 'tvVoiceLong1'");
        view = finder.findRequiredView(source, R.id.btnRecord1, "field 'btnRecord1'");
        target.btnRecord1 = finder.castView(view, R.id.btnRecord1, "field 'btnRecord1'");
        // rlVoice1 both fills a field and gets a click handler. DebouncingOnClickListener drops
        // rapid repeat clicks, and doClick passes the row itself so onViewClicked can tell the two
        // rows apart by ID.
        view = finder.findRequiredView(source, R.id.rlVoice1, "field 'rlVoice1' and method 'onViewClicked'");
        target.rlVoice1 = finder.castView(view, R.id.rlVoice1, "field 'rlVoice1'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.ProgressBar1, "field 'ProgressBar1'");
        target.ProgressBar1 = finder.castView(view, R.id.ProgressBar1, "field 'ProgressBar1'");
        view = finder.findRequiredView(source, R.id.ivVoice2, "field 'ivVoice2'");
        target.ivVoice2 = finder.castView(view, R.id.ivVoice2, "field 'ivVoice2'");
        view = finder.findRequiredView(source, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
        target.tvVoiceLong2 = finder.castView(view, R.id.tvVoiceLong2, "field 'tvVoiceLong2'");
        view = finder.findRequiredView(source, R.id.btnRecord2, "field 'btnRecord2'");
        target.btnRecord2 = finder.castView(view, R.id.btnRecord2, "field 'btnRecord2'");
        // Same wiring as rlVoice1, so both rows reach the single onViewClicked method.
        view = finder.findRequiredView(source, R.id.rlVoice2, "field 'rlVoice2' and method 'onViewClicked'");
        target.rlVoice2 = finder.castView(view, R.id.rlVoice2, "field 'rlVoice2'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.ProgressBar2, "field 'ProgressBar2'");
        target.ProgressBar2 = finder.castView(view, R.id.ProgressBar2, "field 'ProgressBar2'");
        view = finder.findRequiredView(source, R.id.llRecord, "field 'llRecord'");
        target.llRecord = finder.castView(view, R.id.llRecord, "field 'llRecord'");
        view = finder.findRequiredView(source, R.id.indPAContactPhone, "field 'indPAContactPhone'");
        target.indPAContactPhone = finder.castView(view, R.id.indPAContactPhone, "field 'indPAContactPhone'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same twelve fields bind sets; a field added to bind also needs clearing here,
        // or the target keeps its reference to the old view.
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
        target.indPAContactPhone = null;
    }
}
