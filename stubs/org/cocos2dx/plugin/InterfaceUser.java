// Stand-in for plugin-x's user plugin type: only the methods that UserU8 overrides.
package org.cocos2dx.plugin;

import android.content.Intent;

import java.util.Hashtable;
import java.util.Map;

public interface InterfaceUser {
	public boolean onInit(Map<String, String> devInfo, PluginWrapper.PluginWrapperListener listener);
	public void configDeveloperInfo(Hashtable<String, String> devInfo);
	public void login();
	public void logout();
	public boolean isLogined();
	public String getSessionID();
	public void setDebugMode(boolean debug);
	public String getSDKVersion();
	public String getPluginVersion();
	public void onResume();
	public void onPause();
	public void onDestroy();
	public void onStart();
	public void onStop();
	public void onAppForeground();
	public void onAppBackground();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
