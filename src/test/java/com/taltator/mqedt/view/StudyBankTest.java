package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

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
		TestSupport.waitFor(() -> rows(books) == 10);
		assertEquals("红岩", text(books, 0, R.id.study_book_name));
		assertEquals("罗广斌、杨益言/中国青年出版社/", text(books, 0, R.id.study_book_detail));

		loadMore(books);
		TestSupport.waitFor(() -> rows(books) == 12);
		assertEquals("红旗谱", text(books, 11, R.id.study_book_name));

		row(books, 1).performClick();
		Intent page = shadowOf(study).getNextStartedActivity();
		HtmlDetailActivity detail = Robolectric.buildActivity(HtmlDetailActivity.class, page).setup().get();
		assertEquals("平凡的世界", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("http://library.example/book/2", shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	private StudyActivity openStudy() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(36);
		TestSupport.tapTile(main, "学习银行");
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(StudyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps the list's "加载更多" footer. */
	private static void loadMore(ListView list) {
		((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
	}

	/** The rows the list shows (its adapter's, without the list's header and footer). */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}
}
