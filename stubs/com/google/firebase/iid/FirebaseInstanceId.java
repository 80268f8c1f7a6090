// Stand-in for Firebase instance id (not rebuilt here): a random id and token, made once per
// process, in place of the ones Firebase's servers issue.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static FirebaseInstanceId sInstance;
	private final String mId = UUID.randomUUID().toString();
	private final String mToken = mId + ":" + UUID.randomUUID();

	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseInstanceId();
		}
		return sInstance;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Never null, unlike the library's before its token arrives.
	 */
	public String getToken() {
		return mToken;
	}
}
