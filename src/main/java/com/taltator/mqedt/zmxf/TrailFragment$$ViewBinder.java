/*
 * Wires TrailFragment's view fields to views in an inflated layout. bind looks up each required id
 * in the source and casts it to the field's type before assigning it. unbind sets the same six
 * fields back to null, and TrailFragment's handler tests xlvTrail for null to tell that its views
 * are gone.
 */
package com.taltator.mqedt.zmxf;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.XListView;

public class TrailFragment$$ViewBinder<T extends TrailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each view is required, so a layout without one of these ids fails here rather than
        // leaving a null field.
        View view = (View) finder.findRequiredView(source, R.id.tvHonour, "field 'tvHonour'");
        target.tvHonour = (TextView) finder.castView(view, R.id.tvHonour, "field 'tvHonour'");
        view = (View) finder.findRequiredView(source, R.id.tvHonourTime, "field 'tvHonourTime'");
        target.tvHonourTime = (TextView) finder.castView(view, R.id.tvHonourTime, "field 'tvHonourTime'");
        view = (View) finder.findRequiredView(source, R.id.tvTrail, "field 'tvTrail'");
        target.tvTrail = (TextView) finder.castView(view, R.id.tvTrail, "field 'tvTrail'");
        view = (View) finder.findRequiredView(source, R.id.tvTrailCount, "field 'tvTrailCount'");
        target.tvTrailCount = (TextView) finder.castView(view, R.id.tvTrailCount, "field 'tvTrailCount'");
        view = (View) finder.findRequiredView(source, R.id.xlvTrail, "field 'xlvTrail'");
        target.xlvTrail = (XListView) finder.castView(view, R.id.xlvTrail, "field 'xlvTrail'");
        view = (View) finder.findRequiredView(source, R.id.tvAllHint, "field 'tvAllHint'");
        target.tvAllHint = (TextView) finder.castView(view, R.id.tvAllHint, "field 'tvAllHint'");
    }

    @Override
    public void unbind(final T target) {
        // Clearing the fields lets replies that arrive after the view is torn down see xlvTrail as
        // null and be dropped.
        target.tvHonour = null;
        target.tvHonourTime = null;
        target.tvTrail = null;
        target.tvTrailCount = null;
        target.xlvTrail = null;
        target.tvAllHint = null;
    }
}
