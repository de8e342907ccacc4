// Stand-in for Firebase's RemoteMessage: only the members DivineDrive calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A delivered message: its data payload is the string values of a Bundle. */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    // Keeps every String key, unlike Firebase, which drops its from and google.
                    // keys.
                    map.put(key, (String) value);
                }
            }
        }
        data = Collections.unmodifiableMap(map);
    }

    /** The message's key/value payload. */
    public Map<String, String> getData() {
        return data;
    }
}
