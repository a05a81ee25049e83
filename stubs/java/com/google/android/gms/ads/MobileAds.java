// Stand-in for the ad SDK (Google Mobile Ads): only the members this app calls; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
