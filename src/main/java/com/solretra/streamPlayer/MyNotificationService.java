/*
 * Each start command posts a notification under the same id, so a later start carrying new
 * MyMediaEngine.cur_Info replaces the text instead of adding a second notification; onDestroy
 * cancels that id. The channel is created on each start, but Android creates a channel only once
 * per id. The service is only started, never bound, which is why onBind returns null.
 */
package com.solretra.streamPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.R;

/**
 * Runs while a station plays: an ongoing notification with the channel that opens the player
 * again, removed when the service stops.
 */
public class MyNotificationService extends Service {

	static final int NOTIFICATION_ID = 9099;
	static final String CHANNEL_ID = "player";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager notification_Manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification_Manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.ActivityPlayer),
				NotificationManager.IMPORTANCE_LOW));
		Intent player_Intent = new Intent(this, Solretra_StreamPlayer.class);
		// NEW_TASK is needed because a Service has no task of its own to start the player in, and
		// SINGLE_TOP reuses a player that is already on top instead of stacking another one.
		player_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; the same request
		// code and intent mean that repeated starts reuse one PendingIntent.
		PendingIntent open_Player = PendingIntent.getActivity(this, 0, player_Intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.notification_player)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(MyMediaEngine.cur_Info)
				.setContentIntent(open_Player)
				.setOngoing(true)
				.build();
		notification_Manager.notify(NOTIFICATION_ID, notification);
		// START_STICKY asks Android to recreate the service after the process is killed;
		// onStartCommand then gets a null intent, which this method never reads.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
