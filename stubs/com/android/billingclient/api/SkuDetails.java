// Stand-in for Play billing's SKU details, library 1.x (not rebuilt here): the stand-in store
// lists no SKU, so none is made.
package com.android.billingclient.api;

public class SkuDetails {
	private String mTitle;

	/**
	 * Always null here; the library returns the title.
	 */
	public String getTitle() {
		return mTitle;
	}
}
