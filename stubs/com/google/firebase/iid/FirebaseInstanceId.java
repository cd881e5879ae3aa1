// Stand-in for Firebase's instance ID (Google's token server, reached through Play services on a
// device). The stand-in makes the token when the app first asks and keeps it while the app runs.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * A fresh random token at each process start; Firebase keeps its token across restarts.
     */
    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> mToken);
    }
}
