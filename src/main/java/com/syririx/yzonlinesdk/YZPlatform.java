/*
 * Base platform adapter whose methods mostly just log their name and return a default, so a
 * concrete subclass overrides only the hooks it needs. onCreate should run first: it stores the
 * activity and a main-looper Handler, which showToast and the config getters rely on. Settings
 * come from the YZSdkConfig singleton or from YZOnlineSdk. Work reaches the UI thread through
 * runOnUiThread or showToast.
 */
package com.syririx.yzonlinesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mitalio.util.LogUtil;
import com.syririx.yzonlinesdk.pay.YZOnlinePayResultListener;
import com.syririx.yzonlinesdk.pay.YZPayParams;
import com.syririx.yzonlinesdk.user.LogoutListener;
import com.syririx.yzonlinesdk.user.YZOnlineExitListener;
import com.syririx.yzonlinesdk.user.YZOnlineLoginListener;
import com.syririx.yzonlinesdk.utils.YZSdkConfig;

public abstract class YZPlatform {
	protected static final String TAG = YZPlatform.class.getSimpleName();

	/**
	 * Set only by onCreate and null before it, in which case showToast does nothing.
	 */
	protected Activity activity = null;
	protected Handler handler = null;

	/**
	 * Stored by setLogoutListener but never invoked in this class; subclasses read it.
	 */
	protected LogoutListener _logoutListener = null;
	
	public Bundle getMetaData() {
		return YZOnlineSdk.getMetaData();
	}

	public String getOpId() {
		// YZSdkConfig is a process-wide singleton, so the activity matters only on the first call.
		// If that call gets a null activity, loading fails and every lookup returns an empty
		// string.
		return YZSdkConfig.getInstance(activity).getParams("opid");
	}

	public String getScreenOrientation() {
		return YZSdkConfig.getInstance(activity).getParams("screenOrientation");
	}

	public String getYZAppId() {
		return YZOnlineSdk.getAppId();
	}

	public String getYZAppKey() {
		return YZOnlineSdk.getAppKey();
	}

	public boolean isMusicEnabled(Activity context) {
		LogUtil.i(TAG, "isMusicEnabled ");
		return false;
	}

	public void logout(Context context) {
		LogUtil.i(TAG, "logout");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG, "onActivityResult ");
	}

	public void onCreate(final Activity activity) {
		LogUtil.i(TAG, "activity onCreate");
		this.activity = activity;
		// A main-looper Handler makes runnables posted through runOnUiThread execute on the UI
		// thread, whichever thread posts them.
		handler = new Handler(Looper.getMainLooper());
	}

	public void onDestroy(Activity context) {
		LogUtil.i(TAG, "activity onDestroy");
	}

	public void onPause(final Activity activity) {
		LogUtil.i(TAG, "activity onPause");
	}

	public void onRestart(final Activity activity) {
		LogUtil.i(TAG, "activity onRestart");
	}

	public void onResume(final Activity activity) {
		LogUtil.i(TAG, "activity onResume");
	}

	public void onStart(final Activity activity) {
		LogUtil.i(TAG, "activity onStart");
	}

	public void onStop(final Activity activity) {
		LogUtil.i(TAG, "activity onStop");
	}

	public void login(Context context, YZOnlineLoginListener listener) {
		LogUtil.i(TAG, "login");
	}

	public void loginCheck() {
		LogUtil.i(TAG, "loginCheck ");
	}

	public boolean openBBS() {
		return false;
	}

	@Deprecated
	public void pay(Context context, String orderId, int amount, int ratio, String productName, String productDesc, YZOnlinePayResultListener listener) {
		LogUtil.i(TAG, "pay ");
	}

	public void pay(YZPayParams params){
		LogUtil.i(TAG, "pay ");
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		LogUtil.i(TAG, "onWindowFocusChanged ");
	}

	/**
	 * Creates the Handler lazily so posting works even before onCreate. The runnable is always
	 * queued, never run inline.
	 */
	public final void runOnUiThread(Runnable runnable) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(runnable);
	}

	public void setLogoutListener(LogoutListener listener) {
		LogUtil.i(TAG, "setLogoutListener ");
		_logoutListener = listener;
	}

	public boolean openUserCenter(){
		return false;
	}
	
	public void onExit(Activity activity, YZOnlineExitListener listener) {
		LogUtil.i(TAG, "Exit");
		// The default tells the listener no exit dialog is provided; a null listener throws
		// NullPointerException here.
		listener.onNoExiterProvide(true);
	}

	public void onNewIntent(Intent intent){
		LogUtil.i(TAG, "onNewIntent ");
	}
	
	public void showToast(final String str_msg){
		// Posts through the activity, not the shared Handler.
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					//弹出提示
					Toast.makeText(activity, str_msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public void setRoleData(Context context, String roleId, String roleLevel, String roleName, String serverId, String serverName){
		LogUtil.i(TAG, "setRoleData ");
	}
	
	public void switchAccount(Context context, YZOnlineLoginListener listener){
		LogUtil.i(TAG, "SwitchAccount");
	}
}
