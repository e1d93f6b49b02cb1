/*
 * Receives a broadcast and sets a repeating wake-up alarm that broadcasts to NotificationReceiver
 * once a minute, starting now.
 */
package com.rallavel.favao.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rallavel.favao.api.Utils;

import roboguice.receiver.RoboBroadcastReceiver;

public class BootReceiver extends RoboBroadcastReceiver {
	@Override
	protected void handleReceive(Context context, Intent intent) {
		Log.i("NotificationService", "BootReceiver invoked, configuring AlarmManager");

		// Create a pending intent to fire up the Notification Receiver
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// With request code 0 and no flags, each call yields an equal PendingIntent, so re-running
		// this replaces the earlier alarm rather than stacking a second one.
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class), 0);

		// 60000 ms is one minute.
		long everyMinute = 60000;
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Utils.getNow(), everyMinute, operation);
	}
}
