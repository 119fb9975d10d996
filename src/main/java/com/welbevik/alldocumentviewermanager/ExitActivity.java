/*
 * Shows an exit confirmation screen while a native ad loads in the background. onCreate shows a
 * spinner and calls loadNativeAd, whose listener hides the spinner on error or on load. On load,
 * bindNativeAd inflates the ad layout into the container and registers it for clicks. The nativeAd
 * field is shared by the listener and onDestroy, which releases it; the yes and no buttons choose
 * between closing the app's screens and returning.
 */
package com.welbevik.alldocumentviewermanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends AppCompatActivity {
    TextView noButton, yesButton;
    private LinearLayout adView;
    private NativeAd nativeAd;
    private NativeAdLayout adContainer;
    private ProgressBar progressBar;

    private void bindNativeAd(NativeAd nativeAd, Activity activity) {

        // Detaches any views an earlier bind registered for this ad, so registerViewForInteraction
        // below starts fresh.
        nativeAd.unregisterView();

        adContainer = activity.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly on the next line.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_layout_1, adContainer, false);
        adContainer.addView(adView);

        LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adContainer);
        // Cleared before adding so repeated binds leave a single AdOptionsView in the ad choices
        // slot.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are passed as clickable; the media and icon
        // views are handed to the ad separately below.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    public void loadNativeAd(final Activity activity) {
        // Replaces the field on each call; the listener reads the field when it fires, not the
        // instance created here.
        nativeAd = new NativeAd(activity, activity.getString(R.string.native_id));

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure nothing is bound, so the ad container stays empty and only the
                // spinner is hidden.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for an ad that is no longer the current field value, for
                // example an earlier load superseded by a second loadNativeAd call, or when the
                // field is null.
                if (nativeAd == null || nativeAd != ad) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                progressBar.setVisibility(View.GONE);
                bindNativeAd(nativeAd,activity);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        AdsHelper.init(ExitActivity.this);
        // The spinner must be assigned before loadNativeAd, since both the error and loaded
        // callbacks hide it.
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        loadNativeAd(this);

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes this activity and every activity below it in the current task that
                // shares its affinity, closing the app's screens.
                finishAffinity();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes only this screen, returning to whatever activity started it.
                finish();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressBar.setVisibility(View.GONE);
        // Releases the ad, its listener and the views it was registered with.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Back is consumed, so the user must pick yes or no.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
