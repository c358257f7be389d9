// Stand-in for the U8 SDK (a sign-in and billing service, not rebuilt): it keeps the listener and the activity,
// reads the app key and channel from the manifest's meta-data, and reports init success.
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class U8SDK {
	public static final String TAG = "U8SDK";
	private static U8SDK instance;

	private IU8SDKListener listener;
	private Activity context;
	private String appKey;
	private int channel;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public IU8SDKListener getSDKListener() {
		return listener;
	}

	public Activity getContext() {
		return context;
	}

	public void init(Activity activity) {
		context = activity;
		try {
			Bundle meta = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			appKey = meta.getString("U8_APPKEY");
			channel = meta.getInt("U8_CHANNEL");
			listener.onResult(1, "init success");
		} catch (PackageManager.NameNotFoundException e) {
			listener.onResult(2, "init failed: " + e);
		}
	}

	public String getAppKey() {
		return appKey;
	}

	public int getCurrChannel() {
		return channel;
	}

	public void onCreate() { Log.d(TAG, "onCreate"); }
	public void onStart() { Log.d(TAG, "onStart"); }
	public void onResume() { Log.d(TAG, "onResume"); }
	public void onPause() { Log.d(TAG, "onPause"); }
	public void onStop() { Log.d(TAG, "onStop"); }
	public void onDestroy() { Log.d(TAG, "onDestroy"); }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
