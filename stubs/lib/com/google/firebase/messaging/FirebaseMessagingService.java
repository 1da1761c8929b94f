// Stand-in for Firebase messaging (a push service, not rebuilt): the service the app extends to receive pushes;
// with no push server, a test or the start hands it a message by calling onMessageReceived(new RemoteMessage(...)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
