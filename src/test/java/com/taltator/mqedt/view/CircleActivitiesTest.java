/*
 * Exercises a circle's activities on street 37: the list opened from the circle home, creating one
 * with a type, an end time and a photo, signing up, commenting, scoring the activity and its
 * participants, and the photo album. activities opens the circle through TestSupport.openCircle
 * and taps its activity button; activity then taps a row by title. TestSupport.next builds
 * whichever screen the previous one started, so the helpers chain screen by screen. Counts in the
 * detail's tab titles, and rows found by their text, show that each change reached the backend.
 * resident01 signs up and scores; worker01 creates activities and scores the participants.
 */
package com.taltator.mqedt.view;

import static com.taltator.mqedt.TestSupport.next;
import static com.taltator.mqedt.TestSupport.openCircle;
import static com.taltator.mqedt.TestSupport.row;
import static com.taltator.mqedt.TestSupport.shows;
import static com.taltator.mqedt.TestSupport.tap;
import static com.taltator.mqedt.TestSupport.waitFor;
import static com.taltator.mqedt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** A circle's activities (小营摄影圈 on street 37): list, create, detail, scores, album. */
@RunWith(RobolectricTestRunner.class)
public class CircleActivitiesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void theActivitiesAreListedAndACommentOpensTheDetailWithItsBox() throws Exception {
		TestSupport.logIn("resident01");
		CircleActListActivity acts = activities("小营摄影圈");
		assertEquals("小营摄影圈", ((TextView) acts.findViewById(R.id.tvTitle)).getText().toString());
		// resident01 may not create activities in this circle, so the create button is invisible.
		assertEquals(View.INVISIBLE, acts.findViewById(R.id.tvRight).getVisibility());
		ListView list = (ListView) acts.findViewById(R.id.list);
		// The list loads asynchronously; the wait ends when the row is present.
		waitFor(() -> row(list, "周末西湖外拍") != null);
		// A row's comment button opens the detail, which must then show the comment popup by
		// itself.
		row(list, "周末西湖外拍").findViewById(R.id.tvComment).performClick();
		CircleActActivity2 act = next(acts);
		assertEquals("周六早上断桥集合，拍晨光西湖", ((TextView) act.findViewById(R.id.circle_act_content)).getText().toString());
		waitFor(() -> popup() != null && popup().isShowing());
	}

	@Test
	public void theOwnerCreatesAnActivityWithTypeEndTimeAndPhoto() throws Exception {
		TestSupport.logIn("worker01");
		CircleActListActivity acts = activities("小营摄影圈");
		acts.findViewById(R.id.tvRight).performClick();
		CircleActCreateActivity create = next(acts);
		create.findViewById(R.id.activity_create).performClick();
		// An empty form is refused.
		waitForToast("请完整填写！");

		((TextView) create.findViewById(R.id.activity_name)).setText("秋季红叶外拍");
		((TextView) create.findViewById(R.id.activity_introduction)).setText("九溪十八涧拍红叶");
		create.findViewById(R.id.activity_type).performClick();
		IntentForResult ask = shadowOf(create).getNextStartedActivityForResult();
		// The type chooser is started for a result; TestSupport.choose builds the result that
		// picks the named type.
		shadowOf(create).receiveResult(ask.intent, Activity.RESULT_OK, TestSupport.choose(ask.intent, "社区活动"));
		TestSupport.pickPhoto(create);
		tap(create.findViewById(R.id.activity_create));
		// A name, an introduction, a type and a photo are still refused while the end time is
		// missing.
		assertEquals("请完整填写！", ShadowToast.getTextOfLatestToast());
		// Reset so the next refusal is shown by a new toast, not by this one.
		ShadowToast.reset();
		// the photo is taken out and the end time chosen: the activity still lacks its photo
		TestSupport.removePhoto(create);
		create.findViewById(R.id.activityFinishTime).performClick();
		ask = shadowOf(create).getNextStartedActivityForResult();
		DateTimePickerActivity picker = Robolectric.buildActivity(DateTimePickerActivity.class, ask.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 9, 20);
		// The date set above is one year ahead, which keeps the end time in the future on any day
		// the test runs; month 9 is October because DatePicker months start at 0.
		picker.findViewById(R.id.tvRight).performClick();
		shadowOf(create).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		tap(create.findViewById(R.id.activity_create));
		// With the end time set but the photo removed, the form is refused again and stays open.
		assertEquals("请完整填写！", ShadowToast.getTextOfLatestToast());
		assertTrue(!create.isFinishing());
		TestSupport.pickPhoto(create);
		create.findViewById(R.id.activity_create).performClick();
		// All fields and a photo together create the activity and close the form.
		waitForToast("您的活动已创建成功！");
		assertTrue(create.isFinishing());

		ListView list = (ListView) acts.findViewById(R.id.list);
		// The new activity is expected at position 1 of the refreshed list.
		waitFor(() -> "秋季红叶外拍".equals(((CircleAct) list.getItemAtPosition(1)).getTitle()));
		CircleAct made = (CircleAct) list.getItemAtPosition(1);
		assertEquals(1, made.getPathArray().length);
		// Only the first two bytes are read; 0xd8 at index 1 is the second byte of the JPEG start
		// marker, so the served photo is a JPEG.
		InputStream in = new URL(WebService.getPicUrl() + made.getPathArray()[0]).openStream();
		byte[] head = new byte[2];
		in.read(head);
		in.close();
		assertEquals(0xd8, head[1] & 0xff);
	}

	@Test
	public void signingUpAndCommentingCountOnTheDetail() throws Exception {
		TestSupport.logIn("resident01");
		CircleActActivity2 act = activity("周末西湖外拍");
		TabLayout tabs = (TabLayout) act.findViewById(R.id.tabCircle);
		// Tab titles carry counts: one participant and one comment before this user acts.
		waitFor(() -> "参与1".equals(tabs.getTabAt(0).getText().toString()) && "评论1".equals(tabs.getTabAt(1).getText().toString()));
		act.findViewById(R.id.circle_act_sign).performClick();
		waitForToast("恭喜你，报名成功！");
		waitFor(() -> "参与2".equals(tabs.getTabAt(0).getText().toString()));
		// After signing up, the participants tab lists the user by name.
		waitFor(() -> row((ListView) act.circleActParticipateFrg.getView().findViewById(R.id.list), "王小明") != null);
		act.findViewById(R.id.circle_act_sign).performClick();
		// A second sign-up is refused.
		waitForToast("对不起，您已报名！");

		act.findViewById(R.id.circle_act_comment).performClick();
		((EditText) popup().getContentView().findViewById(R.id.activity_commemnt_content)).setText("我带三脚架");
		// The comment popup's submit posts the text, closes the popup and raises the comment count
		// to 2.
		popup().getContentView().findViewById(R.id.activity_commemnt_submit).performClick();
		waitForToast("恭喜你，当前评论发表成功！");
		assertTrue(!popup().isShowing());
		waitFor(() -> "评论2".equals(tabs.getTabAt(1).getText().toString()));
		ListView comments = (ListView) act.circleActCommentFrg.getView().findViewById(R.id.list);
		waitFor(() -> row(comments, "我带三脚架") != null);
	}

	@Test
	public void signUpIsRefusedWhenEndedOrForNonMembersAndScoringBeforeSigningUp() throws Exception {
		TestSupport.logIn("resident01");
		activity("春节摄影展").findViewById(R.id.circle_act_sign).performClick();
		// An activity that has ended refuses sign-up.
		waitForToast("对不起，活动已结束！");
		CircleActListActivity books = activities("小营读书会");
		tap((ListView) books.findViewById(R.id.list), "读书分享会");
		next(books).findViewById(R.id.circle_act_sign).performClick();
		// An activity of a circle the user has not joined refuses sign-up.
		waitForToast("对不起，您为非圈友，活动无法报名！");

		TestSupport.logIn("worker01");
		CircleActActivity2 act = activity("摄影技巧讲座");
		// worker01 reaches the scoring screen but is refused at submit for not having signed up.
		act.findViewById(R.id.circle_act_evaluate).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		CircleActEvalActActivity eval = next(act);
		((EditText) eval.findViewById(R.id.activity_evaluate_content)).setText("不错");
		eval.findViewById(R.id.activity_eval_act_submit).performClick();
		waitForToast("对不起，您还未报名！");
	}

	@Test
	public void aParticipantScoresTheActivityOnce() throws Exception {
		TestSupport.logIn("resident01");
		CircleActActivity2 act = activity("摄影技巧讲座");
		TabLayout tabs = (TabLayout) act.findViewById(R.id.tabCircle);
		((ViewPager) act.findViewById(R.id.vpCircle)).setCurrentItem(2);
		// Showing the third page makes the scores tab display its count, 1 before this score.
		waitFor(() -> "打分1".equals(tabs.getTabAt(2).getText().toString()));
		act.findViewById(R.id.circle_act_evaluate).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		// Star index 4 is the fifth star, so the row reads 5 points.
		score(next(act), 4, "很有收获");
		waitForToast("恭喜你，评价活动成功！");
		waitFor(() -> "打分2".equals(tabs.getTabAt(2).getText().toString()));
		ListView scores = (ListView) act.circleActEvalActListFrg.getView().findViewById(R.id.list);
		waitFor(() -> row(scores, "活动评价为5分，太赞了！很有收获") != null);

		act.findViewById(R.id.circle_act_evaluate).performClick();
		// A second score is refused on the detail screen, before any scoring screen opens.
		waitForToast("对不起，您已经评价过活动，无法重复评价！");
	}

	@Test
	public void theEvaluationListRefreshesWhenAScoreArrives() throws Exception {
		// The evaluation list of activity 1404 is built first and left open; it must show a score
		// sent later from another screen without being rebuilt.
		ListView list = (ListView) Robolectric.buildActivity(CircleActEvalActListActivity.class,
				new Intent().putExtra("circleActID", 1404)).setup().get().findViewById(R.id.list);
		waitFor(() -> row(list, "活动评价为5分，太赞了！夜景太美了") != null);
		TestSupport.logIn("resident01");
		CircleActActivity2 act = activity("夜景拍摄");
		act.findViewById(R.id.circle_act_evaluate).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		score(next(act), 2, "光线一般");
		// Star index 2 gives a 3-point row.
		waitFor(() -> row(list, "活动评价为3分，马马虎虎啦！光线一般") != null);
	}

	@Test
	public void theManagerScoresEachParticipantAgainAndAgain() throws Exception {
		TestSupport.logIn("worker01");
		CircleActActivity2 act = activity("人像摄影练习");
		assertEquals("管理", ((TextView) act.findViewById(R.id.tvRight)).getText().toString());
		act.findViewById(R.id.tvRight).performClick();
		CircleActEvalCirclerActivity manage = next(act);
		ListView list = (ListView) manage.findViewById(R.id.list);
		waitFor(() -> row(list, "周涛") != null);
		// One participant's saved score already shows as the middle button.
		assertTrue(((RadioButton) row(list, "陈静").findViewById(R.id.activity_eval_circler_score_middle)).isChecked());
		// The same participant is scored twice, general then middle; both submits succeed, so
		// participant scores can be changed.
		for (int id : new int[] {R.id.activity_eval_circler_score_general, R.id.activity_eval_circler_score_middle}) {
			ShadowToast.reset();
			row(list, "周涛").findViewById(id).performClick();
			manage.findViewById(R.id.activity_eval_circler_submit).performClick();
			waitForToast("恭喜你，评价圈友成功！");
		}

		// Reopening the manage screen shows the last score given, middle.
		act.findViewById(R.id.tvRight).performClick();
		ListView again = (ListView) ((Activity) next(act)).findViewById(R.id.list);
		waitFor(() -> row(again, "周涛") != null);
		assertTrue(((RadioButton) row(again, "周涛").findViewById(R.id.activity_eval_circler_score_middle)).isChecked());
	}

	@Test
	public void theAlbumUploadsPreviewsAndDeletesPhotos() throws Exception {
		TestSupport.logIn("worker01");
		CircleActActivity2 act = activity("周末西湖外拍");
		act.findViewById(R.id.circle_act_album).performClick();
		CircleActAlbumActivity album = next(act);
		GridView grid = (GridView) album.findViewById(R.id.gvPhotoWall);
		// The cell at index 2 starts the picker when its photo is tapped; after the upload, the
		// new photo takes that index.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.ivPhoto).performClick();
		IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		// The picker's result lists file paths under select_result; the name built from
		// System.nanoTime differs on every run.
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(TestSupport.picture("album" + System.nanoTime() + ".jpg").getPath()))));
		PhotoUploadListActivity upload = next(album);
		// The upload screen finishes by itself once the photo is sent.
		waitFor(upload::isFinishing);

		act.findViewById(R.id.circle_act_album).performClick();
		CircleActAlbumActivity again = next(act);
		GridView photos = (GridView) again.findViewById(R.id.gvPhotoWall);
		waitFor(() -> photos.getAdapter().getCount() == 4);
		// getView with no view to reuse builds a fresh cell from the adapter's current data.
		View added = photos.getAdapter().getView(2, null, photos);
		added.findViewById(R.id.ivPhoto).performClick();
		String url = ((Activity) next(again)).getIntent().getStringExtra("imageUrl");
		assertTrue(url, url.contains("Upload/CircleAlbum/"));
		// A long press puts the album in delete mode, so a cell built afterwards shows its delete
		// icon.
		added.findViewById(R.id.ivPhoto).performLongClick();
		View deletable = photos.getAdapter().getView(2, null, photos);
		assertEquals(View.VISIBLE, deletable.findViewById(R.id.ivDel).getVisibility());
		deletable.findViewById(R.id.ivDel).performClick();
		// Deleting the photo brings the count back to 3.
		waitFor(() -> photos.getAdapter().getCount() == 3);
	}

	/** The circle's activity list, from the 圈子 tab of street 37. */
	private static CircleActListActivity activities(String circle) throws Exception {
		Activity home = openCircle(37, circle);
		home.findViewById(R.id.circle_home_activity).performClick();
		return next(home);
	}

	/** An activity of 小营摄影圈, opened from its list. */
	private static CircleActActivity2 activity(String title) throws Exception {
		CircleActListActivity acts = activities("小营摄影圈");
		tap((ListView) acts.findViewById(R.id.list), title);
		return next(acts);
	}

	/** Taps the star (0..4) on the scoring screen, writes the text and submits. */
	private static void score(CircleActEvalActActivity eval, int star, String text) {
		((android.view.ViewGroup) eval.findViewById(R.id.activity_eval_act_score)).getChildAt(star).performClick();
		((EditText) eval.findViewById(R.id.activity_evaluate_content)).setText(text);
		eval.findViewById(R.id.activity_eval_act_submit).performClick();
	}

	private static PopupWindow popup() {
		// The latest popup window shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
