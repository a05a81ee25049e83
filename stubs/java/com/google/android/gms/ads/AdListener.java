// Stand-in for the ad SDK (Google Mobile Ads): only the members this app calls; no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
