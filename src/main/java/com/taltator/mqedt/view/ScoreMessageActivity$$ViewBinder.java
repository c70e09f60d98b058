/*
 * Attaches the views of the score screen's layout to the matching fields of a ScoreMessageActivity
 * and routes its clickable views to that activity's onViewClicked. bind must run after the layout
 * is in place, because every lookup goes through the finder against source. It fills twenty-two
 * fields and sets eight click listeners. unbind then clears those same fields, so the activity
 * stops holding its views once it is unbound.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltator.mqedt.R;

/**
 * The bound T extends ScoreMessageActivity, so bind can write the activity's package-level fields
 * directly and call its onViewClicked without casts.
 */
public class ScoreMessageActivity$$ViewBinder<T extends ScoreMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required. If an id is absent from the layout, findRequiredView fails with
   * an error that quotes the description string, and castView fails the same way when the view has
   * another type. A layout change that drops or retypes one of these ids therefore breaks the
   * screen at bind time, not later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines reads a view into it and then
    // stores it, so a listener set right after a lookup attaches to that same view.
    View view;
    view = finder.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onViewClicked'");
    target.tvLeft = finder.castView(view, R.id.tvLeft, "field 'tvLeft'");
    // The debouncing listener drops clicks that arrive right after one it has already accepted, so
    // a quick double tap on the back label reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked picks its action from the id of the view it receives, which is why every
        // listener in bind can forward to the same method.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.score_sign_days, "field 'scoreSignDays'");
    target.scoreSignDays = finder.castView(view, R.id.score_sign_days, "field 'scoreSignDays'");
    view = finder.findRequiredView(source, R.id.score_level, "field 'scoreLevel'");
    target.scoreLevel = finder.castView(view, R.id.score_level, "field 'scoreLevel'");
    view = finder.findRequiredView(source, R.id.score_num, "field 'scoreNum'");
    target.scoreNum = finder.castView(view, R.id.score_num, "field 'scoreNum'");
    view = finder.findRequiredView(source, R.id.score_progressBar, "field 'scoreProgressBar'");
    target.scoreProgressBar = finder.castView(view, R.id.score_progressBar, "field 'scoreProgressBar'");
    view = finder.findRequiredView(source, R.id.score_nextLevel_more, "field 'scoreNextLevelMore'");
    target.scoreNextLevelMore = finder.castView(view, R.id.score_nextLevel_more, "field 'scoreNextLevelMore'");
    view = finder.findRequiredView(source, R.id.score_tip, "field 'scoreTip'");
    target.scoreTip = finder.castView(view, R.id.score_tip, "field 'scoreTip'");
    view = finder.findRequiredView(source, R.id.score_register_medal, "field 'scoreRegisterMedal'");
    target.scoreRegisterMedal = finder.castView(view, R.id.score_register_medal, "field 'scoreRegisterMedal'");
    view = finder.findRequiredView(source, R.id.score_identify_medal, "field 'scoreIdentifyMedal'");
    target.scoreIdentifyMedal = finder.castView(view, R.id.score_identify_medal, "field 'scoreIdentifyMedal'");
    view = finder.findRequiredView(source, R.id.score_love_medal, "field 'scoreLoveMedal'");
    target.scoreLoveMedal = finder.castView(view, R.id.score_love_medal, "field 'scoreLoveMedal'");
    view = finder.findRequiredView(source, R.id.score_report_medal, "field 'scoreReportMedal'");
    target.scoreReportMedal = finder.castView(view, R.id.score_report_medal, "field 'scoreReportMedal'");
    view = finder.findRequiredView(source, R.id.score_love_num, "field 'scoreLoveNum'");
    target.scoreLoveNum = finder.castView(view, R.id.score_love_num, "field 'scoreLoveNum'");
    view = finder.findRequiredView(source, R.id.score_report_num, "field 'scoreReportNum'");
    target.scoreReportNum = finder.castView(view, R.id.score_report_num, "field 'scoreReportNum'");
    view = finder.findRequiredView(source, R.id.score_sign_num, "field 'scoreSignNum'");
    target.scoreSignNum = finder.castView(view, R.id.score_sign_num, "field 'scoreSignNum'");
    view = finder.findRequiredView(source, R.id.score_register_identify_num, "field 'scoreRegisterIdentifyNum'");
    target.scoreRegisterIdentifyNum = finder.castView(view, R.id.score_register_identify_num, "field 'scoreRegisterIdentifyNum'");
    view = finder.findRequiredView(source, R.id.score_study_num, "field 'scoreStudyNum'");
    target.scoreStudyNum = finder.castView(view, R.id.score_study_num, "field 'scoreStudyNum'");
    // The study row is both stored, so the activity can change its visibility, and made clickable;
    // its description string names both uses.
    view = finder.findRequiredView(source, R.id.score_study_lLayout, "field 'scoreStudyLLayout' and method 'onViewClicked'");
    target.scoreStudyLLayout = finder.castView(view, R.id.score_study_lLayout, "field 'scoreStudyLLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.score_activity_num, "field 'scoreActivityNum'");
    target.scoreActivityNum = finder.castView(view, R.id.score_activity_num, "field 'scoreActivityNum'");
    view = finder.findRequiredView(source, R.id.tv_community_score, "field 'tvCommunityScore'");
    target.tvCommunityScore = finder.castView(view, R.id.tv_community_score, "field 'tvCommunityScore'");
    // viwLine is stored without castView because its field is declared as a plain View, so there
    // is no narrower type to check.
    view = finder.findRequiredView(source, R.id.viwLine, "field 'viwLine'");
    target.viwLine = view;
    // From here on the rows are only wired to clicks and not stored, so the activity has no field
    // for them and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_community, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.score_love_rLayout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.score_report_rLayout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.score_sign_rLayout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.score_register_identify_rLayout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.score_activity_lLayout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls each field that bind set, in the same order; the click listeners stay attached to the
   * views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvLeft = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.scoreSignDays = null;
    target.scoreLevel = null;
    target.scoreNum = null;
    target.scoreProgressBar = null;
    target.scoreNextLevelMore = null;
    target.scoreTip = null;
    target.scoreRegisterMedal = null;
    target.scoreIdentifyMedal = null;
    target.scoreLoveMedal = null;
    target.scoreReportMedal = null;
    target.scoreLoveNum = null;
    target.scoreReportNum = null;
    target.scoreSignNum = null;
    target.scoreRegisterIdentifyNum = null;
    target.scoreStudyNum = null;
    target.scoreStudyLLayout = null;
    target.scoreActivityNum = null;
    target.tvCommunityScore = null;
    target.viwLine = null;
  }
}
