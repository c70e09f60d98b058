/*
 * Robolectric tests for one photography circle on street 37: its topic forum, where members
 * comment and the owner creates topics with photos, and its votes, which members cast and the
 * owner creates. Each test logs in as a fixture account and opens the circle's home screen through
 * list(). It taps a panel or row and follows the screen that was started with next(). Backend
 * replies arrive asynchronously, so checks poll with waitFor or waitForToast instead of asserting
 * at once. The private helpers at the end wrap the repeated lookups for topics, votes, option rows
 * and comment submission.
 */
package com.taltator.mqedt.view;

import static com.taltator.mqedt.TestSupport.next;
import static com.taltator.mqedt.TestSupport.openCircle;
import static com.taltator.mqedt.TestSupport.row;
import static com.taltator.mqedt.TestSupport.tap;
import static com.taltator.mqedt.TestSupport.waitFor;
import static com.taltator.mqedt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The topics (布衣草根论坛) and votes (五时五议) of 小营摄影圈 on street 37. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicsAndVotesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test; the fixture topics, comments and existing votes that the
		// assertions below expect come from this backend.
		TestSupport.backend();
	}

	@Test
	public void aTopicShowsItsComments() throws Exception {
		// resident01 is a plain member here, so the list's right-hand create button stays
		// INVISIBLE; worker01 can use it in theOwnerCreatesATopicWithAPhoto.
		TestSupport.logIn("resident01");
		CircleTopicListActivity topics = list(R.id.circle_home_topic);
		assertEquals("布衣草根论坛", ((TextView) topics.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.INVISIBLE, topics.findViewById(R.id.tvRight).getVisibility());
		tap((ListView) topics.findViewById(R.id.list), "怎样拍好西湖的日落");
		// next(topics) returns the activity that the row tap started from the list screen.
		CircleTopicActivity topic = next(topics);
		assertEquals("李红", ((TextView) topic.findViewById(R.id.circle_title)).getText().toString());
		// The comment list fills after a backend reply, so the test polls until a fixture comment
		// row exists.
		waitFor(() -> row((ListView) topic.findViewById(R.id.circle_topic_comments), "断桥那边角度不错") != null);
	}

	@Test
	public void aMemberCommentsOnATopicAndANonMemberIsRefused() throws Exception {
		TestSupport.logIn("resident01");
		// A member's comment succeeds: the toast shows, the input is cleared, and the new comment
		// appears as a row once the list reloads.
		CircleTopicActivity topic = topic("求推荐入门相机");
		comment(topic, "看看二手的");
		waitForToast("恭喜您，话题评论成功！");
		assertEquals("", ((EditText) topic.findViewById(R.id.circle_topic_comment)).getText().toString());
		waitFor(() -> row((ListView) topic.findViewById(R.id.circle_topic_comments), "看看二手的") != null);

		// circle04 is not a member of this circle, so the same submission is refused and the typed
		// text stays in the field for another try.
		TestSupport.logIn("circle04");
		CircleTopicActivity refused = topic("求推荐入门相机");
		comment(refused, "我也想问");
		waitForToast("对不起，您的话题评论失败，请重新评论，谢谢！");
		assertEquals("我也想问", ((EditText) refused.findViewById(R.id.circle_topic_comment)).getText().toString());
	}

	@Test
	public void theOwnerCreatesATopicWithAPhoto() throws Exception {
		// worker01 owns the circle, so the list's right button opens the topic creation form.
		TestSupport.logIn("worker01");
		CircleTopicListActivity topics = list(R.id.circle_home_topic);
		topics.findViewById(R.id.tvRight).performClick();
		CircleTopicCreateActivity create = next(topics);
		// Submitting an empty form is refused with the fill-in-everything toast before any request
		// is made.
		create.findViewById(R.id.circle_topic_create).performClick();
		waitForToast("请完整填写！");
		((EditText) create.findViewById(R.id.circle_topic_description)).setText("晒晒你的夜景作品");
		TestSupport.pickPhoto(create);
		// Description and photo are set but the name is not, so this is still refused; the toast
		// is read immediately, which shows the check is synchronous.
		tap(create.findViewById(R.id.circle_topic_create));
		assertEquals("请完整填写！", ShadowToast.getTextOfLatestToast());
		// Clearing the toast history means the next assertion can only see a toast raised by the
		// following tap.
		ShadowToast.reset();
		// the photo is taken out and the name typed: the topic still lacks its photo
		TestSupport.removePhoto(create);
		((EditText) create.findViewById(R.id.circle_topic_name)).setText("西湖夜景分享");
		tap(create.findViewById(R.id.circle_topic_create));
		assertEquals("请完整填写！", ShadowToast.getTextOfLatestToast());
		// The form must stay open after a refused submit so the user's input is not lost.
		assertFalse(create.isFinishing());
		TestSupport.pickPhoto(create);
		// With name, description and photo all present the topic is created, the form finishes,
		// and the new row in the list shows its photo view.
		create.findViewById(R.id.circle_topic_create).performClick();
		waitForToast("您的话题已创建成功！");
		assertTrue(create.isFinishing());
		ListView list = (ListView) topics.findViewById(R.id.list);
		waitFor(() -> row(list, "西湖夜景分享") != null);
		assertEquals(View.VISIBLE, row(list, "西湖夜景分享").findViewById(R.id.circle_act_photo).getVisibility());
	}

	@Test
	public void singleAndMultipleChoiceVotesShowTheirCounts() throws Exception {
		TestSupport.logIn("resident01");
		CircleVoteListActivity votes = list(R.id.circle_home_vote);
		CircleVoteActivity single = vote(votes, "下次外拍去哪里");
		// This vote is single choice, and the fixtures already give it one voter.
		assertEquals("单选", text(single, R.id.circle_vote_option_type));
		assertEquals("已有1人参与投票", text(single, R.id.circle_vote_voted_count));
		assertFalse(option(single, "太子湾").findViewById(R.id.circle_vote_option_checked).isShown());
		// Checking a second option on a single-choice vote exceeds the limit, so the toast appears
		// and only the first choice stays checked.
		check(single, "太子湾");
		check(single, "植物园");
		waitForToast("请选择小于或等于限选数！");
		single.findViewById(R.id.circle_vote_submit).performClick();
		waitForToast("恭喜您，投票成功！");
		// The voter count rises from 1 to 2; the fixture voter and this one chose different
		// options, so each shows 1 vote, and 1 of 2 gives 50.0%.
		assertEquals("已有2人参与投票", text(single, R.id.circle_vote_voted_count));
		assertTrue(TestSupport.shows(option(single, "太子湾"), "1票 50.0%"));
		assertTrue(TestSupport.shows(option(single, "植物园"), "1票 50.0%"));
		// the voted mark shows on the option chosen alone
		assertTrue(option(single, "太子湾").findViewById(R.id.circle_vote_option_checked).isShown());
		assertFalse(option(single, "植物园").findViewById(R.id.circle_vote_option_checked).isShown());

		CircleVoteActivity multiple = vote(votes, "下月活动安排");
		// This vote allows up to 2 choices, so checking two options passes the limit check.
		assertEquals("最多可选2项", text(multiple, R.id.circle_vote_option_type));
		check(multiple, "摄影讲座");
		check(multiple, "外拍");
		// Clears the earlier success toast so the one awaited next must come from this submission.
		ShadowToast.reset();
		multiple.findViewById(R.id.circle_vote_submit).performClick();
		waitForToast("恭喜您，投票成功！");
		// An option nobody chose still shows a row with 0 votes and 0.0%.
		assertTrue(TestSupport.shows(option(multiple, "外拍"), "1票 50.0%"));
		assertTrue(TestSupport.shows(option(multiple, "作品展"), "0票 0.0%"));
	}

	@Test
	public void anEmptyOrASecondVoteIsRefused() throws Exception {
		TestSupport.logIn("resident01");
		CircleVoteListActivity votes = list(R.id.circle_home_vote);
		// Two screens of the same vote are opened before any voting, so the second still offers
		// the options after the first has voted.
		CircleVoteActivity first = vote(votes, "讲座时间");
		CircleVoteActivity second = vote(votes, "讲座时间");
		// Submitting with nothing checked is refused before any vote is sent.
		first.findViewById(R.id.circle_vote_submit).performClick();
		waitForToast("请先选择投票选项在提交，谢谢！");
		check(first, "周六上午");
		first.findViewById(R.id.circle_vote_submit).performClick();
		waitForToast("恭喜您，投票成功！");
		check(second, "周日下午");
		// The backend refuses a second vote by the same user even though this screen had not voted
		// yet.
		second.findViewById(R.id.circle_vote_submit).performClick();
		waitForToast("对不起，您已经投过票！");
		// After the refusal the screen shows the current counts: the single vote cast from the
		// first screen, 1 of 1 = 100.0%.
		assertTrue(TestSupport.shows(option(second, "周六上午"), "1票 100.0%"));
	}

	@Test
	public void theOwnerCreatesAVoteWithItsOptions() throws Exception {
		// The owner's vote list shows a create button; an empty form is refused first.
		TestSupport.logIn("worker01");
		CircleVoteListActivity votes = list(R.id.circle_home_vote);
		votes.findViewById(R.id.tvRight).performClick();
		CircleVoteCreateActivity create = next(votes);
		create.findViewById(R.id.circle_vote_create).performClick();
		waitForToast("请完整填写！");
		((EditText) create.findViewById(R.id.circle_vote_name)).setText("周末去哪");
		((EditText) create.findViewById(R.id.circle_vote_description)).setText("选两处");
		((EditText) create.findViewById(R.id.circle_vote_type)).setText("3");
		// Option rows live in this layout, and each row's add button appends a new row, so child 1
		// exists only after the add click on child 0.
		ViewGroup options = (ViewGroup) create.findViewById(R.id.circle_vote_option_layout);
		((EditText) options.getChildAt(0).findViewById(R.id.circle_vote_option)).setText("灵隐寺");
		options.getChildAt(0).findViewById(R.id.circle_vote_option_add).performClick();
		((EditText) options.getChildAt(1).findViewById(R.id.circle_vote_option)).setText("虎跑");
		// A limit of 3 with only 2 options is refused because it needs at least 3 options;
		// lowering the limit to 2 with the same 2 options lets creation succeed.
		create.findViewById(R.id.circle_vote_create).performClick();
		waitForToast("需要至少3个选项数");
		((EditText) create.findViewById(R.id.circle_vote_type)).setText("2");
		create.findViewById(R.id.circle_vote_create).performClick();
		waitForToast("您的投票已创建成功！");

		// The new vote is found by name in the same list screen, and its label reflects the limit
		// of 2.
		CircleVoteActivity made = vote(votes, "周末去哪");
		assertEquals("最多可选2项", text(made, R.id.circle_vote_option_type));
		assertTrue(option(made, "灵隐寺") != null && option(made, "虎跑") != null);
	}

	/** The topics or votes of 小营摄影圈 (the home screen's panel). */
	private static <T extends Activity> T list(int panel) throws Exception {
		// Opens the circle's home screen afresh on every call and clicks the given panel; the
		// return type is inferred from the caller's assignment, so each caller names the list
		// activity it expects.
		Activity home = openCircle(37, "小营摄影圈");
		home.findViewById(panel).performClick();
		return next(home);
	}

	private static CircleTopicActivity topic(String name) throws Exception {
		// Opens a fresh topic list and the topic with the given name, so each call yields a new
		// topic screen.
		CircleTopicListActivity topics = list(R.id.circle_home_topic);
		tap((ListView) topics.findViewById(R.id.list), name);
		return next(topics);
	}

	private static void comment(CircleTopicActivity topic, String text) {
		((EditText) topic.findViewById(R.id.circle_topic_comment)).setText(text);
		// Fills the comment field and submits; the result is only visible later through a toast.
		topic.findViewById(R.id.circle_topic_comment_submit).performClick();
	}

	private static CircleVoteActivity vote(CircleVoteListActivity votes, String name) throws Exception {
		// Reuses an open vote list, so one list can open several vote screens, including two of
		// the same vote.
		tap((ListView) votes.findViewById(R.id.list), name);
		return next(votes);
	}

	private static View option(CircleVoteActivity vote, String name) {
		// Finds the option row by its text in the vote's option layout; it gives null when no row
		// matches, which the null checks in theOwnerCreatesAVoteWithItsOptions rely on.
		return row((LinearLayout) vote.findViewById(R.id.circle_vote_option), name);
	}

	private static void check(CircleVoteActivity vote, String name) {
		// Clicks that option's checkbox, which is where the selection-limit check fires.
		option(vote, name).findViewById(R.id.circle_vote_option_checkBox).performClick();
	}

	private static String text(Activity activity, int id) {
		// Reads a TextView's text as a String for comparisons.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
