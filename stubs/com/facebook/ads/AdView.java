/*
 * Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: only
 * the members the app calls. No ad ever loads: native loads end in onError with a no-fill error,
 * and interstitials and banners stay empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: it is a plain view that never fills. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
