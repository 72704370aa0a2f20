/* Stand-in for Google Mobile Ads (see AdLoader): told when a load brought no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
