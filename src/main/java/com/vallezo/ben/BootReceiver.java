/*
 * On every broadcast it receives, builds an AdController for the receiving context and asks it to
 * load a notification; any exception is printed and swallowed, so the receiver returns normally.
 */
package com.vallezo.ben;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		/* ENABLE NOTIFICATION BROADCAST */

		try {
			AdController mycontroller = new AdController(context,
					/* NOTIFICATION APP ID */"YOUR_APP_ID");
			mycontroller.loadNotification();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
