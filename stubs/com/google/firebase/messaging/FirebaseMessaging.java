// Stand-in for the client of an outside push messaging library: a() gives the app's messaging
// token, made on the first request and kept. The messaging service is not rebuilt.
package com.google.firebase.messaging;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private String token;

    /** The app's messaging token. Fetching it may fail with an IOException. */
    public synchronized String a() throws IOException {
        if (token == null) {
            // The token is a local random UUID and no IOException is ever thrown here, unlike
            // Firebase, which gets the token from its servers.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
