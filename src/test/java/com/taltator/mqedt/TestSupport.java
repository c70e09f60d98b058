package com.taltator.mqedt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.view.ItemSelectedActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import mqedt.backend.BackendServer;

/** Runs the backend stand-in for the tests and waits for replies that come back from its threads. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in (once per sandbox) and points the app at it; call before the app's web services load. */
	public static BackendServer backend() throws Exception {
		return BackendServer.local();
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Opens the ItemSelectedActivity that was asked for, taps the row showing text (null: the first row), and returns its result. */
	public static Intent choose(Intent ask, String text) {
		ItemSelectedActivity chooser = Robolectric.buildActivity(ItemSelectedActivity.class, ask).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.lvSelected);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text == null || text.equals(((TextView) row.findViewById(R.id.txt)).getText().toString())) {
				row.performClick();
				assertTrue(chooser.isFinishing());
				return shadowOf(chooser).getResultIntent();
			}
		}
		throw new AssertionError("no row " + text);
	}
}
