// Stand-in for Firebase's FirebaseInstanceIdService: only the members DivineDrive calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A started service that calls {@link #onTokenRefresh()} once for each start, then stops. */
public abstract class FirebaseInstanceIdService extends Service {

    /** Called when the token from {@link FirebaseInstanceId#getToken()} should be (re)sent. */
    public abstract void onTokenRefresh();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onTokenRefresh();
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
