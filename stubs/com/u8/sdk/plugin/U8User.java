// Stand-in for the U8 SDK's user plugin (sign-in is not rebuilt): after init it signs in a local guest and
// reports through the listener that U8SDK keeps; it takes no payment.
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;

import java.util.Arrays;
import java.util.UUID;

public class U8User {
	public static final String TAG = "U8User";
	private static U8User instance;

	public static U8User getInstance() {
		if (instance == null) {
			instance = new U8User();
		}
		return instance;
	}

	public void login() {
		IU8SDKListener listener = U8SDK.getInstance().getSDKListener();
		if (U8SDK.getInstance().getContext() == null) {
			listener.onResult(5, "login failed: SDK not initialised");
			return;
		}
		int userID = 1;
		String sdkUserID = "guest-" + U8SDK.getInstance().getContext().getPackageName();
		listener.onLoginResult("{\"userID\":" + userID + ",\"sdkUserID\":\"" + sdkUserID + "\"}");
		listener.onAuthResult(new UToken(true, userID, sdkUserID, UUID.randomUUID().toString()));
	}

	public void logout() {
		U8SDK.getInstance().getSDKListener().onLogout();
	}

	public boolean isSupport(String name) {
		return Arrays.asList("login", "logout", "exit", "submitExtraData").contains(name);
	}

	public void exit() {
		U8SDK.getInstance().getContext().finish();
	}

	public void submitExtraData(UserExtraData data) {
		Log.d(TAG, "submitExtraData " + data);
	}
}
