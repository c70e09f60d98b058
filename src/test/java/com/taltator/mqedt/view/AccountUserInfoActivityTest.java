/*
 * Drives the account screen that the main screen's menu button opens, with account01 logged in,
 * and the screens its rows start: nickname and phone editing, head-picture upload, identity
 * verification and logging out. setUp builds the main screen, taps its menu and builds the
 * AccountUserInfoActivity from the intent that tap recorded. Robolectric only records started
 * activities, so each step takes the recorded intent and builds the next screen from it. Results
 * are returned through receiveResult. Replies from the backend arrive asynchronously, so the tests
 * wait on the latest toast with TestSupport.waitFor.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.LoginActivity;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import okio.Okio;

/** The account screens behind the main screen's head icon, as the stand-in's user account01. */
@RunWith(RobolectricTestRunner.class)
public class AccountUserInfoActivityTest {

	private MainActivity main;
	private AccountUserInfoActivity info;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		// Switching to the guest first means the account01 login below starts from a guest,
		// whatever user the previous state held.
		TestSupport.logIn(null);
		TestSupport.logIn("account01");
		// The menu tap's intent is the one read on the next line; reopen repeats this tap later.
		main = TestSupport.main(1);
		main.findViewById(R.id.main_menu).performClick();
		// getNextStartedActivity also removes the recorded intent, so later reads from the main
		// screen's shadow see only newer starts.
		info = Robolectric.buildActivity(AccountUserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aNewNicknameIsSavedAndShownAtTheNextLogIn() throws Exception {
		// The nickname row opens the shared edit screen in nickname mode, which hides the phone
		// field.
		AccountUpdateInfoActivity edit = open(R.id.rlNickName, AccountUpdateInfoActivity.class);
		assertEquals(View.GONE, edit.findViewById(R.id.etPhone).getVisibility());
		((EditText) edit.findViewById(R.id.etNickName)).setText("江城小赵");
		edit.findViewById(R.id.tvSubmit).performClick();
		// The save is asynchronous; the success toast is the signal that it finished before the
		// account screen is rebuilt.
		TestSupport.waitFor(() -> "恭喜您，资料编辑成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A freshly built account screen must show the saved nickname, not just the text typed
		// into the edit field.
		assertEquals("江城小赵", ((TextView) reopen().findViewById(R.id.tvNickName)).getText().toString());

		// The nickname must also survive switching to the guest and logging account01 in again.
		TestSupport.logIn(null);
		TestSupport.logIn("account01");
		assertEquals("江城小赵", Launcher.getNowUser().getNickName());
	}

	@Test
	public void theEditScreenChecksTheNicknameThePhoneAndItsCode() throws Exception {
		AccountUpdateInfoActivity edit = open(R.id.rlNickName, AccountUpdateInfoActivity.class);
		// An underscore at the start gets the invalid-nickname toast and an empty field the
		// missing-nickname toast; submit waits for each toast in turn.
		submit(edit, R.id.etNickName, "_江城", R.id.tvSubmit, "请输入正确的昵称");
		submit(edit, R.id.etNickName, "", R.id.tvSubmit, "请输入昵称");

		// The phone row opens the same edit screen, this time with the nickname field hidden.
		edit = open(R.id.rlPhone, AccountUpdateInfoActivity.class);
		assertEquals(View.GONE, edit.findViewById(R.id.etNickName).getVisibility());
		// Ten digits get the 11-digit warning; the 11-digit number on the next line gets the
		// code-sent toast.
		submit(edit, R.id.etPhone, "1391300000", R.id.tvTestGetCode, "请输入正确手机号(11位)");
		submit(edit, R.id.etPhone, "13800000001", R.id.tvTestGetCode, "验证码获取成功，请稍后注意查看...");
		// Asking for a code again at once gets a toast with a fixed start and a varying rest, so
		// only its prefix is matched.
		edit.findViewById(R.id.tvTestGetCode).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("请在"));
		// A number already bound to another account is refused at submit with its own toast.
		submit(edit, R.id.etPhone, "13800000001", R.id.tvSubmit, "资料编辑失败，该手机号码已被绑定");
		// Each open removed the intent it used, so any further start from the account screen would
		// show up here.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void aNewHeadPictureIsStoredAndServedBack() throws Exception {
		info.findViewById(R.id.ivHead).performClick();
		// The head picture is requested for a result; askHead is kept so the chosen picture can be
		// returned to this exact request later.
		IntentForResult askHead = shadowOf(info).getNextStartedActivityForResult();
		AccountUpdateActivity update = Robolectric.buildActivity(AccountUpdateActivity.class, askHead.intent).setup().get();
		update.findViewById(R.id.tvChoose).performClick();
		// The choose button must start an ACTION_GET_CONTENT pick; its result is a file Uri of the
		// test picture.
		IntentForResult pick = shadowOf(update).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(update).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(TestSupport.picture("head.jpg"))));
		// Confirming on the update screen sets its result and finishes it.
		update.findViewById(R.id.tvRight).performClick();
		assertTrue(update.isFinishing());

		// The update screen's result carries the chosen file's path in the path extra, which is
		// compared byte for byte at the end.
		Intent chosen = shadowOf(update).getResultIntent();
		shadowOf(info).receiveResult(askHead.intent, Activity.RESULT_OK, chosen);
		TestSupport.waitFor(() -> "恭喜您，头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		ImageView head = (ImageView) reopen().findViewById(R.id.ivHead);
		// The head first shows the placeholder resource; the wait ends once a drawable not built
		// from that resource is set, meaning the uploaded picture loaded.
		TestSupport.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ico_rank_picture);
		String path = Launcher.getNowUser().getHeadPath();
		// The stored head path is relative to WebService.getPicUrl; the path itself is the failure
		// message.
		assertTrue(path, path.startsWith("Upload/UserHead/1300_"));
		// Downloading the served file and comparing it with the chosen file shows the upload
		// stored the bytes unchanged.
		try (InputStream served = new URL(WebService.getPicUrl() + path).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(chosen.getStringExtra("path")).toPath()), Okio.buffer(Okio.source(served)).readByteArray());
		}
	}

	@Test
	public void identityVerificationIsSubmitted() throws Exception {
		AccountUploadAuthenActivity authen = open(R.id.rlAuthen, AccountUploadAuthenActivity.class);
		addPhoto(authen);
		((EditText) authen.findViewById(R.id.etEventContent)).setText("赵一 330102199001010013 13913000001");
		((EditText) authen.findViewById(R.id.etEventAddress)).setText("望江门街道江城社区江城路13号");
		// With a photo, a description and an address filled in, submit gets the confirmation toast
		// and closes the screen.
		authen.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "您的认证信息已提交，社区工作人员会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(authen.isFinishing());
	}

	@Test
	public void verificationWantsAPhotoADescriptionAndAnAddress() throws Exception {
		AccountUploadAuthenActivity authen = open(R.id.rlAuthen, AccountUploadAuthenActivity.class);
		// The checks run in order: photo, then description, then address, so each case fills only
		// what the earlier checks need.
		submit(authen, R.id.etEventContent, "赵一", R.id.btnSubmit, "请拍摄相关证件凭据, 以配合后续工作");
		addPhoto(authen);
		// A description of a single space counts as missing.
		submit(authen, R.id.etEventContent, " ", R.id.btnSubmit, "请输入描述");
		submit(authen, R.id.etEventContent, "赵一", R.id.btnSubmit, "请输入地址");
		// None of the refused submits closes the screen.
		assertTrue(!authen.isFinishing());
	}

	@Test
	public void loggingOutGoesBackToTheGuestAndTheLogInScreen() throws Exception {
		TextView tvLogin = (TextView) info.findViewById(R.id.tvLogin);
		assertEquals("退出登录", tvLogin.getText().toString());
		// Logging out asks for confirmation; the positive button confirms, and idling the main
		// looper runs the work it posted.
		tvLogin.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Launcher.isGuest());
		// After logging out, the user is the guest, the login screen is started, and both the
		// account and main screens finish.
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertTrue(main.isFinishing());
	}

	/** The account screen as the head icon opens it again (the app also reopens it after a change). */
	private AccountUserInfoActivity reopen() {
		// Clearing first makes sure the intent read below is the one this tap starts, not one left
		// by an earlier tap.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.main_menu).performClick();
		return Robolectric.buildActivity(AccountUserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps the row of the account screen and builds the screen it started. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		// Assumes the tap starts one activity; since getNextStartedActivity removes it, each call
		// to open sees only its own intent.
		info.findViewById(row).performClick();
		return Robolectric.buildActivity(screen, shadowOf(info).getNextStartedActivity()).setup().get();
	}

	/**
	 * Sets the field, taps the button and waits until the latest toast equals the expected text.
	 */
	private static void submit(Activity screen, int field, String text, int button, String toast) throws Exception {
		// Resetting the toasts keeps an identical message from an earlier step from ending the
		// wait early.
		ShadowToast.reset();
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(button).performClick();
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a photo from the album into the first box, as the user does. */
	private static void addPhoto(AccountUploadAuthenActivity authen) throws Exception {
		// The first child of the first box brings up the source dialog, and item 0 of that dialog
		// leads to the picker whose result is fed back.
		TZPhotoBoxGroup photos = (TZPhotoBoxGroup) authen.findViewById(R.id.pbg);
		((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(source).clickOnItem(0);
		IntentForResult pick = shadowOf(authen).getNextStartedActivityForResult();
		shadowOf(authen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(TestSupport.picture("id.jpg"))));
		// The group keeps one path per chosen photo, so one pick gives exactly one.
		assertEquals(1, photos.getPaths().size());
	}
}
