/*
 * Stand-in for the ad SDK com.pad.android.xappad, which no registry serves: an ad service is not
 * rebuilt here. It keeps what it is given and only logs the ask; no network, no notification.
 */
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {
	private final Context context;
	private final String appId;

	public AdController(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public void loadNotification() {
		Log.i("AdController", "notification ad asked for app id " + appId + " by "
				+ context.getPackageName());
	}
}
