// Stand-in for Firebase's FirebaseMessagingService: a plain Service whose callbacks the host (./run's
// `push` and `token` commands, or a test) calls, as Google's service would on a device.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
