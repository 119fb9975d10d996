/*
 * Starts the Audience Network ads SDK, passing the application context rather than the caller's
 * own context.
 */
package com.welbevik.alldocumentviewermanager;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the ad SDK before the first ad of a screen is requested.
 */
final class AdsHelper {
    private AdsHelper() {
    }

    static void init(Context context) {
        AudienceNetworkAds.initialize(context.getApplicationContext());
    }
}
