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
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		TestSupport.logIn("worker01");
	}

	@Test
	public void aCampaignIsCreatedAndShownInTheRecords() throws Exception {
		CommunityCampaignActivity form = form();
		((EditText) form.findViewById(R.id.etTitle)).setText("植树节义务植树");
		((EditText) form.findViewById(R.id.etContent)).setText("在清波门公园补种香樟十棵");
		form.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "请选择类别".equals(ShadowToast.getTextOfLatestToast()));

		form.findViewById(R.id.etCategory).performClick();
		IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
		CommunityCampaignCategoryAcitivity categories = Robolectric.buildActivity(CommunityCampaignCategoryAcitivity.class, ask.intent).setup().get();
		ListView rows = (ListView) categories.findViewById(R.id.lvEventMethod);
		shadowOf(rows).populateItems();
		rows.getChildAt(1).performClick();
		rows.getChildAt(2).performClick();
		categories.findViewById(R.id.btnSubmit).performClick();
		shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
		form.findViewById(R.id.etTime).performClick();
		ask = shadowOf(form).getNextStartedActivityForResult();
		DateTimePickerActivity picker = Robolectric.buildActivity(DateTimePickerActivity.class, ask.intent).setup().get();
		picker.findViewById(R.id.tvRight).performClick();
		shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		((EditText) form.findViewById(R.id.etPerson)).setText("清波门社区党员");
		TestSupport.pickPhoto(form, (TZPhotoBoxGroup) form.findViewById(R.id.pbg));
		form.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "您的活动已创建成功！".equals(ShadowToast.getTextOfLatestToast()));

		CommunityCampaignListActivity list = Robolectric.buildActivity(CommunityCampaignListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		RecyclerView records = (RecyclerView) list.findViewById(R.id.rvList);
		TestSupport.waitFor(() -> records.getAdapter().getItemCount() > 0);
		View first = TestSupport.row(records, 0);
		assertEquals("植树节义务植树", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
		first.performClick();
		CommunityCampaignActivity record = Robolectric.buildActivity(CommunityCampaignActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("活动详情", ((TextView) record.findViewById(R.id.tvTitle)).getText().toString());
		EditText category = (EditText) record.findViewById(R.id.etCategory);
		assertEquals("志愿服务,党建活动", category.getText().toString());
		assertFalse(category.isEnabled());
		assertEquals("清波门社区党员", ((TextView) record.findViewById(R.id.etPerson)).getText().toString());
		assertEquals("返回", ((TextView) record.findViewById(R.id.btnSubmit)).getText().toString());
	}

	@Test
	public void theRecordsOfTheCommunityArePaged() throws Exception {
		CommunityCampaignActivity form = form();
		form.findViewById(R.id.tvRight).performClick();
		assertTrue(form.isFinishing());
		CommunityCampaignListActivity list = Robolectric.buildActivity(CommunityCampaignListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		RecyclerView records = (RecyclerView) list.findViewById(R.id.rvList);
		TestSupport.waitFor(() -> records.getAdapter().getItemCount() == 10);
		TestSupport.row(records, 0);
		records.scrollBy(0, 3000);
		TestSupport.waitFor(() -> records.getAdapter().getItemCount() > 10);
		int last = records.getAdapter().getItemCount() - 1;
		assertEquals("重阳节敬老茶话会", ((TextView) TestSupport.row(records, last).findViewById(R.id.tvTitle)).getText().toString());
	}

	/** 应用 → 民情走访 → 社区活动. */
	private CommunityCampaignActivity form() {
		return Robolectric.buildActivity(CommunityCampaignActivity.class,
				StaffEvent2ActivityTest.open(StaffEvent2ActivityTest.menu(35), "社区活动")).setup().get();
	}
}
