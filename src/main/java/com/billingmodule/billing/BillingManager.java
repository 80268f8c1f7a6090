/*
 * Wraps a BillingClient for one activity, with this object as the client's purchase listener. The
 * constructor builds the client and starts its connection at once, and only logs the setup and
 * disconnect results. initiatePurchaseFlow builds flow params from a SKU id and billing type and
 * launches them on the held activity. The purchase outcome arrives through onPurchasesUpdated,
 * which only logs it, so callers learn of purchases only through the log under the BillingManager
 * tag.
 */
package com.billingmodule.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Owns the Play billing client of the activity and launches its purchase flows.
 */
public class BillingManager implements PurchasesUpdatedListener {
	private static final String TAG = "BillingManager";

	private final Activity mActivity;
	private final BillingClient mBillingClient;

	public BillingManager(Activity activity) {
		mActivity = activity;
		// setListener(this) makes every purchase result come back to onPurchasesUpdated below.
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int billingResponseCode) {
				log("onBillingSetupFinished = " + billingResponseCode);
			}

			@Override
			public void onBillingServiceDisconnected() {
				log("onBillingServiceDisconnected");
			}
		});
	}

	public BillingClient getBillingClient() {
		return mBillingClient;
	}

	public void initiatePurchaseFlow(String skuId, String billingType) {
		BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
		// The logged number is the code launchBillingFlow returns, not the purchase outcome, which
		// reaches onPurchasesUpdated separately.
		log("launchBillingFlow " + skuId + " " + billingType + " = " + mBillingClient.launchBillingFlow(mActivity, params));
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		log("onPurchasesUpdated = " + responseCode + " purchases : " + purchases);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
