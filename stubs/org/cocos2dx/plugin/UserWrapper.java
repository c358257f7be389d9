// Stand-in for plugin-x's UserWrapper: hands a user action result to the game by logging it.
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
	public static final String TAG = "UserWrapper";

	/**
	 * Only logs, whereas plugin-x's UserWrapper passes the result to native code on the GL thread.
	 */
	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		Log.d(TAG, "onActionResult " + code + " " + msg);
	}
}
