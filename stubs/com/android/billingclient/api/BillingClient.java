// Stand-in for Play billing's client, library 1.x (not rebuilt here). It answers unpaid: the
// connection sets up, the store sells nothing and every purchase ends as an unavailable item.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient {
	public @interface SkuType {
		String INAPP = "inapp";
	}

	public @interface BillingResponse {
		int OK = 0;
		int ITEM_UNAVAILABLE = 4;
	}

	public static final class Builder {
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	private final PurchasesUpdatedListener mListener;
	private boolean mReady;

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/**
	 * Reports OK synchronously, unlike the Play library, which connects asynchronously.
	 */
	public void startConnection(BillingClientStateListener listener) {
		mReady = true;
		listener.onBillingSetupFinished(BillingResponse.OK);
	}

	public boolean isReady() {
		return mReady;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
	}

	/**
	 * Ends every purchase at once as ITEM_UNAVAILABLE; the Play library first shows the purchase
	 * screen.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		mListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
		return BillingResponse.OK;
	}
}
