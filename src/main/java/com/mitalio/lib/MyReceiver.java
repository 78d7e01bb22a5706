/*
 * Receives the alarm broadcasts set up by dePush, logs when each fires, and passes the message id
 * to the running game activity to post its notification.
 */
package com.mitalio.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;

public class MyReceiver extends BroadcastReceiver{
	public static final String TAG = MyReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		// A broadcast without the extra is treated as id 0.
		int msgid = intent.getIntExtra("msgid", 0);
		Log.d(TAG, "onclock........"+formatter.format(System.currentTimeMillis())+",msgid = "+String.valueOf(msgid));
		if (GameActivity.getInstance() != null) {

			GameActivity.getInstance().sendNotification(msgid);
		}
	}
}
