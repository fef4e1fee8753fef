// Stand-in for the KS ad SDK (see the README): only what RewardVideoLoader calls; every slot but 0 fills.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    public boolean isAdEnable() {
        // Always true, unlike the real ad.
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the ad through as a viewer who watches to the end and taps it once.
     */
    public void showRewardVideoAd(Activity activity, Object videoPlayConfig) {
        // Fires every callback within this call; the real SDK calls later.
        listener.onVideoPlayStart();
        listener.onAdClicked();
        listener.onVideoPlayEnd();
        listener.onRewardVerify();
        listener.onPageDismiss();
    }
}
