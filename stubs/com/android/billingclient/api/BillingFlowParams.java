// Stand-in for Play billing's purchase request, library 1.x (not rebuilt here).
package com.android.billingclient.api;

public class BillingFlowParams {
	public static final class Builder {
		/**
		 * Drops the SKU; the real builder keeps it.
		 */
		public Builder setSku(String sku) {
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}
}
