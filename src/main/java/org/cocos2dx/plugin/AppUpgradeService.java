/*
 * Downloads an APK on a worker thread, trying the main URL first and the backup URL only if that
 * fails, then hands the saved path to AnalyticsPlatform.Instance to install. The service stops
 * itself whether or not a download worked. The two URLs and the file name come from the start
 * intent's extras. Files are saved in an AppUpgrade folder on external storage, which
 * clearDownloadFile empties.
 */
package org.cocos2dx.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载apk（失败时用备用url），下载完成后交给AnalyticsPlatform安装
public class AppUpgradeService extends Service {
	public static final String TAG = "AppUpgradeService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String downloadUrl = intent.getStringExtra("downloadUrl");
		final String backupUrl = intent.getStringExtra("backupUrl");
		// Both URLs write to this one file, and FileOutputStream truncates it, so a backup attempt
		// overwrites any partial bytes left by a failed first download.
		final File apkFile = new File(getDownloadDir(), intent.getStringExtra("apkFileName"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (download(downloadUrl, apkFile) || download(backupUrl, apkFile)) {
					AnalyticsPlatform.Instance.installApp(apkFile.getPath());
				} else {
					Log.e(TAG, "download failed: " + downloadUrl + " and " + backupUrl);
				}
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A final status other than 200, such as 404, fails before the file is touched, so the
			// caller moves on to the backup URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (Exception e) {
			// Malformed URLs, connection errors and I/O errors all end here and count as a failed
			// download.
			Log.e(TAG, "download " + url, e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory(), "AppUpgrade");
	}

	public static void clearDownloadFile() {
		File[] files = getDownloadDir().listFiles();
		// listFiles gives null when the folder does not exist, so clearing before any download
		// does nothing.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
