/*
 * Runs the plug-ins in the order a host would: it builds AnalyticsPlatform, UserU8 and IAPU8 on
 * one Activity, initialises the user and logs in, and idles after each step so posted callbacks
 * run. It then prints the user id, the session and every info value. ShadowLog writes to standard
 * output, so the plug-ins' own log lines appear next to the printed results.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start: plays plugin-x's part, loading the plug-ins with the game's Activity and calling them by name.
// Run it with: mvn -q test -Dtest=PluginHostExample
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AnalyticsPlatform analytics = new AnalyticsPlatform(game);
		UserU8 user = new UserU8(game);
		// Built only so that IAPU8 stores itself in the static fields that pay results go through.
		new IAPU8(game);

		user.onInit(new HashMap<String, String>(), null);
		shadowOf(Looper.getMainLooper()).idle();
		user.login();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("getUserId: " + user.getUserId());
		System.out.println("getSessionID: " + user.getSessionID());

		for (String name : analytics.getAllInfoNames().split(",")) {
			System.out.println(name + " = " + analytics.getInfoValue(name));
		}
	}
}
