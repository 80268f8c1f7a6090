// Stand-in for Play billing's purchase, library 1.x (not rebuilt here): the stand-in store makes
// none, and the project calls none of its members.
package com.android.billingclient.api;

public class Purchase {
}
