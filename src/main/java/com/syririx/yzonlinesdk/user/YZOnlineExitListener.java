/*
 * Callback for the SDK's exit flow, told whether no exit screen is provided.
 */
package com.syririx.yzonlinesdk.user;

public interface YZOnlineExitListener {
	void onNoExiterProvide(boolean noExiter);
}
