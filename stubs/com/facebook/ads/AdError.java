/*
 * Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: only
 * the members the app calls. No ad ever loads: native loads end in onError with a no-fill error,
 * and interstitials and banners stay empty.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    /**
     * Drops both arguments, unlike the SDK's AdError, which returns them from getErrorCode and
     * getErrorMessage.
     */
    public AdError(int errorCode, String errorMessage) {
    }
}
