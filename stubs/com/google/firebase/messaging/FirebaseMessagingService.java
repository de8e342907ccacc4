// Stand-in for Firebase's FirebaseMessagingService: only the members DivineDrive's messaging service uses.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A started service: each delivered intent's extras become a {@link RemoteMessage} handed to
 * {@link #onMessageReceived(RemoteMessage)}, after which that start is stopped.
 */
public abstract class FirebaseMessagingService extends Service {

    /** Called on the main thread with each delivered message. */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent != null ? intent.getExtras() : null;
            onMessageReceived(new RemoteMessage(extras));
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
