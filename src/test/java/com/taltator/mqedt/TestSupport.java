package com.taltator.mqedt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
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
		Launcher.guestLogin();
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

	/** A small JPEG picture in the app's cache folder, as a picker or camera would hand one in. */
	public static File picture(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** What the stand-in answers at the url (the address a WebView was given), as text. */
	public static String served(String url) throws IOException {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** The rows the list's adapter builds now, its header and footer views left out. */
	public static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The TextView under root (root itself included) that shows text, or null. */
	public static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the view, or a view in it, shows text. */
	public static boolean shows(View view, String text) {
		return withText(view, text) != null;
	}

	/** Waits until the list's adapter builds a row with the text, and returns that row. */
	public static View waitForRow(ListView list, String text) throws Exception {
		List<View> found = new ArrayList<View>();
		waitFor(() -> {
			for (View row : rows(list)) {
				if (withText(row, text) != null) {
					return found.add(row);
				}
			}
			return false;
		});
		return found.get(0);
	}

	/** Taps the positive button of the dialog shown last (an AppCompat AlertDialog). */
	public static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until the latest toast shows text. */
	public static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the toast with the text, then forgets the toasts shown. */
	public static void toast(String text) throws Exception {
		waitForToast(text);
		ShadowToast.reset();
	}

	/** The texts of the view with the id in each row of the list. */
	public static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Builds the screen the activity started last, as the system would (null: it started none). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Opens the 圈子 tab of the main screen on the street, taps the street's circle with that title and returns the circle's screen. */
	public static <T extends Activity> T openCircle(int streetID, String title) throws Exception {
		MainActivity main = main(streetID);
		((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
		tap((LinearLayout) main.findViewById(R.id.circle_fixed_layout), title);
		return next(main);
	}

	/** Taps the row (a child of parent, a list's or a recycler's row too) that shows text, once it shows. */
	public static void tap(ViewGroup parent, String text) throws Exception {
		waitFor(() -> row(parent, text) != null);
		View row = row(parent, text);
		if (!row.performClick()) {
			ListView list = (ListView) parent;
			list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
		}
	}

	/** The child of parent that shows text (lists are laid out first), or null. */
	public static View row(ViewGroup parent, String text) {
		if (parent instanceof ListView) {
			shadowOf((ListView) parent).populateItems();
		} else if (parent instanceof RecyclerView) {
			parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			parent.layout(0, 0, 480, 800);
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (shows(parent.getChildAt(i), text)) {
				return parent.getChildAt(i);
			}
		}
		return null;
	}

	/** Fills the first photo box of the screen (R.id.pbg) with a picture from the gallery, as a user does. */
	public static void pickPhoto(Activity activity) throws Exception {
		pickPhoto(activity, (TZPhotoBoxGroup) activity.findViewById(R.id.pbg));
	}

	/** Fills the next empty box of the photo group with a picture from the gallery, as a user does. */
	public static void pickPhoto(Activity activity, TZPhotoBoxGroup photos) throws Exception {
		((ViewGroup) photos.getChildAt(photos.getPaths().size())).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, pickedPicture());
	}

	/** Removes the photo in the first box of the screen's photo group (R.id.pbg) as a user does: a long press, then its ×. */
	public static void removePhoto(Activity activity) {
		ViewGroup box = (ViewGroup) ((TZPhotoBoxGroup) activity.findViewById(R.id.pbg)).getChildAt(0);
		box.getChildAt(0).performLongClick();
		box.getChildAt(1).performClick();
	}

	/** What the gallery hands back for a picked picture. */
	public static Intent pickedPicture() throws Exception {
		return new Intent().setData(Uri.fromFile(picture("picked" + System.nanoTime() + ".jpg")));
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
	public static android.app.AlertDialog dialog(String message) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof android.app.AlertDialog && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) shown.get(i)).getMessage()))) {
				return (android.app.AlertDialog) shown.get(i);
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
