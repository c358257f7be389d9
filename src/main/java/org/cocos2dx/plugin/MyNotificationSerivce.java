/*
 * A bound Android service that shows scheduled status-bar notifications from a list of
 * NotificationInfo entries. A client binds through LocalBinder, calls setNotifications with a
 * context and the list, then startAllNotifications, which schedules one Timer task per entry. Each
 * task posts a notification whose id is the entry's list index. stopAllNotifications cancels the
 * timer and clears notifications by those same indexes.
 */
package org.cocos2dx.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//BIND the service
//on ACTIVITY
public class MyNotificationSerivce extends Service {
	public static final String TAG = ".MyNotificationSerivce";
	private IBinder binder = new LocalBinder ();
	Context mContext;
	Timer mTimer = null;
	List<NotificationInfo> mNotifications;
	@Override
	public IBinder onBind(Intent intent) {
		// 返回处理了连接功能的IBinder对象
		return binder;
	}
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// The timer exists only after startAllNotifications, so it may still be null here.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		// The system will not recreate this service after killing it, so pending timer tasks are
		// lost.
		return START_NOT_STICKY;
	}
	public class LocalBinder extends Binder {
		MyNotificationSerivce getService() {
			// 返回当前的MyService的实例
			return MyNotificationSerivce.this;
		}
	}
	/**
	 * Must be called before starting or stopping, since both read mNotifications and
	 * showNotification reads mContext.
	 */
	public void setNotifications(Context context,
			List<NotificationInfo> notifications) {
		mContext = context;
		mNotifications = notifications;
	}
	// 显示通知栏消息
	void showNotification(int key, NotificationInfo obj) {
		// 获取NotificationManager
		NotificationManager nm = (NotificationManager) MyNotificationSerivce.this
				.getSystemService(NOTIFICATION_SERVICE);
		// Looks up a drawable named "icon" in the context's package; getIdentifier returns 0 when
		// none exists.
		int iconId = mContext.getResources().getIdentifier("icon", "drawable",
				mContext.getPackageName());
		Notification notification = new Notification(iconId, obj.tickerText,
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Tapping the notification relaunches the class of mContext, so the context passed in
		// should be an activity.
		notificationIntent.setClass(mContext, mContext.getClass());
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);
		notification.setLatestEventInfo(MyNotificationSerivce.this, obj.title,
				obj.contentText, contentIntent);
		nm.notify(key, notification);
	}
	public void startAllNotifications() {
		mTimer = new Timer();
		for (int i = 0; i < mNotifications.size(); i++) {
			startNotification(i, mNotifications.get(i));
		}
	}
	void startNotification(final int key, final NotificationInfo obj) {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				showNotification(key, obj);
			}
		}, (long) (obj.remainSeconds * 1000.0));
	}
	public void stopAllNotifications() {
		// Requires a prior startAllNotifications, because mTimer is dereferenced here.
		mTimer.cancel();
		mTimer = null;
		for (int i = 0; i < mNotifications.size(); i++) {
			// Index i is the same key startAllNotifications used.
			stopNotification(i);
		}
	}
	void stopNotification(final int key) {
		NotificationManager nm = (NotificationManager) MyNotificationSerivce.this
				.getSystemService(NOTIFICATION_SERVICE);
		try {
			nm.cancel(key);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
