package com.lanralor.multiecrecharge;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each pushed message in the notification inbox (FCMmessageActivity): saved to the table
 * the inbox loads, and added to the list an open inbox shows.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		String title = data.get("title");
		String message = data.get("message");
		if (remoteMessage.getNotification() != null) {
			title = remoteMessage.getNotification().getTitle();
			message = remoteMessage.getNotification().getBody();
		}
		// the inbox row shows an image when the sender holds its URL
		String sender = data.containsKey("image") ? data.get("image") : "";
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
		dataSource.close();
		FCMmessageActivity.addNotification(title, message, sender, "MyFirebaseMessagingService");
	}
}
