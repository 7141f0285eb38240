// Stand-in for Firebase Cloud Messaging's service base class, which is not served as this code
// needs it: a plain Service whose callbacks a host (a test, the start) calls to hand in a new
// token or a push.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
