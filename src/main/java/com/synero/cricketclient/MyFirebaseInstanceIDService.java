/*
 * Defers token refresh entirely to the Firebase base class; nothing is stored or forwarded.
 */
package com.synero.cricketclient;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }

}
