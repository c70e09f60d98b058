/*
 * Shows a user's point total, level, progress toward the next level, consecutive sign-in days and
 * the points earned per kind of score event. Each category has a medal that switches from its _0
 * image to its earned image once the category has points. All input comes from the starting
 * intent: initIntent reads it and derives the level bounds, initView loads the unearned medals,
 * and updateView then overwrites labels and medals, so that order must hold. Guests see no
 * personal numbers. Tapping a category row opens its score list, and the left title label closes
 * the screen.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.ScoreMessage;
import com.taltator.mqedt.util.SaveStreetID;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录Activity类
 */
public class ScoreMessageActivity extends ICCActivity {
    @Bind(R.id.score_study_lLayout)
    LinearLayout scoreStudyLLayout;
    //本社区所有积分事件
    private List<ScoreMessage> scoreMessages = new ArrayList<>();
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.score_sign_days)
    TextView scoreSignDays;
    @Bind(R.id.score_level)
    TextView scoreLevel;
    @Bind(R.id.score_num)
    TextView scoreNum;
    @Bind(R.id.score_progressBar)
    ProgressBar scoreProgressBar;
    @Bind(R.id.score_nextLevel_more)
    TextView scoreNextLevelMore;
    @Bind(R.id.score_tip)
    LinearLayout scoreTip;
    @Bind(R.id.score_register_medal)
    ImageView scoreRegisterMedal;
    @Bind(R.id.score_identify_medal)
    ImageView scoreIdentifyMedal;
    @Bind(R.id.score_love_medal)
    ImageView scoreLoveMedal;
    @Bind(R.id.score_report_medal)
    ImageView scoreReportMedal;
    @Bind(R.id.score_love_num)
    TextView scoreLoveNum;
    @Bind(R.id.score_report_num)
    TextView scoreReportNum;
    @Bind(R.id.score_sign_num)
    TextView scoreSignNum;
    @Bind(R.id.score_register_identify_num)
    TextView scoreRegisterIdentifyNum;
    @Bind(R.id.score_study_num)
    TextView scoreStudyNum;
    @Bind(R.id.score_activity_num)
    TextView scoreActivityNum;

    /**
     * 用户连续签到天数
     */
    private int signDays;
    /**
     * 用户总积分
     */
    private int totalScores;
    /**
     * 用户当前等级
     */
    private int curLevel;
    /**
     * 用户上一级等级所需积分，根据等级计算积分
     */
    private int formerLevelScores;
    /**
     * 用户下一级所需积分，根据等级级计算积分
     */
    private int nextLevelScores;
    @Bind(R.id.tv_community_score)
    TextView tvCommunityScore;
    @Bind(R.id.viwLine)
    View viwLine;
    /**
     * 街道ID
     */
    private int streetID = SaveStreetID.getInstence().loadStreetID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // Binding must follow setContentView because the binder looks the views up in the inflated
        // layout. init comes after it so every bound field is set before it is used.
        ButterKnife.bind(this);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // initIntent runs first because updateView reads the fields it fills. initView runs before
        // updateView so that earned medals loaded later replace the default images rather than
        // being replaced by them.
        initIntent();
        initTitle();
        initView();
        updateView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Every medal starts on its unearned image; updateView swaps in the earned image only for
        // categories that have points.
        Glide.with(this).load(R.drawable.ico_score_register_medal_0).into(scoreRegisterMedal);
        Glide.with(this).load(R.drawable.ico_score_identify_medal_0).into(scoreIdentifyMedal);
        Glide.with(this).load(R.drawable.ico_score_love_medal_0).into(scoreLoveMedal);
        Glide.with(this).load(R.drawable.ico_score_report_medal_0).into(scoreReportMedal);
    }

    /**
     * 更新View的显示数据
     */
    private void updateView() {
        // Only for streetID 36 are the study row and its divider made visible. For any other
        // street they keep the visibility the layout gives them.
        if(36==streetID) {
            scoreStudyLLayout.setVisibility(View.VISIBLE);
            viwLine.setVisibility(View.VISIBLE);
        }
        // Guests get the tip row hidden, and none of the per-user labels are filled in.
        if (Launcher.isGuest()) {
            scoreTip.setVisibility(View.GONE);
        } else {
            scoreSignDays.setText(String.format("您已经连续签到%d天", signDays));
            scoreLevel.setText(String.format("L%d", curLevel));
            // For 2500 points the level is 3 and nextLevelScores is 4000, so the text asks for
            // 1500 more points to reach L4.
            scoreNextLevelMore.setText(String.format("亲,再赚%d分即可升级到L%d,加油!", nextLevelScores - totalScores, curLevel + 1));
            scoreNum.setText(String.valueOf(totalScores));
            // Progress is measured within the current level's band. With 2500 points (former 2000,
            // next 4000) the max is 1999 and the progress 501. With 0 points (former 0, next 1000)
            // the max is 999 and the progress 1.
            scoreProgressBar.setMax(nextLevelScores - formerLevelScores - 1);
            scoreProgressBar.setProgress(totalScores - formerLevelScores + 1);

            // Register (source 2) and identify (source 4) share one label, so their points are
            // summed here. Events of 10 and 20 points leave the label at 30.
            int regAuthScores = 0;
            // For non-guests the intent must carry "scoreMessages", because the list read from it
            // is used here without a null check.
            for (int i = 0, len = scoreMessages.size(); i < len; i++) {
                // Every other source overwrites its own label, so when a source appears more than
                // once, the last event in the list decides its text. Sources 3, 6, 7 and 9 have no
                // medal, and IDs not listed here are ignored.
                switch (scoreMessages.get(i).getScoreSourceID()) {
                    case 1:
                        // The earned medal appears only for a positive score; a score of zero
                        // keeps the unearned image.
                        if (scoreMessages.get(i).getScore() > 0)
                            Glide.with(this).load(R.drawable.ico_score_love_medal).into(scoreLoveMedal);
                        scoreLoveNum.setText(String.format("爱心任务获得%d分", scoreMessages.get(i).getScore()));
                        break;
                    case 5:
                        if (scoreMessages.get(i).getScore() > 0)
                            Glide.with(this).load(R.drawable.ico_score_report_medal).into(scoreReportMedal);
                        scoreReportNum.setText(String.format("爆料获得%d分", scoreMessages.get(i).getScore()));
                        break;
                    case 3:
                        scoreSignNum.setText(String.format("签到获得%d分", scoreMessages.get(i).getScore()));
                        break;
                    case 2:
                        if (scoreMessages.get(i).getScore() > 0)
                            Glide.with(this).load(R.drawable.ico_score_register_medal).into(scoreRegisterMedal);
                        regAuthScores += scoreMessages.get(i).getScore();
                        scoreRegisterIdentifyNum.setText(String.format("注册认证获得%d分", regAuthScores));
                        break;
                    case 4:
                        if (scoreMessages.get(i).getScore() > 0)
                            Glide.with(this).load(R.drawable.ico_score_identify_medal).into(scoreIdentifyMedal);
                        regAuthScores += scoreMessages.get(i).getScore();
                        scoreRegisterIdentifyNum.setText(String.format("注册认证获得%d分", regAuthScores));
                        break;
                    case 6:
                        scoreStudyNum.setText(String.format("学习银行获得%d分", scoreMessages.get(i).getScore()));
                        break;
                    case 7:
                        scoreActivityNum.setText(String.format("参与活动获得%d分", scoreMessages.get(i).getScore()));
                        break;
                    case 9:
                        tvCommunityScore.setText(String.format("体验社区服务获得%d分", scoreMessages.get(i).getScore()));
                        break;
                }
            }
        }
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        tvTitle.setText("我的成就");
        tvRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化传值
     */
    private void initIntent() {
        signDays = getIntent().getIntExtra("signDays", 0);
        totalScores = getIntent().getIntExtra("totalScores", 0);
        scoreMessages = (List<ScoreMessage>) getIntent().getSerializableExtra("scoreMessages");
        curLevel = calculateLevel(totalScores);
        formerLevelScores = calculateScore(curLevel - 1);
        nextLevelScores = calculateScore(curLevel);
    }

    /**
     * 计算用户当前总积分所处的等级
     *
     * @param totalScore 用户总积分
     * @return 当前所处的等级
     */
    public int calculateLevel(int totalScore) {
        // Thresholds double starting at 1000: the level is the first i for which totalScore < 1000
        // × 2^(i−1). For 2500: 2500 ≥ 1000, so times becomes 2; 2500 ≥ 2000, so times becomes 4;
        // 2500 < 4000, giving level 3. Any total below 1000 gives level 1. level is set to 100 on
        // each pass that does not break, so it ends at 100 if no pass breaks.
        int level = 1;          //等级
        int times = 1;          //倍数，每升一级翻倍
        int score = 1000;
        for (int i = 1; i < 100; i++) {
            if (totalScore < score * times) {
                level = i;
                break;
            } else {
                times += times;
                level = 100;
                continue;
            }
        }
        return level;
    }

    /**
     * 计算对应除等级所需要的积分
     *
     * @param level 等级
     * @return 积分
     */
    public int calculateScore(int level) {
        // Returns the points at which a level ends: 0 for level 0, otherwise 1000 × 2^(level−1).
        // Level 2 gives 2000 and level 3 gives 4000, matching the thresholds in calculateLevel.
        return level == 0 ? 0 : (int) (Math.pow(2, level - 1) * 1000);
    }

    @OnClick({R.id.score_love_rLayout, R.id.score_activity_lLayout, R.id.score_study_lLayout, R.id.score_report_rLayout, R.id.score_sign_rLayout, R.id.score_register_identify_rLayout ,R.id.ll_community, R.id.tvLeft})
    public void onViewClicked(View view) {
        Intent intent;
        // The "type" extra uses the same numbers as the source IDs in updateView: 1 love, 5
        // report, 3 sign, 7 activity and 9 community. The shared register/identify row passes 4.
        // The study row opens StudyScoreActivity with no extra.
        switch (view.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.score_love_rLayout:
                intent = new Intent(this, CommunityScoreListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.score_report_rLayout:
                intent = new Intent(this, CommunityScoreListActivity.class);
                intent.putExtra("type",5);
                startActivity(intent);
                break;
            case R.id.score_sign_rLayout:
                intent = new Intent(this, CommunityScoreListActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case R.id.score_register_identify_rLayout:
                intent = new Intent(this, CommunityScoreListActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case R.id.score_study_lLayout:
                intent = new Intent(this, StudyScoreActivity.class);
                startActivity(intent);
                break;
            case R.id.score_activity_lLayout:
                intent = new Intent(this, CommunityScoreListActivity.class);
                intent.putExtra("type",7);
                startActivity(intent);
                break;
            case R.id.ll_community:
                intent = new Intent(this, CommunityScoreListActivity.class);
                intent.putExtra("type",9);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
