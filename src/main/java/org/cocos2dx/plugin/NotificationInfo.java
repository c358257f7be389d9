/*
 * Plain mutable holder with no logic; unset fields stay null or 0.
 */
package org.cocos2dx.plugin;

// 定时通知：剩余秒数与通知栏文字
public class NotificationInfo {
	public double remainSeconds;
	public String tickerText;
	public String title;
	public String contentText;
}
