// Stand-in for Google Sign-In's account (not rebuilt here). Its id token is the account's claims
// as unsigned JSON (sub, name, email), which the Firebase Auth stand-in reads back.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
	private final String mId;
	private final String mDisplayName;
	private final String mEmail;

	GoogleSignInAccount(String id, String displayName, String email) {
		mId = id;
		mDisplayName = displayName;
		mEmail = email;
	}

	public String getIdToken() {
		try {
			return new JSONObject().put("sub", mId).putOpt("name", mDisplayName).putOpt("email", mEmail).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
