// Stand-in for the U8 SDK's analytics plugin: it logs its calls.
package com.u8.sdk.plugin;

import android.util.Log;

public class U8Analytics {
	public static final String TAG = "U8Analytics";
	private static U8Analytics instance;

	public static U8Analytics getInstance() {
		if (instance == null) {
			instance = new U8Analytics();
		}
		return instance;
	}

	public void init() { Log.d(TAG, "init"); }
	public void login(String loginData) { Log.d(TAG, "login " + loginData); }
	public void logout() { Log.d(TAG, "logout"); }
}
