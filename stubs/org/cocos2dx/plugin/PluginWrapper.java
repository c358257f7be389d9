// Stand-in for plugin-x's PluginWrapper. There is no GL thread here, so GL work runs on the main thread too.
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	public interface PluginWrapperListener {
	}

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * Plugin-x instead queues the runnable on the GL surface view when one exists.
	 */
	public static void runOnGLThread(Runnable r) {
		runOnMainThread(r);
	}
}
