/*
 * Connects the staff event screen's layout to the activity's fields and click handler, and later
 * clears those fields. bind looks up each of 31 view ids in source through the finder and stores
 * each result in the matching target field. findRequiredView throws if a view is missing from the
 * layout, so every id here must exist in the inflated layout. Nine views also get a debouncing
 * click listener, and each listener forwards the clicked view to the single target.onViewClicked
 * method, which switches on the view id. unbind sets the same 31 fields back to null.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

/**
 * The type parameter lets one binder serve StaffEventActivity and any subclass of it, because all
 * fields are reached through target.
 */
public class StaffEventActivity$$ViewBinder<T extends StaffEventActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per bind call. The view local is reused for every id, so each castView and
     * setOnClickListener call acts on the view found just before it.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string only feeds the finder's error message when the id is missing or
        // the cast fails. It names both the field and the click method that depend on this view.
        view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
        target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
        // The library's debouncing listener drops a click that arrives while an earlier debounced
        // click is still pending. A quick double tap on submit therefore starts only one
        // submitEvent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the real clicked view rather than a fixed id, so one handler can serve
                // all nine views.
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
        // The views from here to the next listener are only stored in fields; clicks on them are
        // not routed to the activity.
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
        // The delete icon gets a click listener even though it starts hidden. The activity shows
        // it through a long press on the voice row.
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
        // The whole voice row is clickable. The activity decides from its own state whether a tap
        // plays the clip or opens recording.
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
        view = finder.findRequiredView(source, R.id.tvEventProcess, "field 'tvEventProcess'");
        target.tvEventProcess = finder.castView(view, R.id.tvEventProcess, "field 'tvEventProcess'");
        view = finder.findRequiredView(source, R.id.lvEventMethod, "field 'lvEventMethod'");
        target.lvEventMethod = finder.castView(view, R.id.lvEventMethod, "field 'lvEventMethod'");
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
        // The field name starts with a capital letter as it stands in the activity, so it has to
        // match exactly here.
        view = finder.findRequiredView(source, R.id.ProgressBar1, "field 'ProgressBar1'");
        target.ProgressBar1 = finder.castView(view, R.id.ProgressBar1, "field 'ProgressBar1'");
        view = finder.findRequiredView(source, R.id.tvChooseHouse, "field 'tvChooseHouse' and method 'onViewClicked'");
        target.tvChooseHouse = finder.castView(view, R.id.tvChooseHouse, "field 'tvChooseHouse'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tvChooseMan, "field 'tvChooseMan' and method 'onViewClicked'");
        target.tvChooseMan = finder.castView(view, R.id.tvChooseMan, "field 'tvChooseMan'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tvChooseName, "field 'tvChooseName'");
        target.tvChooseName = finder.castView(view, R.id.tvChooseName, "field 'tvChooseName'");
        view = finder.findRequiredView(source, R.id.llChose, "field 'llChose'");
        target.llChose = finder.castView(view, R.id.llChose, "field 'llChose'");
        // No castView call here, because the field is declared as a plain View and needs no cast.
        view = finder.findRequiredView(source, R.id.viwLine1, "field 'viwLine1'");
        target.viwLine1 = view;
        view = finder.findRequiredView(source, R.id.llChoseHouse, "field 'llChoseHouse'");
        target.llChoseHouse = finder.castView(view, R.id.llChoseHouse, "field 'llChoseHouse'");
        // Same as the first line view: stored directly without a cast.
        view = finder.findRequiredView(source, R.id.viwLine2, "field 'viwLine2'");
        target.viwLine2 = view;
        view = finder.findRequiredView(source, R.id.etSubText, "field 'etSubText'");
        target.etSubText = finder.castView(view, R.id.etSubText, "field 'etSubText'");
    }

    /**
     * Called when the binding is released. It only nulls fields; click listeners set in bind stay
     * attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        // The fields are cleared in the same order they were bound, so adding a binding means
        // adding its null assignment here too.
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
        target.tvEventProcess = null;
        target.lvEventMethod = null;
        target.btnSubmit = null;
        target.tvPhotoTip = null;
        target.tvVoiceTip = null;
        target.ProgressBar1 = null;
        target.tvChooseHouse = null;
        target.tvChooseMan = null;
        target.tvChooseName = null;
        target.llChose = null;
        target.viwLine1 = null;
        target.llChoseHouse = null;
        target.viwLine2 = null;
        target.etSubText = null;
    }
}
