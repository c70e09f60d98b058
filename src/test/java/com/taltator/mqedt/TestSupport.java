package com.taltator.mqedt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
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

	/** Logs in through LoginActivity as one of the stand-in's users (password 123456); null: as the guest. */
	public static void logIn(String account) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (account == null) {
			login.findViewById(R.id.tvRetrieve).performClick();
			return;
		}
		((EditText) login.findViewById(R.id.etUserName)).setText(account);
		((EditText) login.findViewById(R.id.etPwd)).setText("123456");
		login.findViewById(R.id.tvLogin).performClick();
		waitFor(() -> !Launcher.isGuest() && account.equals(Launcher.getNowUser().getUserName()));
		ShadowToast.reset();
	}

	/** Starts the program's main screen with the street chosen, as the launcher does after the first run. */
	public static MainActivity main(int streetID) {
		SaveStreetID.getInstence().saveStreetID(streetID);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Opens the 应用 tab of the main screen and taps the tile that shows text. */
	public static void tapTile(MainActivity main, String text) {
		((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView apps = (RecyclerView) main.findViewById(R.id.rvApp);
		for (int i = 0; i < apps.getAdapter().getItemCount(); i++) {
			apps.scrollToPosition(i);
			apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			apps.layout(0, 0, 480, 800);
			RecyclerView.ViewHolder holder = apps.findViewHolderForAdapterPosition(i);
			TextView label = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.textView);
			if (label != null && text.equals(label.getText().toString())) {
				holder.itemView.performClick();
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}

	/** Taps the next free box of the photo row, picks 相册 and hands back a picture as the gallery would. */
	public static void pickPhoto(Activity activity, TZPhotoBoxGroup photos) throws Exception {
		((ViewGroup) photos.getChildAt(photos.getPaths().size())).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, picture());
	}

	/** What the gallery hands back for a picked picture. */
	public static Intent picture() throws Exception {
		File picture = File.createTempFile("photo", ".png");
		Files.copy(BackendServer.class.getResourceAsStream("/backend/placeholder.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new Intent().setData(Uri.fromFile(picture));
	}

	/** Lays the list out with the row at position in view, and returns that row. */
	public static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Taps a view as a finger does, then lets the main looper run what the tap posted. ButterKnife's
	 * clicks stay off until a runnable they post has run, and its switch is static: a test that ended
	 * before that left them off for the next test, so it is switched on first.
	 */
	public static void tap(View view) throws Exception {
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(null, true);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog shown with the message. */
	public static AlertDialog dialog(String message) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage()))) {
				return (AlertDialog) shown.get(i);
			}
		}
		throw new AssertionError("no dialog " + message);
	}

	/**
	 * Drops the report service, as a fresh start of the program has none: the first screen that sends
	 * a report or case creates it with itself as the context that opens the next screen, and one
	 * kept from an earlier test would open it in that test.
	 */
	public static void newEventService() throws Exception {
		Field service = EventWebService.class.getDeclaredField("eventWebService");
		service.setAccessible(true);
		service.set(null, null);
	}

	/** The screen the intent starts, created and shown. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The text the view with the id shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}
}
