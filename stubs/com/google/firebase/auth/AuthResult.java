// Stand-in for Firebase Auth's sign-in result (not rebuilt here).
package com.google.firebase.auth;

public interface AuthResult {
	FirebaseUser getUser();
}
