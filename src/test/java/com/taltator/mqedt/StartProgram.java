/*
 * Starts the program as a user would and records what the main screen shows. On a first run it
 * answers the street question with the first row, then builds MainActivity again. It lets the
 * screen run for three seconds, prints every visible text, writes a PNG screenshot and finally
 * checks for the three tabs.
 */
package com.taltator.mqedt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.util.SaveStreetID;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the program through its launcher with the backend stand-in running,
 * chooses the first street offered on a first run, then prints the texts the main screen shows and saves
 * a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A saved street id of 0 means none is saved yet, so this first MainActivity has asked for
		// one.
		if (SaveStreetID.getInstence().loadStreetID() == 0) {
			Intent ask = shadowOf(first).getNextStartedActivityForResult().intent;
			// Passing null taps the first row offered.
			shadowOf(first).receiveResult(ask, Activity.RESULT_OK, TestSupport.choose(ask, null));
		}

		// The second build, with the street now saved, is the start that gets captured.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// waitFor serves as a three-second pause that keeps the main looper running, well inside
		// its ten-second limit.
		long end = System.currentTimeMillis() + 3000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);

		View screen = main.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(screen, texts);
		System.out.println("== 民情e点通: the main screen shows ==");
		for (String text : texts) {
			System.out.println(text);
		}
		// With the qualifiers above, a full-screen decor view is 720x1280 px (360x640 dp at 2 px
		// per dp).
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// FileOutputStream does not create folders, so target must already exist.
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: target/start-screen.png ==");
		assertEquals(3, ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
	}

	private static void collectTexts(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
		// whole.
		if (!view.isShown()) {
			return;
		}
		// The walk is depth-first, so texts come out in view-tree order, and empty texts are left
		// out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
