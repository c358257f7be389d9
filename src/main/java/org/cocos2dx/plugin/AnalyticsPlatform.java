/*
 * Connects calls from the game script and from an embedded WebView to Android device features. It
 * reports device, telephony, storage, Wi-Fi and battery values by key, and it opens or closes an
 * overlay WebView behind a wait dialog. It also schedules delayed restarts or URL opens through
 * AlarmManager, starts an APK download service, and hands queued timer notifications to a bound
 * service. The constructor stores itself in the static Instance, which the WebView exposes to page
 * scripts as "Android", so the code expects one live instance. UI work goes to the main thread and
 * script execution goes to the GL thread, both through PluginWrapper. Timer notifications must be
 * queued before startNotificationService, because the service receives the list when it connects.
 * Battery level is tracked only after the first PowerLevel query registers a receiver, and
 * onDestroy unregisters it.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONObject;

/**
 * Only some InterfaceAnalytics members do real work: the session, event and error methods near the
 * end only write debug logs.
 */
public class AnalyticsPlatform implements InterfaceAnalytics {

	protected static String TAG = "AnalyticsPlatform";
	
    private Context mContext = null;
    /**
     * Overwritten by every constructor call, so it always points at the newest instance;
     * closeWebView and the WebView's JS bridge both go through it.
     */
    public static AnalyticsPlatform Instance = null;
    
    
    /**
     * None of the four public id fields is assigned in this class, so the getters near the end
     * return null until some caller stores a value.
     */
    public String mBaiduAppId;
    public String mBaiduUserId;
    public String mBaiduChannelId;
    public String mBaiduRequestId;
    
	/**
	 * Errors are logged no matter what isDebug is, and the stack trace is also printed to standard
	 * error.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
    	e.printStackTrace();
    }

	/**
	 * Static, so setDebugMode switches debug logging for every instance at once.
	 */
	private static boolean isDebug = true;
	protected static void LogD(String msg) {
		if (isDebug)
		{
			Log.d(TAG, msg);
		}
    }
    
    /**
     * The TelephonyManager is looked up once here, and every telephony key in getInfoValue reuses
     * it.
     */
    public AnalyticsPlatform(Context context) {
    	mContext = context;
    	tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	Instance = this;
    }
    
    /**
     * Param1 is a delay in seconds (a double), and Param2 to Param4 are the ticker, title and body
     * text. If any key is missing, getString throws and nothing is queued, because the add runs
     * only after all four reads succeed.
     */
    protected void addTimerNotification(JSONObject jsonObj)
    {
    	try
    	{
    		NotificationInfo info = new NotificationInfo();
    		info.remainSeconds = jsonObj.getDouble("Param1");
    		info.tickerText = jsonObj.getString("Param2");
    		info.title = jsonObj.getString("Param3");
    		info.contentText = jsonObj.getString("Param4");
    		mNotifications.add(info);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Clears only the local queue; it does not call into a service that is already bound.
     */
    protected void clearNotification()
    {
    	mNotifications.clear();
    }
    
    /**
     * Copies entries one by one; since a Hashtable cannot hold null keys or values, the result has
     * none either.
     */
    private HashMap<String, String> changeTableToMap (Hashtable<String, String> h) {
    	HashMap<String, String> ret = new HashMap<String, String>();
    	
    	for (String key : h.keySet()) {
    		ret.put(key, h.get(key));        	
    	}
    	
    	return ret;
    }
    
    protected void clearDownloadFile()
    {
    	AppUpgradeService.clearDownloadFile();
    }
	/*
	 * 
	 * 下载安装apk
	 * 
	 * Param1	 ---下载url
	 * Param2	 ---下载备用url
	 * Param3	 ---下载文件名
	 * 
	 * 
	 */
	@JavascriptInterface
    public boolean downloadAndInstallApk(JSONObject jsonObj)
    {
		// Stays false whenever reading Param1 to Param3 throws, for example when one is missing,
		// so a true result only means the service start was requested.
		boolean ret = false;
		
		try
		{
			String downloadUrl = jsonObj.getString("Param1");
			String backupUrl = jsonObj.getString("Param2");
			String apkFileName = jsonObj.getString("Param3");
			
			// The extra names "downloadUrl", "backupUrl" and "apkFileName" are the keys
			// AppUpgradeService must read.
			Intent intent = new Intent(mContext, AppUpgradeService.class);
			intent.putExtra("downloadUrl", downloadUrl);
			intent.putExtra("backupUrl", backupUrl);
			intent.putExtra("apkFileName", apkFileName);
			
			mContext.startService(intent);
			
			ret = true;
		}
		catch(Exception e)
		{
			LogE("Exception in downloadAndInstallApk", e);
		} 
		
		return ret;
    }
    
    public void installApp(String appFilePath)
    {
    	try
    	{
    		chmod("777", appFilePath);
    		Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because mContext is not guaranteed to be an Activity, and
			// starting an activity from a non-Activity context requires this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + appFilePath), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    // 全局js方法，在GL线程中执行脚本
    @JavascriptInterface
    public void executeScript(final String script)
    {
    	// Any exception thrown while running the script is caught and printed inside the runnable,
    	// so it never reaches the caller.
    	final Runnable runnable = new Runnable()
    	{
    		@Override
    		public void run() 
    		{
    			try 
    			{
					Cocos2dxRenderer.executeScript(script);
				}
    			catch (Exception e) 
				{
					e.printStackTrace();
				}
    		}
    	};
    	
    	// Script execution is queued to the GL thread and this method returns at once, so callers
    	// get no result back.
    	PluginWrapper.runOnGLThread(runnable);
    }
    
	@JavascriptInterface
    public String getAllInfoNames()
    {
    	LogD("getAllInfoKeys invoked!");
		
		String ret = "";
    	
    	if (!isValid())
    	{
    		return ret;
    	}

    	// Every name matches a branch of getInfoValue exactly, including "getSimOperatorName" with
    	// its prefix. Names are separated by commas with no trailing comma, and a caller can split
    	// on "," to query each one.
    	ret = 	"Volume,"+
      			"VersionCode,"+
    			"VersionName,"+
    			"SDCardFreeSize,"+
    			"Location,"+
    			"Line1Number,"+
      			"IMEI,"+
      			"NetworkCountryIso,"+
      			"NetworkOperator,"+
      			"NetworkOperatorName,"+
      			"NetworkType,"+
      			"PhoneType,"+
      			"SimCountryIso,"+
      			"SimOperator,"+
      			"getSimOperatorName,"+
      			"SimSerialNumber,"+
      			"SimState,"+
      			"SubscriberId,"+
      			"VoiceMailNumber,"+
      			"android.os.Build.PRODUCT,"+								
      			"android.os.Build.CPU_ABI,"+								
      			"android.os.Build.TAGS,"+									
      			"android.os.Build.VERSION_CODES.BASE,"+						
      			"android.os.Build.MODEL,"+									
      			"android.os.Build.VERSION.SDK,"+							
      			"android.os.Build.VERSION.RELEASE,"+						
      			"android.os.Build.DEVICE,"+									
      			"android.os.Build.DISPLAY,"+								
      			"android.os.Build.BRAND,"+									
      			"android.os.Build.BOARD,"+									
      			"android.os.Build.FINGERPRINT,"+							
      			"android.os.Build.ID,"+										
      			"android.os.Build.MANUFACTURER,"+							
      			"android.os.Build.USER,"+ 
      			"WifiIP,"    				 +
      			"WifiState,"				 +
 	      		"WifiMAC,"					 +									
 	      		"AndroidId,"			 	 +								
 	      		"SerialId,"                  +
 	      		"PowerLevel";				 		
		
		return ret;
    }
    
    
    /**
     * Creates the dialog only once and reuses it while mProgressDialog is non-null. Because it
     * cannot be cancelled, only closeWaitView (also called from closeWebView) removes it.
     */
    private void showWaitView() {
    	PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				try {
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(AnalyticsPlatform.this.mContext);
						mProgressDialog.setIndeterminate(true);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setMessage("加载中...");
					}
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
    }
    
    // 关闭等待视图
    @JavascriptInterface
    public void closeWaitView() {
    	// Setting the field to null after dismissing makes the next showWaitView build a fresh
    	// dialog; calling this with no dialog open does nothing.
    	PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				try {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
    }
    
    /**
     * Copies every key as a string value. If a read throws partway through, the map is returned
     * with only the entries copied before the failure.
     */
    private HashMap<String, String> getMapFromJson(JSONObject jsonObj)
    {
    	HashMap<String, String> ret = new HashMap<String, String>();
    	
    	try
    	{
    		Iterator<String> keys = jsonObj.keys();
    		while(keys.hasNext()) {
    			String k = keys.next();
    			ret.put(k, jsonObj.getString(k));
    		}
    	}
    	catch (Exception e)
    	{
    		LogE("Error when get HashMap from JSONObject", e);
    	}
    	
    	return ret;
    }
    
    /**
     * Keeps only the values, in the order the JSONObject iterates its keys; the keys themselves
     * are dropped.
     */
    private List<String> getListFromJson(JSONObject jsonObj)
    {
    	List<String> ret = new LinkedList<String>();
    	
    	try
    	{
    		Iterator<String> keys = jsonObj.keys();
    		
    		while(keys.hasNext()) {
    			String v = keys.next();
    			ret.add(jsonObj.getString(v));
    		}
    	}
    	catch (Exception e)
    	{
    		LogE("Error when get List from JSONObject", e);
    	}
    	
    	return ret;
    }
    
    /**
     * Shared with the notification service: mServiceConn passes this list to the service when it
     * connects.
     */
    List<NotificationInfo> mNotifications = new LinkedList<NotificationInfo>();
    
    
    /**
     * On connect, the service receives the current list and starts all of it at once, so entries
     * added after this callback are not started by it.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        localService = ((MyNotificationSerivce.LocalBinder)service).getService();
	        localService.setNotifications(mContext, mNotifications);
	        localService.startAllNotifications();
	    }
	    
	    public void onServiceDisconnected(ComponentName className) {
	        localService = null;
	    }
	};
	
    /**
     * Null until the bind completes and again after onServiceDisconnected, so callers must check
     * it before use.
     */
    MyNotificationSerivce localService = null;
	
	protected void startNotificationService()
    {
		try
		{
			Intent intent = new Intent(mContext, MyNotificationSerivce.class);
			// BIND_AUTO_CREATE creates the service if it is not already running; the connection is
			// reported later and asynchronously through mServiceConn.
			mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
	protected void stopNotificationService()
    {
		try
		{
			// Stop all notifications service
			if (localService != null)
			{
				localService.stopAllNotifications();
			}
			// unbindService throws IllegalArgumentException when nothing is bound; the catch below
			// absorbs that, so calling stop without start is harmless.
			mContext.unbindService(mServiceConn);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
	/*
	   location state

	       telephone。line1number

	   phone state

	       DeviceId:

	       Network region operator

	       NetWork CountryIso, NetworkOperator, NetworkOperatorName, NetworkTyp, PhoneType

	       SIM card information

	       Sim card ISO code, operator, status information, etc.

	   android.os.Build

	   Android.os.Build.PRODUCT 原始名称，产品名称
        android.os.Build.CPU_ABI CPU类型
        android.os.Build.TAGS 描述build的标签，如未签名，debug等等
        android.os.Build.VERSION_CODES.BASE 源码控制版本号，一个整型变量
        android.os.Build.MODEL 版本，一般版本应该为我们可见的型号。
        android.os.Build.SDK sdk版本，同上。
        android.os.Build.VERSION.RELEASE 版本字符串，在编译时候定义。比如为4.1.2同上。
        android.os.Build.DEVICE 设备，比如主板。
        android.os.Build.DISPLAY android系统定制商的编号版本，同上
        android.os.Build.BRAND 信息，参考下面后面的解释。
        android.os.Build.BOARD 版本，参考下面后面的解释。
        android.os.Build.FINGERPRINT 编译核心文件的参考代号，参考下面后面的解释。
        android.os.Build.ID 编译版本的描述。版号（编译）等。
        android.os.Build.MANUFACTURER 生产厂商，比如samsung定制的
        android.os.Build.USER 这个没有怎么弄明白。

	 */
	
	private TelephonyManager tm = null;
	
	
	// 关闭界面
	@JavascriptInterface
	public void closeWebView() {
		// Removes the overlay from its parent, destroys it and clears the field, then closes the
		// wait dialog; when no overlay is open, nothing happens, not even closing the dialog.
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				try {
					if (mWebView != null) {
						ViewGroup group = (ViewGroup)mWebView.getParent();
						group.removeView(mWebView);
						mWebView.destroy();
						mWebView = null;	
						
						AnalyticsPlatform.Instance.closeWaitView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
	}
	
	// 重启界面
	@JavascriptInterface
	public void restartApp() {
		// Schedules a relaunch of the current activity's own intent 1600 ms from now. It does not
		// end the running process itself.
		AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
	    // mContext must be an Activity; otherwise this cast throws ClassCastException, which is
	    // not caught in this method.
	    Activity playActivity = (Activity)mContext;
	    Intent intent = new Intent(playActivity.getIntent());
	    // With the same request code and an intent that matches, FLAG_CANCEL_CURRENT replaces any
	    // restart that was scheduled earlier.
	    alarmManager.set(AlarmManager.RTC, 
	                          System.currentTimeMillis() + 1600L, 
	                          PendingIntent.getActivity(playActivity.getBaseContext(), 
	                          0, 
	                          intent, 
	                          PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}
	
	// 延迟打开网页
	@JavascriptInterface
	public void delayOpenUrl(final JSONObject json) {
		// Param1 is the delay in seconds and Param2 is the URL; for example, 2.5 schedules the
		// VIEW intent 2500 ms after the current time.
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				try {
					double second = json.getDouble("Param1");
					String  url = json.getString("Param2");
					
					AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
				    Activity playActivity = (Activity)mContext;
				    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    // The sum is cast to long, which drops fractional milliseconds, so 0.0015 s
				    // becomes a 1 ms delay.
				    alarmManager.set(AlarmManager.RTC, 
				                          (long)(System.currentTimeMillis() + second*1000), 
				                          PendingIntent.getActivity(playActivity.getBaseContext(), 
				                          0, 
				                          intent, 
				                          PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
		
	}
	
	
	/**
	 * Read and written only inside runnables posted to the main thread.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Holds at most one overlay: openWebView destroys any previous one before creating a new one.
	 */
	WebView mWebView;
	// 网页内容打开  Param1 => 网页的地址, Param2 => 宽, Param3 => 高, Param4/Param5 (可选) => 左边界/顶边界
	@JavascriptInterface
	public void openWebView(final JSONObject json) {
		// The wait dialog is requested before the page is built and stays up until closeWaitView
		// or closeWebView runs; onPageFinished does not close it.
		showWaitView();
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				try {
					Activity aty = (Activity)mContext;
					
					// Opening again replaces the current overlay instead of stacking a second one.
					if (mWebView != null) {
						ViewGroup group = (ViewGroup)mWebView.getParent();
						group.removeView(mWebView);
						mWebView.destroy();
						mWebView = null;	
					}
					
					String url = json.getString("Param1");
					// Width and height are truncated to whole pixels, so 320.9 becomes 320.
					int width = (int)json.getDouble("Param2");
					int height = (int) json.getDouble("Param3");
					
					mWebView = new WebView(AnalyticsPlatform.this.mContext);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.requestFocus();
					mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					mWebView.loadUrl(url);
					// Installing HelloWebViewClient makes later navigations go through its
					// same-host rule instead of the default handling.
					mWebView.setWebViewClient(new HelloWebViewClient());
					// Page scripts can call the @JavascriptInterface methods of Instance, not
					// necessarily this object, under the name "Android".
					mWebView.addJavascriptInterface(AnalyticsPlatform.Instance, "Android");
					
					// 设定显示的位置区域
					if (json.has("Param4") && json.has("Param5")) {
						int marginLeft = (int)(json.getDouble("Param4"));
						int marginTop = (int)(json.getDouble("Param5"));
						
						// For example, Param4=10 and Param5=20 put the view's top-left corner 10
						// px from the left and 20 px from the top, with the given width and
						// height.
						ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
						lp.setMargins(marginLeft, marginTop, 0, 0);
						FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(lp);

				        aty.addContentView(mWebView, l);						
					}
					else {
						// The WRAP_CONTENT sizes are only placeholders; width and height overwrite
						// them below.
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER;
						
						lp.width = width;
						lp.height = height;
								
						aty.addContentView(mWebView, lp);						
					}  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
	}
	
	/**
	 * Decides where each clicked link opens. It returns true, so the WebView never loads a URL on
	 * its own; every load goes through this method.
	 */
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// 只有同一站点的网页留在 WebView 里(可调用 Android 接口), 其它网址交给浏览器
        	if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
        		view.loadUrl(url);
        	} else {
        		openUrl(url);
        	}
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	// html5 独立关闭等待视图
        }
    }
	
	/**
	 * Strips the dashes from a random UUID, leaving 32 hex characters; "".trim() is simply the
	 * empty string.
	 */
	public String genUUID() {
		return UUID.randomUUID().toString().replace("-", "".trim());
	}
	
	/**
	 * The chmod process is started but never waited on, so only a failure to launch it reaches the
	 * catch.
	 */
	public void chmod(String permission, String path) {   
		try {   
			String[] command = new String[] { "chmod", permission, path };   
			Runtime runtime = Runtime.getRuntime();   
			runtime.exec(command);   
		} catch (Exception e) {   
			e.printStackTrace();   
		}   
	}  
	
	
	/**
	 * Builds on the view's current layout params, so the view must already have them. Example:
	 * x=10, y=20, width 100, height 50 gives margins 10, 20, 110, 70. The result is a
	 * RelativeLayout.LayoutParams.
	 */
	public static void setLayout(View view, int x, int y)     
	{     
	    ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());     
	    margin.setMargins(x, y, x+margin.width, y+margin.height);     
	    android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);     
	    view.setLayoutParams(layoutParams);     
	}  
	
	/**
	 * Any URL with a handler opens in an external app; when no activity can handle it, the
	 * exception is caught and printed.
	 */
	public void openUrl(final String url) {
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    	mContext.startActivity(viewIntent);						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
	}
	
	public void setTags(final JSONObject json) {
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				try {
					// 获取标签
					getListFromJson(json);
											
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
	}
	
	public void delTags(final JSONObject json) {
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				try {
					// 获取标签
					getListFromJson(json);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
	}

	// ---------------------------------------------------------------------------------------
	// 函数： getInfoValue
	// 描述： 根据键返回对应的值
	// 参数： String key
	// 返回： String (返回对应的值)
	// ---------------------------------------------------------------------------------------	
	
    private boolean mBatteryReceiverStarted = false;
    /**
     * Stays 0 until batteryReceiver gets its first broadcast.
     */
    private int mPowerLevel = 0;
	@JavascriptInterface
	public String getInfoValue(String key)
	{
		// An unknown key returns this empty string. A null key throws at the first equals, which
		// the catch turns into an empty result as well.
		String ret = "";
		
		if (!isValid())
		{
			return ret;
		}
		
		try
		{
			if (key.equals("VersionCode"))
			{
				// The integer versionCode is turned into decimal text by string concatenation.
				ret = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionCode + "";
			}
			else if (key.equals("VersionName"))
			{
				ret = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName;
			}
			else if (key.equals("SDCardFreeSize"))
			{
				// Returns free bytes as blockSize times available blocks, computed in long; for
				// example, 4096 × 1,000,000 = 4,096,000,000, which would overflow an int. Returns
				// empty when storage is not mounted.
				String state = Environment.getExternalStorageState();

			    if (Environment.MEDIA_MOUNTED.equals(state)) 
			    {
			        File sdcardDir = Environment.getExternalStorageDirectory();
			        StatFs sf = new StatFs(sdcardDir.getPath());
			        long blockSize = sf.getBlockSize();
			        long availCount = sf.getAvailableBlocks();
			        ret = (blockSize * availCount) + "";
			    } 
			}
			else if(key.equals("Volume"))
			{
				// This is the raw music-stream step index, not a percentage.
				AudioManager am = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
				int currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				
				ret = currentSound + "";
			}
			else if (key.equals("Location"))
			{
				LocationManager lm;
				lm = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
				// Checks every provider's last known fix and keeps the one with the smallest
				// accuracy value. A provider that throws, for example for lack of permission, is
				// skipped.
				List<String> providers = lm.getAllProviders();
				Location location = null;
				for (int i = 0; i < providers.size(); i++) {
					String provider = providers.get(i);
					try {
						Location l = lm.getLastKnownLocation(provider);
						if (l != null) {
							
							if (location == null) {
								location = l;
							}
							else if (l.getAccuracy() < location.getAccuracy()) {
								location = l;
							}
						}
					}
					catch (Exception e) {}
				}
				
				if (location == null)
				{
					ret = "";
				}
				else
				{
					// The output order is longitude, latitude, accuracy, for example
					// "116.4,39.9,20.0".
					ret = String.valueOf(location.getLongitude()) + "," + String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getAccuracy());
				}
			}
			else if (key.equals("Line1Number"))
			{
				// Telephony getters may return null; ret is then returned as null, not as an empty
				// string.
				ret = tm.getLine1Number();
			}
			else if (key.equals("IMEI"))
			{
				ret = tm.getDeviceId();
			}
			else if (key.equals("NetworkCountryIso"))
			{
				ret = tm.getNetworkCountryIso();
			}
			else if (key.equals("NetworkOperator"))
			{
				ret = tm.getNetworkOperator();
			}
			else if (key.equals("NetworkOperatorName"))
			{
				ret = tm.getNetworkOperatorName();
			}
			else if (key.equals("NetworkType"))
			{
				// Numeric telephony constants are returned as decimal text, with no mapping to
				// names.
				ret = tm.getNetworkType() + "";
			}
			else if (key.equals("PhoneType"))
			{
				ret = tm.getPhoneType() + "";
			}
			else if (key.equals("SimCountryIso"))
			{
				ret = tm.getSimCountryIso();
			}
			else if (key.equals("SimOperator"))
			{
				ret = tm.getSimOperator();
			}
			else if (key.equals("getSimOperatorName"))
			{
				ret = tm.getSimOperatorName();
			}
			else if (key.equals("SimSerialNumber"))
			{
				ret = tm.getSimSerialNumber();
			}
			else if (key.equals("SimState"))
			{
				ret = tm.getSimState() + "";
			}
			else if (key.equals("SubscriberId"))
			{
				ret = tm.getSubscriberId();
			}
			else if (key.equals("VoiceMailNumber"))
			{
				ret = tm.getVoiceMailNumber();
			}
			else if (key.equals("android.os.Build.PRODUCT"))
			{
				ret = android.os.Build.PRODUCT;
			}
			else if (key.equals("android.os.Build.CPU_ABI"))
			{
				ret = android.os.Build.CPU_ABI;
			}
			else if (key.equals("android.os.Build.TAGS"))
			{
				ret = android.os.Build.TAGS;
			}
			else if (key.equals("android.os.Build.VERSION_CODES.BASE"))
			{
				ret = android.os.Build.VERSION_CODES.BASE + "";
			}
			else if (key.equals("android.os.Build.MODEL"))
			{
				ret = android.os.Build.MODEL;
			}
			else if (key.equals("android.os.Build.VERSION.SDK"))
			{
				ret = android.os.Build.VERSION.SDK;
			}
			else if (key.equals("android.os.Build.VERSION.RELEASE"))
			{
				ret = android.os.Build.VERSION.RELEASE;
			}
			else if (key.equals("android.os.Build.DEVICE"))
			{
				ret = android.os.Build.DEVICE;
			}
			else if (key.equals("android.os.Build.DISPLAY"))
			{
				ret = android.os.Build.DISPLAY;
			}
			else if (key.equals("android.os.Build.BRAND"))
			{
				ret = android.os.Build.BRAND;
			}
			else if (key.equals("android.os.Build.BOARD"))
			{
				ret = android.os.Build.BOARD;
			}
			else if (key.equals("android.os.Build.FINGERPRINT"))
			{
				ret = android.os.Build.FINGERPRINT;
			}
			else if (key.equals("android.os.Build.ID"))
			{
				ret = android.os.Build.ID;
			}
			else if (key.equals("android.os.Build.MANUFACTURER"))
			{
				ret = android.os.Build.MANUFACTURER;
			}
			else if (key.equals("android.os.Build.USER"))
			{
				ret = android.os.Build.USER;
			}
			else if (key.equals("WifiIP"))
			{
				WifiManager wifiMgr = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
		    	
				ret = String.format("%d.%d.%d.%d",
		    	          (ipAddress & 0xff),
		    	          (ipAddress >> 8 & 0xff),
		    	          (ipAddress >> 16 & 0xff),
		    	          (ipAddress >> 24 & 0xff));
			}
			else if (key.equals("WifiState"))
			{
				WifiManager wifiMgr = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
				int state = wifiMgr.getWifiState();
				ret = "";
				// A state outside the four handled cases leaves ret empty.
				switch (state)
				{
				case WifiManager.WIFI_STATE_DISABLING:
					ret = "disabling";
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					ret = "disabled";
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					ret = "enabling";
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					ret = "enabled";
					break;
				}
			}
			else if (key.equals("WifiMAC"))
			{
				WifiManager wifiMgr = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				ret = wifiInfo.getMacAddress();
			}
			else if (key.equals("AndroidId"))
			{
				ret = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
			}
			else if (key.equals("SerialId"))
			{
				// Calls the static SystemProperties.get(key, default) through reflection; the
				// first argument to invoke is ignored for a static method, and "unknown" is
				// returned if the property is unset.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method getMethod = c.getMethod("get", new Class<?>[] { String.class, String.class });
				ret = (String) getMethod.invoke(c, new Object[] { "ro.serialno", "unknown" });
			}
			else if (key.equals("PowerLevel"))
			{
				// The first query only registers the receiver and returns the current mPowerLevel,
				// usually 0, because the broadcast arrives asynchronously. Later queries return
				// the raw "level" extra, which is not scaled.
				if (!mBatteryReceiverStarted)
				{
					mBatteryReceiverStarted = true;
					this.mContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				}
				ret = mPowerLevel + "";
			}
		}
		catch (Exception e)
		{
			// Any exception ends the lookup and returns whatever ret held at that point, usually
			// the empty string.
			LogE("Exception in getInfo", e);
		}
		
		
		return ret;
	}
	
	/**
	 * Runs on each battery broadcast and overwrites mPowerLevel, which getInfoValue reads.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            AnalyticsPlatform.this.mPowerLevel = level;
        }
    };
	
    public boolean isValid()
    {
    	return (this.mContext != null);
    }
    
    /**
     * Init interface
     * @param devInfo	the info of developer information for init
     */
    public boolean onInit(Map<String, String> devInfo, PluginWrapper.PluginWrapperListener listener) {
    	return false;
    }
    
    public void startSession(String appId) {
    	LogD("startSession invoked!");
    }
    
    public void stopSession() {
    	LogD("stopSession invoked!");
    }

    public void setSessionContinueMillis(int milis) {
    	LogD("setSessionContinueMillis invoked!");
    }

    public String getSDKVersion() {
    	LogD("getSDKVersion invoked!");
    	
    	return "UMeng no version info";
    	
    	
    }

    public void logError(String errorId, String message) {
    	LogD("logError invoked!");
    }

    public void logEvent(String eventId) {
    	LogD("logEvent(" + eventId + ") invoked!");
    }
    
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
    	// paramMap must not be null, because toString is called on it.
    	LogD("logEvent(" + eventId + "," + paramMap.toString() + ") invoked!");
    	
    }
    
    public void logTimedEventBegin(String eventId) {
    	LogD("logTimedEventBegin(" + eventId + ") invoked!");
    }

    public void logTimedEventEnd(String eventId) {
    	LogD("logTimedEventEnd(" + eventId + ") invoked!");
    }

    @Override
    public void onResume() {
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onDestroy() {
    	// The flag check ensures the receiver is unregistered only if it was registered, since
    	// unregistering an unknown receiver throws IllegalArgumentException.
    	if (this.mBatteryReceiverStarted)
    	{
    		this.mContext.unregisterReceiver(this.batteryReceiver);
    		this.batteryReceiver = null;
    		this.mBatteryReceiverStarted = false;
    	}
    }

    @Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onAppForeground() {
		
	}

	@Override
	public void onAppBackground() {
		
	}
    public String getPluginVersion() {
    	return "0.1.0";
    }

    public String getBaiduAppId() {
    	return this.mBaiduAppId;
    }
    
    public String getBaiduUserId() {
    	return this.mBaiduUserId;
    }
    
    public String getBaiduChannelId() {
    	return this.mBaiduChannelId;
    }
    
    public String getBaiduRequestId() {
    	return this.mBaiduRequestId;
    }
    
    public void setDebugMode(boolean debug) {
    	// Writes the static flag, so debug logging changes for all instances.
    	isDebug = debug;
    }
    
    public void setCaptureUncaughtException(boolean enabled) {
    	LogD("setCaptureUncaughtException invoked!");

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


}
