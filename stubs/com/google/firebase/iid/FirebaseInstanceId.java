// Stand-in for Firebase's FirebaseInstanceId: only the members DivineDrive calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this device's registration token. The token is a random UUID made once per process
 * and kept for the process's life.
 */
public class FirebaseInstanceId {

    private static final class Holder {
        static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    }

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return Holder.INSTANCE;
    }

    public String getToken() {
        // Never null here, unlike Firebase, which gives null before a token exists.
        return token;
    }
}
