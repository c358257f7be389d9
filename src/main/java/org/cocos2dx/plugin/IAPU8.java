/*
 * Keeps the latest context and adapter in static fields, so static payResult can pass a pay code
 * to IAPWrapper.
 */
package org.cocos2dx.plugin;

import android.content.Context;

public class IAPU8 implements InterfaceIAP {
	public static Context mContext = null;
	public static IAPU8 mAdapter = null;

	public IAPU8(Context context) {
		mContext = context;
		mAdapter = this;
	}

	// 支付结果交给游戏
	public static void payResult(int code, String msg) {
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}
}
