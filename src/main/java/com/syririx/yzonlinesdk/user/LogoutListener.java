/*
 * Callback the SDK invokes when the user is logged out, with a message.
 */
package com.syririx.yzonlinesdk.user;

public interface LogoutListener {
	void onLogout(String msg);
}
