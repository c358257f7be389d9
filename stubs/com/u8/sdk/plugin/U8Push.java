// Stand-in for the U8 SDK's push plugin: it logs its calls.
package com.u8.sdk.plugin;

import android.util.Log;

public class U8Push {
	public static final String TAG = "U8Push";
	private static U8Push instance;

	public static U8Push getInstance() {
		if (instance == null) {
			instance = new U8Push();
		}
		return instance;
	}

	public void init() { Log.d(TAG, "init"); }
	public void startPush() { Log.d(TAG, "startPush"); }
}
