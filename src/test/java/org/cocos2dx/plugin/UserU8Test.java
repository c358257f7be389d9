/*
 * Robolectric tests for UserU8 running against the stub U8 classes. Each test starts with IAPU8
 * and UserU8 built on a fresh Activity and onInit already run. SDK events are faked by calling the
 * listener that UserU8 registered with U8SDK. Results are checked through the log lines the stubs
 * and wrappers write. idle() runs the work UserU8 posts to the main looper before anything is
 * checked.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.U8SDK;

import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserU8Test {
	/**
	 * getAppKey must return this value, and the DES-encrypted Appkey in the session must decrypt
	 * to it.
	 */
	private static final String APP_KEY = "u8sample-appkey";
	private Activity game;
	private UserU8 user;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// IAPU8 is built first so that its static adapter exists before any pay result arrives.
		new IAPU8(game);
		user = new UserU8(game);
		user.onInit(new HashMap<String, String>(), null);
		// Idling lets the init callbacks posted during onInit finish, so each test starts after
		// "初始化SDK成功" has been logged.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static IU8SDKListener sdk() {
		// The listener UserU8 gave to the SDK; tests call it directly to stand in for SDK events.
		return U8SDK.getInstance().getSDKListener();
	}

	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}

	/**
	 * "DES" in the standard JCE providers means ECB with PKCS5 padding, and DESKeySpec uses the
	 * key's first eight bytes. This undoes encryptForDES when both sides use the same key.
	 */
	private static String decryptDES(String base64, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)));
	}

	@Test
	public void onInitStartsTheSdkPushAndAnalytics() {
		assertTrue(logged("U8SDK", "onCreate"));
		assertTrue(logged("U8Push", "init"));
		assertTrue(logged("U8Push", "startPush"));
		assertTrue(logged("U8Analytics", "init"));
		assertTrue(logged("UserU8", "初始化SDK成功"));
	}

	@Test
	public void loginKeepsTheTokenAndReportsSuccess() throws Exception {
		user.login();
		idle();
		// A successful login reaches the game as code 0.
		assertTrue(logged("UserWrapper", "onActionResult 0 登陆成功"));
		assertTrue(ShadowLog.getLogsForTag("U8Analytics").stream().anyMatch(l -> l.msg.startsWith("login {")));
		assertTrue(user.isLogined());

		// The session ID is JSON holding the user ID, the SDK user ID, a non-empty token and the
		// app key encrypted with DES under "YOUR_DES_KEY".
		JSONObject session = new JSONObject(user.getSessionID());
		assertEquals(user.getUserId(), session.getString("UID"));
		assertEquals(user.getSDKUserId(), session.getString("USDKID"));
		assertFalse(session.getString("token").isEmpty());
		assertEquals(APP_KEY, decryptDES(session.getString("Appkey"), "YOUR_DES_KEY"));
	}

	@Test
	public void sdkLoginFailureReportsOne() {
		// SDK code 5 is reported to the game as code 1, login failed.
		sdk().onResult(5, "login failed");
		idle();
		assertTrue(logged("UserWrapper", "onActionResult 1 登陆失败"));
	}

	@Test
	public void logoutReportsFiveAndSdkLogoutReportsTwo() {
		// logout() reports code 5 with an empty message at once, but does not yet log out
		// analytics.
		user.logout();
		idle();
		assertTrue(logged("UserWrapper", "onActionResult 5 "));
		assertFalse(logged("U8Analytics", "logout"));

		// Only the SDK's code 8 logs out analytics and reports code 2 to the game.
		sdk().onResult(8, "logout");
		idle();
		assertTrue(logged("U8Analytics", "logout"));
		assertTrue(logged("UserWrapper", "onActionResult 2 登出成功"));
	}

	@Test
	public void configDeveloperInfoSubmitsRoleData() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("paramType", "3");
		info.put("roleID", "r1");
		info.put("roleName", "hero");
		info.put("roleLevel", "12");
		// Empty serverID and moneyNum become 0 in the submitted data, as the expected log shows.
		info.put("serverID", "");
		info.put("serverName", "s1");
		info.put("moneyNum", "");
		user.configDeveloperInfo(info);
		assertTrue(logged("U8User",
				"submitExtraData dataType=3 roleID=r1 roleName=hero roleLevel=12 serverID=0 serverName=s1 moneyNum=0"));

		info.put("serverID", "7");
		info.put("moneyNum", "99");
		user.configDeveloperInfo(info);
		assertTrue(logged("U8User",
				"submitExtraData dataType=3 roleID=r1 roleName=hero roleLevel=12 serverID=7 serverName=s1 moneyNum=99"));

		// A paramType that is not a number fails inside configDeveloperInfo. It is logged as
		// "U8ExtraData Exception" and nothing is submitted, so U8User still holds only two lines.
		info.put("paramType", "enterGame");
		user.configDeveloperInfo(info);
		assertEquals(2, ShadowLog.getLogsForTag("U8User").size());
		assertTrue(logged("UserU8", "U8ExtraData Exception"));
	}

	@Test
	public void exitIsSupportedAndFinishesTheGame() {
		// Exit support is reported as the string "1".
		assertEquals("1", user.isSupportExit());
		user.showExitDialog();
		// The game finishes only after idle, so showExitDialog posts the exit to the main looper.
		assertFalse(game.isFinishing());
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void appKeyAndChannelComeFromTheSdk() {
		assertEquals(APP_KEY, user.getAppKey());
		// The SDK's integer channel is returned as a string.
		assertEquals("1", user.getChannelId());
	}

	@Test
	public void payResultsReachTheGame() {
		// SDK code 10 becomes pay result 0 and code 11 becomes pay result 1.
		sdk().onResult(10, "paid");
		sdk().onResult(11, "not paid");
		idle();
		assertTrue(logged("IAPWrapper", "onPayResult 0 支付成功"));
		assertTrue(logged("IAPWrapper", "onPayResult 1 支付失败"));
	}

	@Test
	public void lifecycleReachesTheSdk() {
		user.onStart();
		user.onResume();
		user.onPause();
		user.onStop();
		// Request and result codes are passed on, and null data is accepted.
		user.onActivityResult(1, 2, null);
		user.onDestroy();
		for (String msg : new String[] {"onStart", "onResume", "onPause", "onStop", "onActivityResult 1 2", "onDestroy"}) {
			assertTrue(msg, logged("U8SDK", msg));
		}
	}

	@Test
	public void encryptForDESIsDESThenBase64() throws Exception {
		assertEquals("text", decryptDES(UserU8.encryptForDES("text", "12345678"), "12345678"));
		// A key shorter than DES's eight bytes gives an empty string instead of an exception.
		assertEquals("", UserU8.encryptForDES("text", "short"));
	}
}
