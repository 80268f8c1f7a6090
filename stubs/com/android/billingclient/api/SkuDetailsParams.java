// Stand-in for Play billing's SKU query, library 1.x (not rebuilt here).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
	public static final class Builder {
		/**
		 * Ignores the SKU list, unlike the real builder.
		 */
		public Builder setSkusList(List<String> skusList) {
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams();
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}
}
