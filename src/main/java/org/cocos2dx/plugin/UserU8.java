/*
 * Bridges the Cocos2d-x user-plugin interface to the U8 SDK: host calls are forwarded to U8SDK and
 * U8User, and SDK events come back through one listener. The constructor must run before onInit,
 * because onInit casts the stored context to Activity and registers the listener. Every callback
 * reposts to the main thread, stores login state in static fields, and reports to UserWrapper with
 * the last constructed adapter. getSessionID reads that state, so it is only complete after a
 * successful onAuthResult.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Analytics;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.Base64;
import com.u8.sdk.verify.UToken;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class UserU8 implements InterfaceUser {
    /**
     * Set by the constructor and cast to Activity in onInit, so the context passed in must be an
     * Activity.
     */
    public static Context mContext = null;

    public static String TAG = "UserU8";
    /**
     * The last constructed instance; callbacks pass it to UserWrapper.onActionResult as the
     * reporting plugin.
     */
    public static UserU8 mAdapter = null;
    String desAppKey;

    /**
     * Written only by a successful onAuthResult; until then it is 0, and the two strings below are
     * null, which getSessionID embeds as the text null.
     */
    public static int mUserId;
    public static String mSDKUserId;
    private static String mToken;

    private static String appId = "";
    private static String payId = "";

    /**
     * Key text for encryptForDES in getSessionID; DESKeySpec reads the first 8 bytes and throws if
     * there are fewer, which leaves Appkey empty.
     */
    private static String mDesKey = "YOUR_DES_KEY";

    /**
     * Gates LogD only; LogE always logs.
     */
    private static boolean isDebug = true;
	
	public UserU8(Context context) {
		mContext = context;

		mAdapter = this;
		LogD("U8Test____UserU8");
	}

	protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

	/**
	 * Copies the role fields into a UserExtraData and submits it through U8User.
	 */
	private void SendExtraData(int _paramType,String _roleID,String _roleName,String _roleLevel,int _serverID,String _serverName,int _moneyNum){
		UserExtraData data = new UserExtraData();
		data.setDataType(_paramType);
		data.setRoleID(_roleID);
		data.setRoleName(_roleName);
		data.setRoleLevel(_roleLevel);
		data.setServerID(_serverID);
		data.setServerName(_serverName);
		data.setMoneyNum(_moneyNum);
		U8User.getInstance().submitExtraData(data);
	}
	
    /**
     * Uses the provider's default DES mode and padding, with the platform default charset for both
     * strings, and Base64-encodes the ciphertext; any failure is logged and an empty string is
     * returned.
     */
    public static String encryptForDES(String encryptString, String encryptKey) {
		String encryptedData = "";
		
		try {
				
			SecureRandom sr = new SecureRandom();   
			DESKeySpec dks = new DESKeySpec(encryptKey.getBytes());
			SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			byte[] data = cipher.doFinal(encryptString.getBytes());
			encryptedData = Base64.encode(data);
			
		} catch (Exception e) {
			LogE("wrong", e);
		}
		return encryptedData;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> msgdeveloperinfo) {
		try {
			Log.d("U8ExtraData test", "configDeveloperInfo123456");
			Log.d("U8ExtraData", "paramType=" +msgdeveloperinfo.get("paramType"));
			Log.d("U8ExtraData", "roleID="+msgdeveloperinfo.get("roleID"));
			Log.d("U8ExtraData", "roleName="+msgdeveloperinfo.get("roleName"));
			Log.d("U8ExtraData", "roleLevel="+msgdeveloperinfo.get("roleLevel"));
			Log.d("U8ExtraData", "serverID="+msgdeveloperinfo.get("serverID"));
			Log.d("U8ExtraData", "serverName="+msgdeveloperinfo.get("serverName"));
			Log.d("U8ExtraData", "moneyNum="+msgdeveloperinfo.get("moneyNum"));

			int paramType = Integer.parseInt(msgdeveloperinfo.get("paramType"));
			String roleID= msgdeveloperinfo.get("roleID");
			String roleName= msgdeveloperinfo.get("roleName");
			String roleLevel= msgdeveloperinfo.get("roleLevel");
			String serverStr= msgdeveloperinfo.get("serverID");
			int serverID = 0;
			// An empty serverID gives 0 ("" -> 0, "12" -> 12), but a missing key makes
			// parseInt(null) throw, so the whole submit is skipped.
			if(!"".equals(serverStr))
			 {
			 	serverID = Integer.parseInt(serverStr);
			 }
			String serverName= msgdeveloperinfo.get("serverName");	
			String moneyStr = msgdeveloperinfo.get("moneyNum");
			int moneyNum = 0;
			// Same rule as serverID: "" becomes 0, while an absent key aborts the submit.
			if(!"".equals(moneyStr))
			{
				moneyNum = Integer.parseInt(moneyStr);
			}
			SendExtraData(paramType,roleID,roleName,roleLevel,serverID,serverName,moneyNum);
		}
		catch(Exception e)
		{
			LogE("U8ExtraData Exception", e);
		}
	}

	public String getAppKey() {
		return U8SDK.getInstance().getAppKey();
	}

	public String getChannelId() {
		// The channel number is returned as its decimal text, for example 7 -> "7".
		int currChannel = U8SDK.getInstance().getCurrChannel();
		String channel = String.valueOf(currChannel);
		LogD("ChannelId = " + channel);
		return channel;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}
	
	public String getSDKUserId() {
		return mSDKUserId;
	}
	
	@Override
	public String getSDKVersion() {
		return null;
	}
	
	@Override
	public String getSessionID() {
		// This local hides the desAppKey field.
		String desAppKey = "";
		try{
			String appKey = U8SDK.getInstance().getAppKey();
			LogD("appKey read");
			desAppKey = encryptForDES(appKey,mDesKey);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Built by plain concatenation, for example
		// {"token":"t","UID":"42","USDKID":"s","Appkey":"…"}; values are inserted unescaped.
		String u8Token = ("{\"token\":\"" + mToken + "\",\"UID\":\"" + mUserId
				+ "\",\"USDKID\":\"" + mSDKUserId + "\",\"Appkey\":\"" + desAppKey + "\"}");
		LogD("u8Toke created");
		return u8Token;
	}
	
	public String getUserId() {
		return String.valueOf(mUserId);
	}
	
	@Override
	public boolean isLogined() {
		return true;
	}
	
	public String isSupportExit() {
		// The exit capability is reported as the string "1" or "0", not a boolean.
		boolean isExit = U8User.getInstance().isSupport("exit");
		if (!isExit) {
			return "0";
		} else {
			return "1";
		}
	}
	
	@Override
	public void login() {
		// Runs on the main thread; the outcome arrives asynchronously through onAuthResult, or
		// through onResult with code 5.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().login();
			}
		});
	}
	@Override
	public void logout() {
		LogD("应用宝进入logout（）");
		// Unlike login, this is called on the caller's thread.
		U8User.getInstance().logout();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onAppBackground() {
	
	}

	@Override
	public void onAppForeground() {

	}

	@Override
	public void onDestroy() {
		U8SDK.getInstance().onDestroy();
	}


	/**
	 * Registered in onInit; each callback reposts its work to the main thread before touching
	 * shared state or UserWrapper.
	 */
	private IU8SDKListener onSDKCallback = new IU8SDKListener(){

		@Override
		public void onInitResult(InitResult result) {
			
		}

		@Override
		public void onResult(int code, String msg) {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LogD("onResult11:" +msg + "code = " + code);
					LogD("code22: " + code);
					// Maps SDK codes to effects: 10 and 11 report pay status 0 and 1 to IAPU8, 5
					// reports action 1, 8 logs out analytics and reports action 2, and the rest
					// only log.
					switch (code){
						case 1:
							LogD("初始化SDK成功");
							break;
						case 2:
							LogD("初始化SDK失败");
							break;
						case 10:
							IAPU8.payResult(0,"支付成功");
							break;
						case 11:
							IAPU8.payResult(1,"支付失败");
							break;
						case 23://分享游戏成功
							LogD("共享成功");
							break;
						case 24://分享游戏失败
							LogD("共享失败");
							break;
						case 30:
							break;
						case 5://登陆失败
							UserWrapper.onActionResult(mAdapter, 1, "登陆失败");
							break;
						case 8:
							U8Analytics.getInstance().logout();
							LogD("onSDKCallback OnLogOut");
							UserWrapper.onActionResult(mAdapter, 2, "登出成功");
							break;
						default:
							LogD("未知值");
					}
				}
			});
		}

		@Override
		public void onAuthResult(final UToken authResult) {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// The token and IDs are stored before action 0 is reported, so a getSessionID
					// call made while handling that result sees the new values.
					if(authResult.isSuc()) {
						LogD("获取Token成功123");
						mToken = authResult.getToken();
						mSDKUserId = authResult.getSdkUserID();
						mUserId = authResult.getUserID();
						UserWrapper.onActionResult(mAdapter, 0, "登陆成功");
					} else {
						LogD("获取Token失败");
					}
				}
			});
		}

		@Override
		public void onPayResult(PayResult payResult) {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LogD("onPayResult");
				}
			});
		}

		@Override
		public void onSwitchAccount(final String userName) {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LogD("onSwitchAccount:" + userName);
				}
			});
		}

		@Override
		public void onSwitchAccount() {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LogD("onSwitchAccount");
				}
			});
		}

		@Override
		public void onLogout() {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LogD("onLogout");
					// Reports action 5 with an empty message, separate from the action 2 sent for
					// code 8 in onResult.
					UserWrapper.onActionResult(mAdapter, 5, "");
				}
			});
		}

		@Override
		public void onLoginResult(final String loginData) {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LogD("onLoginResult");
					// Passes the raw login data on to analytics unchanged.
					U8Analytics.getInstance().login(loginData);
				}
			});

		}
	};

	@Override
	public boolean onInit(Map<String, String> devInfo,
						  final PluginWrapper.PluginWrapperListener listener) {
		// The setup is posted to the main thread and the method returns false at once; the
		// listener argument is never called.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Registered before init so any result init reports goes to onSDKCallback.
				U8SDK.getInstance().setSDKListener(onSDKCallback);
				U8SDK.getInstance().init((Activity)mContext);
				U8SDK.getInstance().onCreate();
				U8Push.getInstance().init();
				U8Push.getInstance().startPush();
				U8Analytics.getInstance().init();
				LogD("U8Test____onInit");
			}
		});
		return false;
	}
	
	@Override
	public void onPause() {
		// The lifecycle methods forward directly to U8SDK on the calling thread.
		U8SDK.getInstance().onPause();
	}
	
	@Override
	public void onResume() {
		U8SDK.getInstance().onResume();
	}
	
	@Override
	public void onStart() {
		U8SDK.getInstance().onStart();
	}
	
	@Override
	public void onStop() {
		U8SDK.getInstance().onStop();
	}
	
	@Override
	public void setDebugMode(boolean arg0) {

	}

	public void showExitDialog() {
		// Posted to the main thread like login, since U8User's exit flow is started from there.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().exit();
				LogD("SDK exit");
			}
		});
	}
}
