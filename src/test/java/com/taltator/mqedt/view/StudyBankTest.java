/*
 * Robolectric tests of the study features: the books and news tabs, study records started and
 * ended by QR scans, the score page with its ranking, and the refusal of guests. openStudy logs in
 * resident01 on street 36 and opens the study screen from its tile, and openRecords goes on from
 * the books fragment. scan() draws a real QR code with ZXing, saves it as a PNG in the cache and
 * gives it to CaptureActivity as a gallery pick. It then passes the capture's result back to the
 * records screen. The list helpers shift indexes past header views so that row 0 is the first data
 * row.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.util.TimeConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class StudyBankTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void theBooksPageListsBooksByPagesAndABookOpensItsPage() throws Exception {
		StudyActivity study = openStudy();
		ListView books = (ListView) study.findViewById(R.id.list);
		// The first page holds ten books; loadMore brings the count to twelve, so index 11 is the
		// last book.
		TestSupport.waitFor(() -> rows(books) == 10);
		assertEquals("红岩", text(books, 0, R.id.study_book_name));
		// The detail line joins the book's fields, each followed by a slash.
		assertEquals("罗广斌、杨益言/中国青年出版社/", text(books, 0, R.id.study_book_detail));

		loadMore(books);
		TestSupport.waitFor(() -> rows(books) == 12);
		assertEquals("红旗谱", text(books, 11, R.id.study_book_name));

		// The second book starts HtmlDetailActivity with its title and URL, which the WebView
		// loads.
		row(books, 1).performClick();
		Intent page = shadowOf(study).getNextStartedActivity();
		HtmlDetailActivity detail = Robolectric.buildActivity(HtmlDetailActivity.class, page).setup().get();
		assertEquals("平凡的世界", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("http://library.example/book/2", shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void theNewsPageListsTheStudyNews() throws Exception {
		StudyActivity study = openStudy();
		((RadioGroup) study.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) study.findViewById(R.id.vPager)).getCurrentItem());
		ListView news = (ListView) fragment(study, StudyNewsFragment.class).getView().findViewById(R.id.list);
		TestSupport.waitFor(() -> rows(news) == 10);
		assertEquals("湖滨街道“书香湖滨”读书月启动，欢迎居民参加。", text(news, 0, R.id.study_news_introduction));

		row(news, 0).performClick();
		Intent page = shadowOf(study).getNextStartedActivity();
		assertEquals("湖滨街道“书香湖滨”读书月启动", page.getStringExtra("title"));
		assertEquals("http://library.example/news/1", page.getStringExtra("URL"));
	}

	@Test
	public void twoScansOfAStudyPlaceStartAndEndARecord() throws Exception {
		StudyBookRecordActivity records = openRecords();
		ListView list = (ListView) records.findViewById(R.id.list);
		// Five earlier records are listed before any scan.
		TestSupport.waitFor(() -> rows(list) == 5);
		String today = TimeConverter.date2Str(new Date(), "yyyy-MM-dd");

		scan(records, "XXYH-36-001");
		// The first scan starts a record: the top row gets today's start time, and its end column
		// shows the prompt to scan again.
		TestSupport.waitFor(() -> "扫码成功！".equals(ShadowToast.getTextOfLatestToast()) && text(list, 0, R.id.study_book_record_startTime).startsWith(today));
		assertEquals("再扫一扫结束学习", text(list, 0, R.id.study_book_record_endTime));

		// Clears the first success toast so the second wait needs a new one.
		ShadowToast.reset();
		scan(records, "XXYH-36-002");
		// The second scan ends the same top record, so its end time is now today and its start
		// time still is.
		TestSupport.waitFor(() -> "扫码成功！".equals(ShadowToast.getTextOfLatestToast()) && text(list, 0, R.id.study_book_record_endTime).startsWith(today));
		assertTrue(text(list, 0, R.id.study_book_record_startTime).startsWith(today));
		// The second row is an earlier record, shown as its fixed timestamp formatted with the
		// same pattern.
		assertEquals(TimeConverter.date2Str(1717632000000L, "yyyy-MM-dd HH:mm"), text(list, 1, R.id.study_book_record_startTime));
	}

	@Test
	public void aCodeOfNoStudyPlaceIsRefused() throws Exception {
		StudyBookRecordActivity records = openRecords();
		ListView list = (ListView) records.findViewById(R.id.list);
		TestSupport.waitFor(() -> rows(list) == 5);
		// Kept so the test can show that a refused scan leaves the top record unchanged.
		String top = text(list, 0, R.id.study_book_record_startTime);

		scan(records, "http://shop.example/qr/1");
		TestSupport.waitFor(() -> "扫码失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(top, text(list, 0, R.id.study_book_record_startTime));
	}

	@Test
	public void theScorePageShowsTheStudyScoreLogsAndTheRanking() throws Exception {
		StudyBookRecordActivity records = openRecords();
		records.findViewById(R.id.tvRight).performClick();
		StudyScoreActivity score = Robolectric.buildActivity(StudyScoreActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
		ListView history = (ListView) score.findViewById(R.id.list);
		// At least six log rows; the last index holds the oldest entry.
		TestSupport.waitFor(() -> rows(history) >= 6);
		int oldest = rows(history) - 1;
		assertEquals("+3", text(history, oldest, R.id.study_score));
		assertEquals(TimeConverter.date2Str(1717203600000L, "yyyy-MM-dd"), text(history, oldest, R.id.study_time));

		score.findViewById(R.id.tab_study_score_rank).performClick();
		View rank = score.findViewById(R.id.fragment_study_score_rank);
		ListView ranking = (ListView) rank.findViewById(R.id.study_score_rank_list);
		// Waits for both ranking rows and for the user's own rank number, which arrive from the
		// backend.
		TestSupport.waitFor(() -> rows(ranking) == 2 && "2".equals(((TextView) rank.findViewById(R.id.study_score_rank_num)).getText().toString()));
		assertEquals("4.5", ((TextView) rank.findViewById(R.id.study_score_rank_hours)).getText().toString());
		assertEquals("李红", text(ranking, 0, R.id.study_score_rank_name));
		assertEquals("20", text(ranking, 0, R.id.study_score_rank_score));
		assertEquals("8.0", text(ranking, 0, R.id.study_score_rank_hours));
		assertEquals("王小明", text(ranking, 1, R.id.study_score_rank_name));
	}

	@Test
	public void aGuestIsRefusedTheStudyAndSDXFTiles() throws Exception {
		// A null login leaves a guest session. Each tile tap below is preceded by a toast reset,
		// so each refusal is awaited on its own.
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(36);
		for (String tile : new String[] {"学习银行", "时代先锋"}) {
			ShadowToast.reset();
			TestSupport.tapTile(main, tile);
			TestSupport.waitFor(() -> "对不起，您还未登录，请先登录！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Neither refused tile started an activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private StudyActivity openStudy() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(36);
		TestSupport.tapTile(main, "学习银行");
		// peek leaves the intent queued for getNextStartedActivity on the next line.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(StudyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private StudyBookRecordActivity openRecords() throws Exception {
		StudyActivity study = openStudy();
		// The records screen is opened by the books fragment's right-hand title action.
		fragment(study, StudyBookFragment.class).getView().findViewById(R.id.tvRight).performClick();
		return Robolectric.buildActivity(StudyBookRecordActivity.class, shadowOf(study).getNextStartedActivity()).setup().get();
	}

	/** Taps the capture icon and hands the scanner a picture of a QR code holding text, as the gallery would. */
	private static void scan(StudyBookRecordActivity records, String text) throws Exception {
		records.findViewById(R.id.capture).performClick();
		IntentForResult ask = shadowOf(records).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, ask.intent).setup().get();
		// Encodes the text as a 240-by-240 module matrix. The loops paint each set module black
		// and each clear one white into an RGB image of the same size.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		// Every scan writes the same cache file, so each scan replaces the previous picture.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		ImageIO.write(picture, "png", file);
		// Once set up, the capture screen has asked for a picture for a result; it is answered
		// with the file's URI, just as a gallery pick would be.
		IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
		shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The capture screen finishes once it has decoded the picture.
		assertTrue(capture.isFinishing());
		// The capture's result code and intent are passed on as the answer to the records screen's
		// request.
		shadowOf(records).receiveResult(ask.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Returns the first fragment of the given type and throws when the activity has none.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Taps the list's "加载更多" footer. */
	private static void loadMore(ListView list) {
		((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
	}

	/** The rows the list shows (its adapter's, without the list's header and footer). */
	private static int rows(ListView list) {
		// For example, an adapter count of 12 with one header and one footer gives 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// The header count is added so that i is counted from the first data row.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}
}
