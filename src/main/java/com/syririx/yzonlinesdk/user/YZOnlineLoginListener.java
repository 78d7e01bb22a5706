/*
 * Callback for a login attempt, receiving success, a message and an untyped data value.
 */
package com.syririx.yzonlinesdk.user;

public interface YZOnlineLoginListener {
	void onLogin(boolean success, String msg, Object data);
}
