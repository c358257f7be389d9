// Stand-in for plugin-x's IAPWrapper: hands a pay result to the game's IAP listener by logging it.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
	public static final String TAG = "IAPWrapper";

	/**
	 * This stub only logs the result, unlike plug-in-x, which passes it through the GL thread to
	 * native code.
	 */
	public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
		Log.d(TAG, "onPayResult " + code + " " + msg);
	}
}
