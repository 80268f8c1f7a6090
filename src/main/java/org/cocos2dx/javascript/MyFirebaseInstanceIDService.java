/*
 * When Firebase issues a new instance ID token, logs the token and the instance ID, then hands the
 * token to the game activity.
 */
package org.cocos2dx.javascript;

import com.dorleria.android.NativeMethod;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        NativeMethod.log("MyFirebaseInstanceIDService Refreshed token: " + refreshedToken);
        NativeMethod.log("MyFirebaseInstanceIDService Refreshed token: " + FirebaseInstanceId.getInstance().getId());
        // The token goes to the activity's static instance, so the activity must exist by the time
        // a refresh arrives.
        AppActivity.getInstance().setFirebaseToken(refreshedToken);
    }
}
