/*
 * Checks that DateTimePickerActivity sends the chosen date and time back to the screen that asked,
 * reaching it through 民情走访 and its second tile. The result carries a formatted text and epoch
 * seconds, and after receiveResult the asking field shows the same text.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TimePicker;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs TestSupport.backend() before the test.
		TestSupport.backend();
	}

	@Test
	public void theChosenTimeGoesBackToTheScreenThatAsked() throws Exception {
		TestSupport.logIn("worker01");
		MainActivity main = TestSupport.main(35);
		TestSupport.tapTile(main, "民情走访");
		SocialWorkerVisitActivity visit = Robolectric.buildActivity(SocialWorkerVisitActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The second tile opens the campaign screen, whose time field asks for the picker.
		shadowOf((GridView) visit.findViewById(R.id.app_gridView_swvisit)).performItemClick(1);
		CommunityCampaignActivity campaign = Robolectric.buildActivity(CommunityCampaignActivity.class,
				shadowOf(visit).getNextStartedActivity()).setup().get();
		campaign.findViewById(R.id.etTime).performClick();
		IntentForResult ask = shadowOf(campaign).getNextStartedActivityForResult();

		DateTimePickerActivity picker = Robolectric.buildActivity(DateTimePickerActivity.class, ask.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, Calendar.MAY, 6);
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(9);
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
		picker.findViewById(R.id.tvRight).performClick();
		Intent chosen = shadowOf(picker).getResultIntent();
		// Year, month and day take 4, 2 and 2 digits, and hour and minute 2 each, so 9:30 becomes
		// 09时30分.
		assertEquals("2024年05月06日 09时30分", chosen.getStringExtra("SDateTime"));
		Calendar time = Calendar.getInstance();
		// The "second" extra holds epoch seconds, so it is multiplied by 1000 for milliseconds.
		time.setTimeInMillis(chosen.getLongExtra("second", 0) * 1000);
		assertEquals(2024, time.get(Calendar.YEAR));
		assertEquals(Calendar.MAY, time.get(Calendar.MONTH));
		assertEquals(6, time.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, time.get(Calendar.MINUTE));

		shadowOf(campaign).receiveResult(ask.intent, Activity.RESULT_OK, chosen);
		// The asking screen shows the returned text unchanged.
		assertEquals("2024年05月06日 09时30分", ((EditText) campaign.findViewById(R.id.etTime)).getText().toString());
	}
}
