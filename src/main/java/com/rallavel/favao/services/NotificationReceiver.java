/*
 * Each alarm broadcast starts NotificationService, which does the actual notification checks.
 */
package com.rallavel.favao.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import roboguice.receiver.RoboBroadcastReceiver;

public class NotificationReceiver extends RoboBroadcastReceiver {
	@Override
	protected void handleReceive(Context context, Intent intent) {
		Log.i("NotificationService", "NotificationReceiver invoked, starting service");
		// The broadcast carries no extras to pass on.
		context.startService(new Intent(context, NotificationService.class));
	}
}
