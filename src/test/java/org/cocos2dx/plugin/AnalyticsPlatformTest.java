/*
 * Robolectric tests for AnalyticsPlatform. Each test gets a fresh Activity with debug mode on, so
 * the platform's calls write log lines the tests can match. Work posted to the main looper runs
 * only when a test calls idle(). Work on other threads, such as timed notifications, the APK
 * download and chmod, is polled with waitFor. The tests cover notifications, APK download and
 * install against a local HTTP server, scripts, device info, battery level, the web view and wait
 * dialog, restart and URL alarms, analytics logging and small helpers.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPlatformTest {
	private Activity game;
	private Application app;
	private AnalyticsPlatform platform;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it can host views and
		// dialogs.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		app = game.getApplication();
		platform = new AnalyticsPlatform(game);
		// Debug mode makes each analytics call log an "invoked!" line, which
		// analyticsCallsAndTagsLogOnlyInDebugMode relies on.
		platform.setDebugMode(true);
	}

	private static void idle() {
		// Runs every task waiting on the main looper, so posted UI work happens at a point the
		// test chooses.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 100 times at 50 ms intervals, about five seconds in all. It then checks once
	 * more, so a timeout fails the test instead of passing silently.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	private static boolean logged(String tag, String msg) {
		// Matches the whole message exactly, not a prefix.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}

	@Test
	public void timedNotificationsShowAfterTheirSecondsAndStopCancelsThem() throws Exception {
		MyNotificationSerivce service = Robolectric.buildService(MyNotificationSerivce.class).create().get();
		// bindService in Robolectric connects to the binder registered here, so the platform talks
		// to this created service.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(game, MyNotificationSerivce.class), service.onBind(null));
		platform.addTimerNotification(new JSONObject("{Param1:0.5,Param2:'ticker',Param3:'title',Param4:'text'}"));
		// This entry has no Param4 (content text), and the size check below shows such an entry is
		// dropped rather than queued.
		platform.addTimerNotification(new JSONObject("{Param1:0.1,Param2:'no text',Param3:'title'}"));
		assertEquals(1, platform.mNotifications.size());

		platform.startNotificationService();
		idle();
		ShadowNotificationManager shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
		// Nothing is shown right after starting; the 0.5 s delay runs on another thread, so
		// waitFor is needed.
		assertEquals(0, shown.size());
		waitFor(() -> shown.size() == 1);
		Notification n = shown.getNotification(0);
		assertEquals("ticker", n.tickerText);
		assertEquals("title", shadowOf(n).getContentTitle());
		assertEquals("text", shadowOf(n).getContentText());
		// The icon is the drawable named "icon" in the game's package, and the next line requires
		// that it exists.
		assertEquals(game.getResources().getIdentifier("icon", "drawable", game.getPackageName()), n.icon);
		assertNotEquals(0, n.icon);
		// Tapping the notification opens the game activity.
		assertEquals(new ComponentName(game, Activity.class), shadowOf(n.contentIntent).getSavedIntent().getComponent());

		platform.stopNotificationService();
		// Stopping cancels notifications already shown and unbinds exactly one connection.
		assertEquals(0, shown.size());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		platform.clearNotification();
		assertTrue(platform.mNotifications.isEmpty());
	}

	@Test
	public void downloadAndInstallApkTakesTheBackupUrlAndInstalls() throws Exception {
		byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back from getAddress() below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// The server has no context for /missing.apk, so it answers 404 and the service falls
			// back to Param2. Param3 names the saved file.
			assertTrue(platform.downloadAndInstallApk(new JSONObject()
					.put("Param1", base + "/missing.apk").put("Param2", base + "/game.apk").put("Param3", "game.apk")));
			// downloadAndInstallApk only queues a start intent. The test builds the service from
			// that intent and runs onStartCommand itself.
			ServiceController<AppUpgradeService> upgrade =
					Robolectric.buildService(AppUpgradeService.class, shadowOf(app).getNextStartedService());
			upgrade.create().startCommand(0, 0);
			// stopSelf is the worker thread's last step, so a self-stop means the download and
			// install call are finished.
			waitFor(() -> shadowOf(upgrade.get()).isStoppedBySelf());

			Intent install = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent's data points at the downloaded file, whose name and bytes must
			// match what the server sent.
			File file = new File(install.getData().getPath());
			assertEquals("game.apk", file.getName());
			assertEquals("apk bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

			platform.clearDownloadFile();
			assertFalse(file.exists());
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void downloadAndInstallApkFailures() throws Exception {
		// Without Param3 the call returns false and starts no service.
		assertFalse(platform.downloadAndInstallApk(new JSONObject("{Param1:'u',Param2:'u'}")));
		assertNull(shadowOf(app).getNextStartedService());

		// both urls fail: the service stops and nothing is installed
		assertTrue(platform.downloadAndInstallApk(new JSONObject()
				.put("Param1", "http://127.0.0.1:1/a.apk").put("Param2", "not a url").put("Param3", "a.apk")));
		// "not a url" throws in new URL, and download's catch-all turns that into false, so
		// stopSelf still runs.
		ServiceController<AppUpgradeService> upgrade =
				Robolectric.buildService(AppUpgradeService.class, shadowOf(app).getNextStartedService());
		upgrade.create().startCommand(0, 0);
		waitFor(() -> shadowOf(upgrade.get()).isStoppedBySelf());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void executeScriptRunsOnTheGLThread() {
		// The log line is missing until the looper runs, which shows executeScript queues the
		// script rather than calling Cocos2dxRenderer at once.
		platform.executeScript("cc.log('hi')");
		assertFalse(logged("Cocos2dxRenderer", "executeScript cc.log('hi')"));
		idle();
		assertTrue(logged("Cocos2dxRenderer", "executeScript cc.log('hi')"));
	}

	@Test
	public void getInfoValueAnswersEachKey() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are 100 blocks in total, 20 free and 10 available. The free size below is
		// taken from the 10 available blocks times BLOCK_SIZE.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
		((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		// The GPS fix claims 5 m accuracy and the network fix 50 m; the expected Location value
		// comes from the GPS fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(1, 2, 5));
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(3, 4, 50));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 20}));
		WifiManager wm = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(wifi);
		wm.setWifiEnabled(false);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");

		// getAllInfoNames returns 40 comma-separated keys.
		assertEquals(40, platform.getAllInfoNames().split(",").length);
		assertEquals("7", platform.getInfoValue("Volume"));
		assertEquals("1", platform.getInfoValue("VersionCode"));
		assertEquals("1.0", platform.getInfoValue("VersionName"));
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE + "", platform.getInfoValue("SDCardFreeSize"));
		// The GPS fix (latitude 1, longitude 2, accuracy 5) is printed as longitude, latitude,
		// accuracy.
		assertEquals("2.0,1.0,5.0", platform.getInfoValue("Location"));
		assertEquals(android.os.Build.MODEL, platform.getInfoValue("android.os.Build.MODEL"));
		// The WifiInfo address is printed in dotted form.
		assertEquals("192.168.1.20", platform.getInfoValue("WifiIP"));
		assertEquals("disabled", platform.getInfoValue("WifiState"));
		assertEquals("abc123", platform.getInfoValue("AndroidId"));
		// An unknown key gives an empty string, not null.
		assertEquals("", platform.getInfoValue("NoSuchKey"));
		// Every listed key is queried once, and the check below requires that none logs an error.
		for (String name : platform.getAllInfoNames().split(",")) {
			platform.getInfoValue(name);
		}
		assertTrue(ShadowLog.getLogsForTag("AnalyticsPlatform").stream().noneMatch(l -> l.type == android.util.Log.ERROR));
	}

	private static Location location(double latitude, double longitude, float accuracy) {
		Location l = new Location("test");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(accuracy);
		return l;
	}

	@Test
	public void powerLevelFollowsTheBatteryUntilOnDestroy() {
		// Before any battery broadcast the level reads "0".
		assertEquals("0", platform.getInfoValue("PowerLevel"));
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		// The broadcast receiver runs only after the looper idles; only then does the level read
		// 42.
		idle();
		assertEquals("42", platform.getInfoValue("PowerLevel"));
		platform.onDestroy();
		// onDestroy unregisters the battery receiver.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
	}

	@Test
	public void openWebViewShowsThePageWithTheWaitView() throws Exception {
		// Param1 is the URL and Param2 and Param3 are width and height in pixels; with no Param4
		// or Param5, the view is centred.
		platform.openWebView(new JSONObject("{Param1:'http://localhost/page.html',Param2:300,Param3:200}"));
		idle();
		WebView web = platform.mWebView;
		// The web view is added straight into the activity's content frame.
		assertSame(game.findViewById(android.R.id.content), web.getParent());
		FrameLayout.LayoutParams centred = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(Gravity.CENTER, centred.gravity);
		assertEquals(300, centred.width);
		assertEquals(200, centred.height);
		assertEquals("http://localhost/page.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The platform object itself is exposed to page JavaScript under the name "Android".
		assertSame(platform, shadowOf(web).getJavascriptInterface("Android"));
		// A link on the page's own host loads inside the web view and returns true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/next.html"));
		assertEquals("http://localhost/next.html", shadowOf(web).getLastLoadedUrl());
		// A link to another host also returns true, but after idle it opens an external VIEW
		// activity and the web view keeps its last URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.invalid/"));
		idle();
		assertEquals("http://localhost/next.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://example.invalid/", shadowOf(game).getNextStartedActivity().getDataString());
		// The wait dialog stays up after loading until closeWaitView is called.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		platform.closeWaitView();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Opening again detaches the old web view. Param4 and Param5 become left and top margins
		// instead of centring.
		platform.openWebView(new JSONObject("{Param1:'about:blank',Param2:300,Param3:200,Param4:10,Param5:20}"));
		idle();
		assertNull(web.getParent());
		FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) platform.mWebView.getLayoutParams();
		assertEquals(10, placed.leftMargin);
		assertEquals(20, placed.topMargin);

		// closeWebView clears mWebView and leaves no dialog showing.
		platform.closeWebView();
		idle();
		assertNull(platform.mWebView);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void restartAppRelaunchesTheGameAfterADelay() {
		game.getIntent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		long before = System.currentTimeMillis();
		platform.restartApp();
		ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The alarm is RTC and set about 1600 ms after the call. The bounds allow for time passing
		// between taking before and reading the clock again.
		assertTrue(alarm.getTriggerAtMs() >= before + 1600 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1600);
		// The alarm relaunches the game's own activity component.
		assertEquals(game.getIntent().getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());
	}

	@Test
	public void urlsOpenInTheBrowserNowOrLater() throws Exception {
		game.getIntent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		long before = System.currentTimeMillis();
		// Param1 is in seconds, so 2.5 becomes an alarm 2500 ms ahead; Param2 is the URL to view.
		platform.delayOpenUrl(new JSONObject("{Param1:2.5,Param2:'http://localhost/later'}"));
		idle();
		ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 2500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 2500);
		Intent later = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, later.getAction());
		assertEquals("http://localhost/later", later.getDataString());

		// openUrl needs an idle before its VIEW activity is started, so it is posted to the main
		// looper.
		platform.openUrl("http://localhost/now");
		idle();
		Intent now = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, now.getAction());
		assertEquals("http://localhost/now", now.getDataString());
	}

	@Test
	public void analyticsCallsAndTagsLogOnlyInDebugMode() throws Exception {
		// Tag calls are queued; idle runs them before the analytics calls are logged.
		platform.setTags(new JSONObject("{a:'vip',b:'new'}"));
		platform.delTags(new JSONObject("{a:'vip'}"));
		idle();
		platform.startSession("app");
		platform.logEvent("e1");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("k", "v");
		platform.logEvent("e2", params);
		platform.logTimedEventBegin("t");
		platform.logTimedEventEnd("t");
		platform.logError("id", "msg");
		platform.setSessionContinueMillis(1000);
		platform.setCaptureUncaughtException(true);
		platform.stopSession();
		// Each call logs its own "invoked!" line. logEvent with parameters includes the
		// Hashtable's text, here {k=v}.
		for (String msg : new String[] {"startSession invoked!", "logEvent(e1) invoked!", "logEvent(e2,{k=v}) invoked!",
				"logTimedEventBegin(t) invoked!", "logTimedEventEnd(t) invoked!", "logError invoked!",
				"setSessionContinueMillis invoked!", "setCaptureUncaughtException invoked!", "stopSession invoked!"}) {
			assertTrue(msg, logged("AnalyticsPlatform", msg));
		}
		assertTrue(ShadowLog.getLogsForTag("AnalyticsPlatform").stream().noneMatch(l -> l.type == android.util.Log.ERROR));
		// Both version strings are fixed values.
		assertEquals("UMeng no version info", platform.getSDKVersion());
		assertEquals("0.1.0", platform.getPluginVersion());

		// With debug off, logEvent writes nothing. Debug is turned back on before the check, which
		// looks at the earlier log.
		platform.setDebugMode(false);
		platform.logEvent("quiet");
		platform.setDebugMode(true);
		assertFalse(logged("AnalyticsPlatform", "logEvent(quiet) invoked!"));
	}

	@Test
	public void helpers() throws Exception {
		String uuid = platform.genUUID();
		// The UUID is 32 lowercase hex digits with no dashes, and two calls give different values.
		assertTrue(uuid.matches("[0-9a-f]{32}"));
		assertNotEquals(uuid, platform.genUUID());

		File file = File.createTempFile("chmod", ".apk");
		platform.chmod("600", file.getPath());
		// Polled because the new mode may be applied after chmod returns.
		waitFor(() -> "rw-------".equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()))));

		View view = new View(game);
		view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
		// setLayout swaps in RelativeLayout parameters with the given left and top margins and
		// keeps the old width of 40.
		AnalyticsPlatform.setLayout(view, 10, 20);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals(40, lp.width);
	}
}
