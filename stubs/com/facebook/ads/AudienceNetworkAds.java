/*
 * Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: only
 * the members the app calls. No ad ever loads: native loads end in onError with a no-fill error,
 * and interstitials and banners stay empty.
 */
package com.facebook.ads;

import android.content.Context;

/** Starting the SDK changes nothing here: no ad can load either way. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
