// Stand-in for Firebase's FirebaseMessaging: the real one needs an initialised FirebaseApp (see FirebaseInstanceId).
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    // Nothing here initialises itself, so the setting is not kept.
    public boolean isAutoInitEnabled() { return false; }

    public void setAutoInitEnabled(boolean enabled) { }
}
