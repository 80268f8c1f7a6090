// Stand-in for Google Play services' task (not rebuilt here): a task that is already complete,
// with its result or its exception.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
	private final TResult mResult;
	private final Exception mException;

	public Task(TResult result, Exception exception) {
		mResult = result;
		mException = exception;
	}

	public boolean isSuccessful() {
		return mException == null;
	}

	public TResult getResult() {
		return mResult;
	}

	public Exception getException() {
		return mException;
	}

	/**
	 * Calls back at once, on the caller's thread, ignoring the activity.
	 */
	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
