/*
 * Robolectric tests of the citizen report screen opened from the main screen's quick entry. Before
 * each test, setUp prepares the backend, logs in a resident and sets up a new event service. Each
 * test builds a report with newReport, fills in text, a photo or voice clips, taps submit and
 * waits for the resulting toast. On success the report starts the list activity, and newestSent
 * opens the row numbered with today's date. record drives the recorder dialog: a first confirm
 * click starts recording, a few bytes are written by reflection into the file held by the dialog's
 * RecodeManager so it is not empty, and a second click stops.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.RecodeManager;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Citizen reports from 身边's quick entry: EV-1, EV-3, REC-1, and the refused and failed submits. */
@RunWith(RobolectricTestRunner.class)
public class MyEventActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("resident01");
		TestSupport.newEventService();
	}

	@Test
	public void aReportWithAPhotoIsNumberedListedAndShown() throws Exception {
		MyEventActivity report = newReport();
		// Attaches a picked picture to the report's photo box group.
		TestSupport.pickPhoto(report, (TZPhotoBoxGroup) report.findViewById(R.id.pbg));
		((EditText) report.findViewById(R.id.etEventContent)).setText("江城路口雨后积水");
		((EditText) report.findViewById(R.id.etEventAddress)).setText("江城路1号");
		TestSupport.tap(report.findViewById(R.id.btnSubmit));
		// The success toast is what marks the end of the submit.
		TestSupport.waitFor(() -> "您的案卷已上报成功".equals(ShadowToast.getTextOfLatestToast()));

		// A successful submit starts the report list, which newestSent checks and opens.
		MyEventDetailActivity detail = newestSent(shadowOf(report).getNextStartedActivity());
		assertEquals("江城路口雨后积水", TestSupport.text(detail, R.id.etEventContent));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.indCaseFormPhoto).getVisibility());
		// In the shown report, the progress text ends with the success step and the submit
		// button's label reads as a back button.
		assertTrue(TestSupport.text(detail, R.id.tvEventProcess).endsWith("上报成功"));
		assertEquals("返回", TestSupport.text(detail, R.id.btnSubmit));
	}

	@Test
	public void aRecordedClipPlaysAndIsReportedWithoutText() throws Exception {
		// Recording writes its clip to external storage, so storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source the player opens reports 3000 ms with no preparation delay, so
		// playback can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MyEventActivity report = newReport();
		AlertDialog recorder = record(report, R.id.rlVoice1);
		// Stopping the recording closes the dialog.
		assertFalse(recorder.isShowing());
		// The length label is asserted as 1s, not the 3000 ms the player reports.
		assertEquals("1s", TestSupport.text(report, R.id.tvVoiceLong1));
		TestSupport.tap(report.findViewById(R.id.rlVoice1));
		// Tapping a slot that holds a clip plays it instead of opening the recorder again.
		assertTrue(report.recodeManager.ismIsPlay());

		// No text is entered: a clip alone is enough content for the submit to go through.
		TestSupport.tap(report.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "您的案卷已上报成功".equals(ShadowToast.getTextOfLatestToast()));
		MyEventDetailActivity detail = newestSent(shadowOf(report).getNextStartedActivity());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rlVoice1).getVisibility());
		// Only the slot that holds a clip is shown in the sent report.
		assertEquals(View.GONE, detail.findViewById(R.id.rlVoice2).getVisibility());
		TestSupport.tap(detail.findViewById(R.id.rlVoice1));
		assertTrue(detail.recodeManager.ismIsPlay());
	}

	@Test
	public void deletingTheFirstClipKeepsTheSecondOnePlayedLast() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MyEventActivity report = newReport();
		record(report, R.id.rlVoice1);
		Thread.sleep(1000); // the recorder names its file by the second: the second clip is said a second later
		record(report, R.id.rlVoice2);
		TestSupport.tap(report.findViewById(R.id.rlVoice2));
		assertTrue(report.recodeManager.ismIsPlay());

		// A long click reveals the slot's delete icon.
		report.findViewById(R.id.rlVoice1).performLongClick();
		TestSupport.tap(report.findViewById(R.id.ivDelVoice1));
		// After deletion, slot 1 shows its record button again.
		assertEquals(View.VISIBLE, report.findViewById(R.id.btnRecord1).getVisibility());
		// The toast record is cleared so that any error toast from playing slot 2 would be seen by
		// the next assertion.
		ShadowToast.reset();
		TestSupport.tap(report.findViewById(R.id.rlVoice2));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(report.recodeManager.ismIsPlay());
	}

	@Test
	public void anEmptyReportIsRefusedAndAFailedOneIsKeptToResend() throws Exception {
		MyEventActivity report = newReport();
		TestSupport.tap(report.findViewById(R.id.btnSubmit));
		// With neither a clip nor text, the submit is refused with a toast.
		TestSupport.waitFor(() -> "请通过录音或文字描述上报内容".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) report.findViewById(R.id.etEventAddress)).setText("江城路2号");
		TestSupport.tap(report.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "请填写事件内容".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal happens before any dialog is opened.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((EditText) report.findViewById(R.id.etEventContent)).setText(new String(new char[501]).replace('\0', '长'));
		TestSupport.tap(report.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "您的案卷上报失败 请稍后在列表中重试".equals(ShadowToast.getTextOfLatestToast()));
		// After a failure no list is started; the report is kept so it can be sent again from the
		// list.
		assertNull(shadowOf(report).getNextStartedActivity());

		MyEventListActivity list = BrokeTheNewsActivityTest.history();
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvList);
		// The list must hold more than ten rows before the first one is read.
		TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 10);
		View first = TestSupport.row(rows, 0);
		// The kept report has no case number yet and is shown as still submitting.
		assertEquals("(尚未建立案卷编号)", TestSupport.text(first, R.id.tvEventNO));
		assertEquals("提交中", TestSupport.text(first, R.id.tvEventState));
		first.performClick();
		MyEventDetailActivity detail = TestSupport.start(MyEventDetailActivity.class, shadowOf(list).getNextStartedActivity());
		ShadowToast.reset();
		// Sending again from the detail screen fails the same way.
		TestSupport.tap(detail.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "您的案卷上报失败 请稍后在列表中重试".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog is closed again after the failed resend.
		assertFalse(TestSupport.dialog("案卷提交中...请耐心等待").isShowing());
	}

	/** Records a clip in the slot: taps it, starts the recorder, speaks and stops; the recorder. */
	private AlertDialog record(MyEventActivity report, int slot) throws Exception {
		TestSupport.tap(report.findViewById(slot));
		AlertDialog recorder = ShadowAlertDialog.getLatestAlertDialog();
		// The first confirm click starts recording, and the message then shows the full 120-second
		// allowance.
		recorder.findViewById(R.id.submit).performClick();
		TestSupport.waitFor(() -> "录音上限为120秒，剩余120秒".equals(TestSupport.text(recorder.getWindow().getDecorView(), R.id.msg)));
		// the microphone: what is said fills the file the recorder writes (MediaRecorder writes none here)
		Field clip = RecodeManager.class.getDeclaredField("file");
		clip.setAccessible(true);
		Files.write(((File) clip.get(report.recordDialog.recodeManager)).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// The second confirm click stops recording and closes the dialog.
		recorder.findViewById(R.id.submit).performClick();
		return recorder;
	}

	private MyEventActivity newReport() {
		MainActivity main = TestSupport.main(1);
		// The quick entry starts the report screen, which is then built from that intent.
		main.findViewById(R.id.quick_entry_event).performClick();
		return TestSupport.start(MyEventActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** The report list the submit opened: its newest numbered row (today's number) opened. */
	private MyEventDetailActivity newestSent(Intent listIntent) throws Exception {
		assertEquals(MyEventListActivity.class.getName(), listIntent.getComponent().getClassName());
		MyEventListActivity list = TestSupport.start(MyEventListActivity.class, listIntent);
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvList);
		TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
		// Numbers of reports sent today begin with the date in yyyyMMdd form.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The loop has no bound: it ends only by returning a match or by an exception from
		// TestSupport.row.
		for (int i = 0; ; i++) {
			View row = TestSupport.row(rows, i);
			if (TestSupport.text(row, R.id.tvEventNO).startsWith(today)) {
				// A report just sent already shows the processing state.
				assertEquals("处理中", TestSupport.text(row, R.id.tvEventState));
				row.performClick();
				return TestSupport.start(MyEventDetailActivity.class, shadowOf(list).getNextStartedActivity());
			}
		}
	}
}
