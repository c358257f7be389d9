// Stand-in for cocos2d-x's renderer: the engine's script runner is not rebuilt, so it logs the script.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {
	public static final String TAG = "Cocos2dxRenderer";

	public static void executeScript(String script) {
		Log.d(TAG, "executeScript " + script);
	}
}
