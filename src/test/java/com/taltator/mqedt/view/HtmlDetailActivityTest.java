package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Okio;

/** The web pages of the 应用 tiles and what their JS object mobcallback does for them. */
@RunWith(RobolectricTestRunner.class)
public class HtmlDetailActivityTest {

	private HtmlDetailForRedActivity page;
	private WebView web;
	private HtmlDetailActivity.GeoLocation bridge;
	private String upload;

	@Before
	public void setUp() throws Exception {
		upload = TestSupport.backend().url() + "UploadHandler.ashx";
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "红色坐标");
		page = Robolectric.buildActivity(HtmlDetailForRedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		web = page.getWebView();
		bridge = (HtmlDetailActivity.GeoLocation) shadowOf(web).getJavascriptInterface("mobcallback");
	}

	@Test
	public void thePageGetsTheUserAndThePicturesItAsksForArePosted() throws Exception {
		assertEquals(TestSupport.backend().url() + "coordinate/coordinate/index.html?userID=1001", shadowOf(web).getLastLoadedUrl());
		bridge.openGalleyImg("7", upload);
		IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		Intent picked = new Intent();
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(TestSupport.picture("a.jpg")));
		clip.addItem(new ClipData.Item(Uri.fromFile(TestSupport.picture("b.jpg"))));
		picked.setClipData(clip);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, picked);

		List<String> stored = storedFiles();
		assertEquals(2, stored.size());
		try (InputStream served = new URL(WebService.getPicUrl() + stored.get(1)).openStream()) {
			byte[] png = Okio.buffer(Okio.source(served)).readByteArray();
			assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		}
	}

	@Test
	public void thePageTakesAPhotoOpensAVideoPageAndGoesBack() throws Exception {
		bridge.openCamera(upload);
		IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera app writes its photo where the intent says
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(output,
				new FileInputStream(TestSupport.picture("photo.jpg")));
		shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(1, storedFiles().size());

		bridge.openUrl(TestSupport.backend().url() + "News/News_wap/1");
		Intent video = shadowOf(page).getNextStartedActivity();
		HtmlDetailForVideoActivity videoPage = Robolectric.buildActivity(HtmlDetailForVideoActivity.class, video).setup().get();
		assertEquals(TestSupport.backend().url() + "News/News_wap/1", shadowOf((WebView) videoPage.findViewById(com.taltator.mqedt.R.id.webView1)).getLastLoadedUrl());

		bridge.webviewBack();
		assertTrue(page.isFinishing());
	}

	/** The paths the stand-in answered the upload with, as the app handed them to the page's getFilelist. */
	private List<String> storedFiles() throws Exception {
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getFilelist("));
		List<String> paths = new ArrayList<>();
		Matcher path = Pattern.compile("Upload/Web/[\\w.]+\\.png").matcher(shadowOf(web).getLastLoadedUrl().replace("\\u005c/", "/"));
		while (path.find()) {
			paths.add(path.group());
		}
		return paths;
	}
}
