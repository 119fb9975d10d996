/*
 * Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: only
 * the members the app calls. No ad ever loads: native loads end in onError with a no-fill error,
 * and interstitials and banners stay empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner: a container that never fills, so it measures 0 high and takes no room. */
public class AdView extends FrameLayout {
    /**
     * Ignores the placement id and size, which the SDK's AdView uses to request a banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
