/*
 * Runs once per incoming message. It resolves the title and text, writes the row, reads back an id
 * and mirrors the message into FCMmessageActivity's static list, then may post a system
 * notification. The database is opened and closed within this one call, while the inbox list is
 * static state shared with the activity.
 */
package com.lanralor.multiecrecharge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each pushed message in the notification inbox (FCMmessageActivity): saved to the table
 * the inbox loads, and added to the list an open inbox shows; with the inbox's popup setting
 * (pref showpopuppref, "Yes" by default) it also shows the message as a notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		String title = data.get("title");
		String message = data.get("message");
		// When both are present, the notification payload's title and body win over the data keys.
		if (remoteMessage.getNotification() != null) {
			title = remoteMessage.getNotification().getTitle();
			message = remoteMessage.getNotification().getBody();
		}
		// the inbox row shows an image when the sender holds its URL
		String sender = data.containsKey("image") ? data.get("image") : "";
		// Null titles or texts become empty strings, so the row, the list entry and the
		// notification always get a string.
		if (title == null) {
			title = "";
		}
		if (message == null) {
			message = "";
		}
		// same time format as FCMmessageActivity.addNotification
		String timeStamp = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(new Date());
		FcmMessageDataSource dataSource = new FcmMessageDataSource(this);
		dataSource.open();
		dataSource.save(timeStamp, message, sender, title);
		// This must run before close. The id read here is also used below as the notification id.
		int id = dataSource.get("1").get(0).getId();
		dataSource.close();
		FCMmessageActivity.addNotification(title, message, sender, "MyFirebaseMessagingService");
		// the saved row's id, so that deleting this row from an open inbox deletes it from the table
		FCMmessageActivity.notificationListmsg.getFirst().setId(id);
		if (PreferenceManager.getDefaultSharedPreferences(this).getString("showpopuppref", "Yes").equalsIgnoreCase("Yes")) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder popup = new Notification.Builder(this);
			if (Build.VERSION.SDK_INT >= 26) {
				// Channels exist only from API 26 and a notification needs one there. Recreating
				// an existing channel has no effect, so this can run for every message.
				manager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH));
				popup.setChannelId("messages");
			}
			Intent inbox = new Intent(this, FCMmessageActivity.class);
			// Tapping the notification opens the inbox and auto-cancel removes it. FLAG_IMMUTABLE
			// is required for PendingIntents on newer Android releases.
			popup.setSmallIcon(R.drawable.alert).setContentTitle(title).setContentText(message).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, inbox, PendingIntent.FLAG_IMMUTABLE));
			// Using the row id as the notification id gives each stored message its own
			// notification instead of replacing the previous one.
			manager.notify(id, popup.build());
		}
	}
}
