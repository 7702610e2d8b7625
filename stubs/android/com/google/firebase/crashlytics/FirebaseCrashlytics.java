// Stand-in for Firebase Crashlytics, which needs a build id from Google's Gradle plugin to start.
// It keeps what the app reports in memory, where ./run and the tests read it.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final List<String> records = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void recordException(Throwable throwable) { records.add("exception: " + throwable); }

    public void setCustomKey(String key, int value) { records.add("key: " + key + "=" + value); }

    public void log(String message) { records.add("log: " + message); }
}
