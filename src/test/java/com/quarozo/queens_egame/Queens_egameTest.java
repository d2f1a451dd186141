/*
 * Robolectric tests that launch the Queens_egame activity before each test, then drive its static
 * Lua entry points, the EgamePay stub's dialogs and WeChat's answers. The stub bridge logs each
 * Lua call under the tag "Lua". lua() joins those log lines into one string, so a test compares
 * everything Lua received with a single assert. Dialog buttons are pressed through click, and the
 * looper is idled so that posted work runs before results are read.
 */
package com.quarozo.queens_egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.quarozo.queens_egame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Queens_egameTest {
	ActivityController<Queens_egame> controller;
	Queens_egame activity;

	@Before
	public void start() {
		// setup drives the new activity through create, start and resume; each test gets a fresh
		// activity.
		controller = Robolectric.buildActivity(Queens_egame.class).setup();
		activity = controller.get();
	}

	/** What the Lua game received, each call followed by "|". */
	String lua() {
		// Runs the tasks queued on the main looper, such as those Picture posts with
		// runOnUiThread, before the log is read.
		ShadowLooper.idleMainLooper();
		StringBuilder calls = new StringBuilder();
		// The log holds every call made since the test began, so each test reads it once, at its
		// end.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
			calls.append(item.msg).append('|');
		}
		return calls.toString();
	}

	void click(int button) {
		// Presses a button on the newest dialog, then runs the work that the click queued.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void launchKeepsScreenOnAndMakesTheShortcutOnce() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// A second launch in the same test; the asserts below show the shortcut broadcast is still
		// sent only once.
		Robolectric.buildActivity(Queens_egame.class).setup();
		List<Intent> shortcuts = new ArrayList<Intent>();
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
				shortcuts.add(intent);
			}
		}
		assertEquals(1, shortcuts.size());
		assertEquals("Queens", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.quarozo.queens_egame:drawable/icon", icon.resourceName);
		// The start from the launch in start() and this second launch give 2.
		assertEquals(2, activity.getSharedPreferences("datastat", Activity.MODE_PRIVATE).getLong("starts", 0));
	}

	@Test
	public void initializeSDKAnswersZero() {
		Egame_SDK.initializeSDK("id", "key", 5);
		// Id 5 receives "0", then is released.
		assertEquals("5 0|5 released|", lua());
	}

	@Test
	public void paymentIsUnpaidOrCancelled() {
		Egame_SDK.payment("A1", "gold", "99", 6);
		// paid is false, so the stub's confirm button calls payFailed with UNPAID, and the toast
		// ends with that code.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("订购失败" + EgamePay.UNPAID, ShadowToast.getTextOfLatestToast());
		Egame_SDK.payment("A1", "gold", "99", 7);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("订购取消", ShadowToast.getTextOfLatestToast());
		// Failure and cancel both send the same three fields, then release the id.
		assertEquals("6 A1,99,A1|6 released|7 A1,99,A1|7 released|", lua());
	}

	@Test
	public void paidPaymentSendsFourFields() {
		// paid is static, so finally resets it to keep later tests on the unpaid path.
		EgamePay.paid = true;
		try {
			Egame_SDK.payment("A1", "gold", "99", 6);
			click(AlertDialog.BUTTON_POSITIVE);
		} finally {
			EgamePay.paid = false;
		}
		assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
		// Success adds a fourth field, 99, to the three fields that failure and cancel send.
		assertEquals("6 A1,99,A1,99|6 released|", lua());
	}

	@Test
	public void exitAnswersExitOrCancel() {
		Egame_SDK.exit(8);
		click(AlertDialog.BUTTON_POSITIVE);
		Egame_SDK.exit(9);
		click(AlertDialog.BUTTON_NEGATIVE);
		// Exit answers "exit" and cancel answers "cancel"; each id is released right after its
		// answer.
		assertEquals("8 exit|8 released|9 cancel|9 released|", lua());
	}

	@Test
	public void moreGameShowsTheStandIn() {
		Egame_SDK.moreGame();
		assertEquals("More games: not in this stand-in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openUrlStartsView() {
		Queens_egame.openUrl("http://example.com/a", 10);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/a", intent.getDataString());
	}

	/** Plays WeChat's answer to a share through WXEntryActivity. */
	void answer(int errCode) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		// onResp is called directly with the chosen error code, in the way handleIntent would
		// deliver a real answer.
		Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
	}

	/** Checks the text and the scene of the share that started WeChat. */
	void assertSent(String desc, int scene) {
		// The share request is read back from the extras of the activity that sendReq started.
		Bundle req = shadowOf(activity).getNextStartedActivity().getExtras();
		assertEquals(desc, req.getString("_wxobject_description"));
		assertEquals(scene, req.getInt("_wxapi_sendmessagetowx_req_scene"));
	}

	@Test
	public void shareSendsDescOrNoticeAndAnswersLua() {
		Queens_egame.shareWXFriend("/sdcard/a.png", "desc", 11);
		assertSent("desc", SendMessageToWX.Req.WXSceneSession);
		answer(BaseResp.ErrCode.ERR_OK);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// With wxMessage set, the share sends that text in place of desc, so "desc" becomes
		// "notice" in the next assert.
		activity.wxMessage = "notice";
		Queens_egame.shareWXCircle("/sdcard/a.png", "desc", 12);
		assertSent("notice", SendMessageToWX.Req.WXSceneTimeline);
		answer(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		// Id 11 gets "true" after ERR_OK. After the cancel, id 12 gets no value, only a release.
		assertEquals("11 true|11 released|12 released|", lua());
	}

	@Test
	public void shareFailuresToastAndOnlyReleaseTheId() {
		// An answer with no pending share sends nothing to Lua, as the final log shows.
		answer(BaseResp.ErrCode.ERR_OK);
		// The empty image path gives the retry toast at once, before any answer from WeChat.
		Queens_egame.shareWXFriend("", "desc", 13);
		assertEquals("分享失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		answer(BaseResp.ErrCode.ERR_SENT_FAILED);
		// Neither failure sends Lua a value; id 13 is only released.
		assertEquals("13 released|", lua());
	}

	@Test
	public void dataStatCountsEventsAndPlayTime() {
		Queens_egame.dataStat("level", "1", 14);
		Queens_egame.dataStat("level", "1", 14);
		Queens_egame.dataStat("level", "2", 14);
		SharedPreferences stats = activity.getSharedPreferences("datastat", Activity.MODE_PRIVATE);
		// This first pause adds the time since setup's resume; that total is the baseline.
		controller.pause();
		long playtime = stats.getLong("playtime", 0);
		controller.resume();
		// Robolectric's clock moves only when told, so this pause adds exactly 5000 ms.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		controller.pause();
		// Two calls with label "1" and one with label "2" give the counts 2 and 1.
		assertEquals(2, stats.getLong("event:level:1", 0));
		assertEquals(1, stats.getLong("event:level:2", 0));
		assertEquals(playtime + 5000, stats.getLong("playtime", 0));
	}

	@Test
	public void takenPhotoIsSavedForLua() {
		Picture.takePhoto(15);
		// Request code 1 marks the camera path.
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// The camera's answer carries its bitmap in the "data" extra, which is where
		// onActivityResult reads it for code 1.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// receiveResult calls the activity's onActivityResult, which reaches Picture.
		shadowOf(activity).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, data);
		String path = activity.getFilesDir() + "/photo.png";
		assertEquals("15 " + path + "|15 released|", lua());
		// A non-empty file shows that the bitmap was compressed and written.
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void pickedPhotoIsSavedAndCancelGivesEmpty() {
		Picture.choosePhoto(16);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The content resolver serves these PNG bytes for the URI, and BitmapFactory decodes them
		// on the pick path.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The cancel path never reads the data, so the null data and the reused intent are enough
		// for id 17.
		Picture.choosePhoto(17);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		String path = activity.getFilesDir() + "/photo.png";
		// Id 17 gets the empty value, which shows up as "17 |".
		assertEquals("16 " + path + "|16 released|17 |17 released|", lua());
		assertTrue(new File(path).length() > 0);
	}
}
