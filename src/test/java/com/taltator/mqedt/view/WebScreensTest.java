/*
 * Robolectric tests that each of three web screens shows its title and gives its WebView the
 * expected URL, read back through the WebView shadow. setUp starts the backend and logs in
 * worker01 before every test. The first two screens build their URL from that login, while
 * QbHysxActivity takes its URL and title from the extras web(..) puts on its intent.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.model.ICCServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The standalone web screens WEB-1 (红芯党建), WEB-2 (天天秒杀) and WEB-3, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("worker01");
	}

	@Test
	public void hxdjLoadsThePageOfTheUsersIdAndName() throws Exception {
		HXDJActivity hxdj = TestSupport.start(HXDJActivity.class, new Intent());
		assertEquals("红芯党建", TestSupport.text(hxdj, R.id.tvTitle));
		// Uri.encode percent-encodes the name, so this matches only if the activity encodes it the
		// same way; 1002 is the id the test expects for worker01.
		assertEquals(TestSupport.backend().url() + "?EUserId=1002&EName=" + Uri.encode("李红"), loaded(hxdj.findViewById(R.id.webView1)));
	}

	@Test
	public void ttmsLoadsTheShopForTheUsersAccount() throws Exception {
		TTMSActivity ttms = TestSupport.start(TTMSActivity.class, new Intent());
		assertEquals("天天秒杀", TestSupport.text(ttms, R.id.tvTitle));
		assertEquals("http://community.example/shop/miaoshalist.aspx?username=worker01&password=123456", loaded(ttms.findViewById(R.id.webView1)));
	}

	@Test
	public void aPageThatAnswersIsShown() throws Exception {
		String page = TestSupport.backend().url() + "News/News_wap/1";
		QbHysxActivity shown = TestSupport.start(QbHysxActivity.class, web(page));
		assertEquals("清波惠生活", TestSupport.text(shown, R.id.tvTitle));
		// Polled rather than asserted at once, unlike the two tests above, because the test
		// expects this load to come later than start.
		TestSupport.waitFor(() -> page.equals(loaded(shown.findViewById(R.id.id_wv_detail))));
	}

	@Test
	public void aPageThatDoesNotAnswerShowsNoData() throws Exception {
		QbHysxActivity none = TestSupport.start(QbHysxActivity.class, web(ICCServer.local("http://wap.partner.example/cms/")));
		TestSupport.waitFor(() -> none.findViewById(R.id.id_tv_all_noData).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.id_all_pb).getVisibility());
	}

	private static Intent web(String url) {
		return new Intent(RuntimeEnvironment.getApplication(), QbHysxActivity.class).putExtra("url", url)
				.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.tv_qb_hysx_app_name));
	}

	private static String loaded(View webView) {
		// The shadow fetches nothing; it reports the last URL passed to the WebView.
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}
}
