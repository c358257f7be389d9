// Stand-in for the U8 SDK's listener: the callbacks that UserU8 overrides.
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {
	public void onInitResult(InitResult result);
	public void onResult(int code, String msg);
	public void onAuthResult(UToken authResult);
	public void onPayResult(PayResult payResult);
	public void onSwitchAccount(String userName);
	public void onSwitchAccount();
	public void onLogout();
	public void onLoginResult(String loginData);
}
