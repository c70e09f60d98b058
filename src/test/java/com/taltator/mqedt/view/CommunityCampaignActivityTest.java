/*
 * Robolectric tests of the community campaign form, reached as worker01 from the social-work menu
 * of street 35, and of the records list it leads to. The form starts its category and date-time
 * screens for result. Robolectric only records started intents, so each test launches those
 * screens itself with TestSupport.start, acts on them, and returns their result intent with
 * receiveResult. The same activity class also serves as the read-only view of one record.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Community campaigns from the social-work menu: creating one (CC-1), the records and one record (CC-2). */
@RunWith(RobolectricTestRunner.class)
public class CommunityCampaignActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		// Every test here works as worker01.
		TestSupport.logIn("worker01");
	}

	@Test
	public void aCampaignIsCreatedAndShownInTheRecords() throws Exception {
		CommunityCampaignActivity form = form();
		((EditText) form.findViewById(R.id.etTitle)).setText("植树节义务植树");
		((EditText) form.findViewById(R.id.etContent)).setText("在清波门公园补种香樟十棵");
		form.findViewById(R.id.btnSubmit).performClick();
		// With title and content set but no category, the category check is what refuses the
		// submission.
		TestSupport.waitFor(() -> "请选择类别".equals(ShadowToast.getTextOfLatestToast()));

		form.findViewById(R.id.etCategory).performClick();
		// The category field starts a screen for result; its recorded intent is used both to
		// launch that screen and to route the result back.
		IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
		CommunityCampaignCategoryAcitivity categories = TestSupport.start(CommunityCampaignCategoryAcitivity.class, ask.intent);
		ListView rows = (ListView) categories.findViewById(R.id.lvEventMethod);
		// populateItems lays out the rows so getChildAt returns them; rows 1 and 2 are chosen, and
		// the record later shows both names joined by a comma.
		shadowOf(rows).populateItems();
		rows.getChildAt(1).performClick();
		rows.getChildAt(2).performClick();
		categories.findViewById(R.id.btnSubmit).performClick();
		// Hands the category screen's result intent back to the form with RESULT_OK, as if that
		// screen had returned.
		shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
		form.findViewById(R.id.etTime).performClick();
		ask = shadowOf(form).getNextStartedActivityForResult();
		DateTimePickerActivity picker = TestSupport.start(DateTimePickerActivity.class, ask.intent);
		// The picker is confirmed without any change, and the record is expected to carry today's
		// date.
		picker.findViewById(R.id.tvRight).performClick();
		shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		((EditText) form.findViewById(R.id.etPerson)).setText("清波门社区党员");
		TestSupport.pickPhoto(form, (TZPhotoBoxGroup) form.findViewById(R.id.pbg));
		form.findViewById(R.id.btnSubmit).performClick();
		// Once the category, time, person and photo are all set, the creation succeeds.
		TestSupport.waitFor(() -> "您的活动已创建成功！".equals(ShadowToast.getTextOfLatestToast()));

		// After success the form starts the records list, which the test launches from the
		// recorded intent.
		CommunityCampaignListActivity list = TestSupport.start(CommunityCampaignListActivity.class, shadowOf(form).getNextStartedActivity());
		RecyclerView records = (RecyclerView) list.findViewById(R.id.rvList);
		TestSupport.waitFor(() -> records.getAdapter().getItemCount() > 0);
		View first = TestSupport.row(records, 0);
		assertEquals("植树节义务植树", TestSupport.text(first, R.id.tvTitle));
		// The newest record comes first and shows its date as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), TestSupport.text(first, R.id.tvTime));
		first.performClick();
		// Opening a record reuses CommunityCampaignActivity in detail mode: its title changes, the
		// category field is disabled, and the submit button reads as back.
		CommunityCampaignActivity record = TestSupport.start(CommunityCampaignActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("活动详情", TestSupport.text(record, R.id.tvTitle));
		EditText category = (EditText) record.findViewById(R.id.etCategory);
		assertEquals("志愿服务,党建活动", category.getText().toString());
		assertFalse(category.isEnabled());
		assertEquals("清波门社区党员", TestSupport.text(record, R.id.etPerson));
		assertEquals("返回", TestSupport.text(record, R.id.btnSubmit));
	}

	@Test
	public void theRecordsOfTheCommunityArePaged() throws Exception {
		CommunityCampaignActivity form = form();
		// The right button closes the form and starts the records list.
		form.findViewById(R.id.tvRight).performClick();
		assertTrue(form.isFinishing());
		CommunityCampaignListActivity list = TestSupport.start(CommunityCampaignListActivity.class, shadowOf(form).getNextStartedActivity());
		RecyclerView records = (RecyclerView) list.findViewById(R.id.rvList);
		// The first page holds exactly 10 records.
		TestSupport.waitFor(() -> records.getAdapter().getItemCount() == 10);
		TestSupport.row(records, 0);
		// Scrolling far down reaches the end of the list and loads the next page, so the count
		// grows past 10.
		records.scrollBy(0, 3000);
		TestSupport.waitFor(() -> records.getAdapter().getItemCount() > 10);
		int last = records.getAdapter().getItemCount() - 1;
		assertEquals("重阳节敬老茶话会", TestSupport.text(TestSupport.row(records, last), R.id.tvTitle));
	}

	/** 应用 → 民情走访 → 社区活动. */
	private CommunityCampaignActivity form() {
		// Opens the social-work menu of street 35 with StaffEvent2ActivityTest's helpers, picks
		// the community campaign entry, and starts the form from the intent it produces.
		return TestSupport.start(CommunityCampaignActivity.class, StaffEvent2ActivityTest.open(StaffEvent2ActivityTest.menu(35), "社区活动"));
	}
}
