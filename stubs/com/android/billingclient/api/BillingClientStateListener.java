// Stand-in for Play billing's setup listener, library 1.x (not rebuilt here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(int billingResponseCode);

	void onBillingServiceDisconnected();
}
