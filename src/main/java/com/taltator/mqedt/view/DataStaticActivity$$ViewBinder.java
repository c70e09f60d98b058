/*
 * Looks up the six statistic TextViews of a DataStaticActivity by id and stores them in the
 * activity's fields; unbind clears them again. bind must run after the layout is set, because
 * every lookup searches source by id.
 */
package com.taltator.mqedt.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltator.mqedt.R;

public class DataStaticActivity$$ViewBinder<T extends DataStaticActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is found, then cast, and then assigned; the quoted field name labels the error if
     * an id is absent or the view is not a TextView.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tvTodayVisitNum, "field 'tvTodayVisitNum'");
        target.tvTodayVisitNum = (TextView) finder.castView(view, R.id.tvTodayVisitNum, "field 'tvTodayVisitNum'");
        view = (View) finder.findRequiredView(source, R.id.tvTotalVisitNum, "field 'tvTotalVisitNum'");
        target.tvTotalVisitNum = (TextView) finder.castView(view, R.id.tvTotalVisitNum, "field 'tvTotalVisitNum'");
        view = (View) finder.findRequiredView(source, R.id.tvTodayActNum, "field 'tvTodayActNum'");
        target.tvTodayActNum = (TextView) finder.castView(view, R.id.tvTodayActNum, "field 'tvTodayActNum'");
        view = (View) finder.findRequiredView(source, R.id.tvTotalActNum, "field 'tvTotalActNum'");
        target.tvTotalActNum = (TextView) finder.castView(view, R.id.tvTotalActNum, "field 'tvTotalActNum'");
        view = (View) finder.findRequiredView(source, R.id.tvTodayGrantNum, "field 'tvTodayGrantNum'");
        target.tvTodayGrantNum = (TextView) finder.castView(view, R.id.tvTodayGrantNum, "field 'tvTodayGrantNum'");
        view = (View) finder.findRequiredView(source, R.id.tvTotalGrantNum, "field 'tvTotalGrantNum'");
        target.tvTotalGrantNum = (TextView) finder.castView(view, R.id.tvTotalGrantNum, "field 'tvTotalGrantNum'");
    }

    /**
     * Nulls the same six fields so the target no longer holds its views.
     */
    @Override
    public void unbind(T target) {
        target.tvTodayVisitNum = null;
        target.tvTotalVisitNum = null;
        target.tvTodayActNum = null;
        target.tvTotalActNum = null;
        target.tvTodayGrantNum = null;
        target.tvTotalGrantNum = null;
    }
}
