// Stand-in for Google Sign-In (not rebuilt here). The sign-in screen is the host's: it answers the
// sign-in intent with the account as the String extras "id", "displayName" and "email".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null) {
			// A plain Exception here; the library fails with an ApiException.
			return new Task<GoogleSignInAccount>(null, new Exception("no account in the sign-in result"));
		}
		return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra("id"),
				data.getStringExtra("displayName"), data.getStringExtra("email")), null);
	}
}
