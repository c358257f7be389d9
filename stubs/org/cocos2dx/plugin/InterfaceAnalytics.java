// Stand-in for plugin-x's analytics plugin type: only the methods that AnalyticsPlatform overrides.
package org.cocos2dx.plugin;

import android.content.Intent;

/**
 * This stub lacks the session and event methods, such as startSession and logEvent, that plugin-x
 * declares here.
 */
public interface InterfaceAnalytics {
	public void onResume();
	public void onPause();
	public void onDestroy();
	public void onStart();
	public void onStop();
	public void onAppForeground();
	public void onAppBackground();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
