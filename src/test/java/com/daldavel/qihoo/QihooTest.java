package com.daldavel.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldavel.game.GameServer;
import com.daldavel.game.NativeGame;
import com.daldavel.qihoo.Qihoo.RequestAPI;
import com.daldavel.qihoo.payment.QihooPayInfo;
import com.daldavel.qihoo.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each bridge call through Qihoo as the game makes it: an Activity, its GL view and the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QihooTest {
	/**
	 * answer() checks that each native callback carries this number back.
	 */
	private static final int CALLBACK = 77;

	private Activity activity;
	private Qihoo qihoo;
	private QihooUserInfo user;

	@Before
	public void startBridge() throws Exception {
		// These queues and Matrix are static; uncleared, one test's leftovers would be read by the
		// next.
		NativeGame.received.clear();
		NativeGame.lifecycle.clear();
		Matrix.requests.clear();
		Matrix.setPaid(false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		qihoo = new Qihoo(activity, NativeGame.glSurfaceView(activity));
		qihoo.setCallback(CALLBACK);
		// A valid user: its id "360001" is non-empty.
		user = QihooUserInfo.parseUserInfo(new JSONObject("{\"id\":\"360001\"}"));
	}

	/** The next request the SDK got, checked for its function code. */
	private Bundle request(int functionCode) {
		assertFalse("no request reached the SDK", Matrix.requests.isEmpty());
		// Removing lets repeated calls walk the requests in order.
		Bundle extras = Matrix.requests.remove(0).getExtras();
		assertEquals(functionCode, extras.getInt("function_code"));
		return extras;
	}

	/** The next callback native code got, checked for its type, number and GL thread. */
	private JSONObject answer(RequestAPI type) throws Exception {
		// Five seconds, because background answers are handed on through the main looper, which
		// next() keeps running meanwhile.
		NativeGame.Received received = NativeGame.next(5000);
		assertEquals(type.ordinal(), received.type);
		assertEquals(CALLBACK, received.n);
		// Shows Qihoo runs native callbacks on the GL view's thread, not the main or a background
		// thread.
		assertTrue(received.thread, received.thread.startsWith("GLThread"));
		// Data from a failed request stays null instead of failing here.
		return received.data == null ? null : new JSONObject(received.data);
	}

	private void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes Utils.isNetAvailable return false for the offline branches.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void startThenLoginAnswersNativeOnGlThread() throws Exception {
		assertEquals(Arrays.asList("jniInitialize"), NativeGame.lifecycle);

		qihoo.doSdkLogin(true);

		// get(0) reads without removing, so request() below still checks the same Intent.
		assertEquals(ContainerActivity.class.getName(), Matrix.requests.get(0).getComponent().getClassName());
		// The true passed to doSdkLogin arrives as screen_orientation; 257 is login.
		assertTrue(request(257).getBoolean("screen_orientation"));
		JSONObject login = answer(RequestAPI.DoLogin);
		assertEquals(0, login.getInt("errno"));
		// Matrix echoes the request's extras under data, so the code reappears.
		assertEquals(257, login.getJSONObject("data").getInt("function_code"));
	}

	@Test
	public void userIdComesFromGameServer() throws Exception {
		try (GameServer server = new GameServer()) {
			assertTrue(qihoo.getUidFrom360Server("token-1", server.url()));
			JSONObject uid = answer(RequestAPI.ReciveUid);
			// GameServer derives the id from the token and echoes app_key back.
			assertEquals(GameServer.idFor("token-1"), uid.getString("id"));
			assertEquals(Matrix.getAppKey(activity), uid.getString("app_key"));

			// Refused before sending: an empty token returns false, as does no network below.
			assertFalse(qihoo.getUidFrom360Server("", server.url()));
			noNetwork();
			assertFalse(qihoo.getUidFrom360Server("token-1", server.url()));
			assertNull(NativeGame.next(300));
		}
	}

	@Test
	public void failedUserIdRequestAnswersNull() throws Exception {
		GameServer server = new GameServer();
		server.close();
		// Closing first leaves nothing listening, yet the call returns true because failure comes
		// later.
		assertTrue(qihoo.getUidFrom360Server("token-1", server.url()));
		// The failure reaches native code as ReciveUid with null data.
		assertNull(answer(RequestAPI.ReciveUid));
	}

	@Test
	public void switchAccountByCallAndBySdk() throws Exception {
		qihoo.doSdkSwitchAccount(false);
		assertFalse(request(258).getBoolean("screen_orientation"));
		answer(RequestAPI.SwitchAccount);

		// An SDK-initiated switch makes Qihoo send its own switch request, with orientation true,
		// and answer native.
		Matrix.callGame(258, "");
		assertTrue(request(258).getBoolean("screen_orientation"));
		answer(RequestAPI.SwitchAccount);

		// The login code from the SDK side is ignored entirely.
		Matrix.callGame(257, "");
		assertTrue(Matrix.requests.isEmpty());
		assertNull(NativeGame.next(300));
	}

	@Test
	public void logoutInviteAndContactsAnswerNative() throws Exception {
		qihoo.doSdkLogout();
		request(265);
		assertEquals(265, answer(RequestAPI.DoLogout).getJSONObject("data").getInt("function_code"));

		qihoo.doSdkInviteFriend(true, "13800000000", "qid-2", "come play", "nick");
		JSONObject invite = answer(RequestAPI.InviteSocialFriend).getJSONObject("data");
		assertEquals("nick", invite.getString("nick_name"));
		assertEquals("qid-2", invite.getString("qid"));
		assertEquals("come play", invite.getString("sms"));

		qihoo.doSdkGetContactContent(true, "0", "20");
		JSONObject contacts = answer(RequestAPI.GetSocialFriendList).getJSONObject("data");
		assertEquals("0", contacts.getString("start"));
		assertEquals("20", contacts.getString("count"));
	}

	@Test
	public void payAnswersUnpaidUnlessPaid() throws Exception {
		// With the seventh argument true the SDK gets amount "600"; with false, below, "0".
		qihoo.doSdkPay("tid-1", "pid-1", "gems", "uid-1", "600", "http://localhost/notify", true, true);
		Bundle fixed = request(1025);
		assertEquals("600", fixed.getString("amount"));
		assertEquals("tid-1", fixed.getString("app_order_id"));
		assertEquals("uid-1", fixed.getString("app_user_id"));
		JSONObject unpaid = answer(RequestAPI.DoPay);
		// Only non-zero is required for the unpaid answer.
		assertTrue(unpaid.getInt("result") != 0);
		assertEquals("tid-1", unpaid.getString("tid"));
		assertEquals("pid-1", unpaid.getString("pid"));

		Matrix.setPaid(true);
		qihoo.doSdkPay("tid-2", "pid-2", "gems", "uid-1", "600", "http://localhost/notify", false, true);
		assertEquals("0", request(1025).getString("amount"));
		JSONObject paid = answer(RequestAPI.DoPay);
		assertEquals(0, paid.getInt("result"));
		assertEquals("tid-2", paid.getString("tid"));
	}

	/**
	 * Each call checks the user first and must send nothing unless it is valid.
	 */
	private void loginCheckedCalls(QihooUserInfo userInfo) {
		qihoo.doSdkUploadScore(userInfo, "100", "top-1");
		qihoo.doSdkGetUserInfo(userInfo, "qid-9");
		qihoo.doSdkGetRankFriend(userInfo, "0", "10", "top-1", "desc");
		qihoo.doSdkGetGlobalRankList(userInfo, "top-1", "asc");
		qihoo.doSdkInviteFriendBySdk(userInfo, true, "join me");
		qihoo.doSdkDisplayGameFriendRank(userInfo, false);
	}

	@Test
	public void loginCheckedCallsNeedValidUser() throws Exception {
		loginCheckedCalls(null);
		// An empty JSON object gives an empty id, so invalid.
		loginCheckedCalls(QihooUserInfo.parseUserInfo(new JSONObject("{}")));
		assertTrue(Matrix.requests.isEmpty());

		loginCheckedCalls(user);
		assertEquals("100", request(516).getString("score"));
		assertEquals("qid-9", request(515).getString("qid"));
		assertEquals("10", request(522).getString("count"));
		assertEquals("asc", request(521).getString("orderby"));
		assertEquals("join me", request(526).getString("sms"));
		assertFalse(request(527).getBoolean("screen_orientation"));
		// None of these calls answers native code.
		assertNull(NativeGame.next(300));
	}

	@Test
	public void forumNeedsUserAndNetworkAndQuitOpensScreen() throws Exception {
		// Sends with a valid user; the null user and then the offline call send nothing.
		qihoo.doSdkBBS(user, true);
		assertTrue(request(2049).getBoolean("screen_orientation"));
		qihoo.doSdkBBS(null, true);
		noNetwork();
		qihoo.doSdkBBS(user, true);
		assertTrue(Matrix.requests.isEmpty());

		// Quit still opens the SDK's screen with no network.
		qihoo.doSdkQuit(false);
		assertEquals(ContainerActivity.class.getName(), Matrix.requests.get(0).getComponent().getClassName());
		request(2050);
		assertNull(NativeGame.next(300));
	}

	@Test
	public void weiboShareSendsTypedTextAndPicture() throws Exception {
		qihoo.doSdkSinaWeiboShare(null, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		qihoo.doSdkSinaWeiboShare(user, true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// First EditText holds the text and the second the picture path.
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText("high score!");
		((EditText) fields.getChildAt(1)).setText("/sdcard/score.png");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work the click posted to the main looper before the request is read.
		shadowOf(Looper.getMainLooper()).idle();

		Bundle share = request(519);
		assertEquals("high score!", share.getString("weibo_content"));
		assertEquals("/sdcard/score.png", share.getString("weibo_content_pic"));
	}

	@Test
	public void payInfoFromStoredValuesAndHandedInUser() {
		qihoo.setQihooPayInfo("token", "uid-1", 600, 10, "gems", "pid-1", "http://localhost/notify",
				"app", "name", "app-uid", "ext-1", "ext-2", "order-1");
		QihooPayInfo fixed = qihoo.getQihooPayInfo(true);
		assertEquals("600", fixed.getMoneyAmount());
		assertEquals(Arrays.asList("gems", "pid-1", "app", "name", "app-uid", "ext-1", "ext-2", ""),
				Arrays.asList(fixed.getProductName(), fixed.getProductId(), fixed.getAppName(),
						fixed.getAppUserName(), fixed.getAppUserId(), fixed.getAppExt1(),
						fixed.getAppExt2(), fixed.getAppOrderId()));
		assertNull(fixed.getQihooUserId());

		// Handing in a user fills the Qihoo user id from its id.
		qihoo.onGotUserInfo(user);
		QihooPayInfo notFixed = qihoo.getQihooPayInfo(false);
		// An unfixed amount is "0" whatever was stored.
		assertEquals("0", notFixed.getMoneyAmount());
		assertEquals("360001", notFixed.getQihooUserId());
	}

	@Test
	public void destroyShutsNativeDown() {
		qihoo.destroy();
		// destroy() adds the native shutdown call after setup's initialize.
		assertEquals(Arrays.asList("jniInitialize", "jniUninitialize"), NativeGame.lifecycle);
	}
}
