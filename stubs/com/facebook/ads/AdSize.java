/*
 * Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: only
 * the members the app calls. No ad ever loads: native loads end in onError with a no-fill error,
 * and interstitials and banners stay empty.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    /**
     * Drops both dimensions, unlike the SDK's AdSize, which keeps them for getWidth and getHeight.
     */
    public AdSize(int width, int height) {
    }
}
