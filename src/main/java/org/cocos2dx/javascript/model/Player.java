/*
 * Holds a Firebase user and, on each set, reports the new value under the name "profile" to any
 * listener.
 */
package org.cocos2dx.javascript.model;

import com.google.firebase.auth.FirebaseUser;

public class Player extends ViewModel {

    private FirebaseUser profile;

    public FirebaseUser getProfile() {
        return profile;
    }
    public void setProfile(FirebaseUser p) {
        profile = p;
        onPropertyChanged("profile", p);
    }
}
