/*
 * Binds MaterialPersonnelFragment's xList and tvAllHint to the views with those IDs under the
 * given source. Each lookup is required to find its view. unbind sets both fields back to null,
 * which the fragment's null checks rely on.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltator.mqedt.R;

public class MaterialPersonnelFragment$$ViewBinder<T extends MaterialPersonnelFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.xList, "field 'xList'");
        target.xList = finder.castView(view, R.id.xList, "field 'xList'");
        view = finder.findRequiredView(source, R.id.tvAllHint, "field 'tvAllHint'");
        target.tvAllHint = finder.castView(view, R.id.tvAllHint, "field 'tvAllHint'");
    }

    @Override
    public void unbind(T target) {
        target.xList = null;
        target.tvAllHint = null;
    }
}
