// Stand-in for Firebase's FirebaseInstanceId: the real one starts only through a merged manifest and
// google-services values, which this build has not. The messaging token is whatever the host hands
// in (./run's `token` command); until then the request fails, as it does offline.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public void setToken(String token) { this.token = token; }

    public Task<InstanceIdResult> getInstanceId() {
        if (token == null) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        final String current = token;
        return Tasks.forResult(() -> current);
    }
}
