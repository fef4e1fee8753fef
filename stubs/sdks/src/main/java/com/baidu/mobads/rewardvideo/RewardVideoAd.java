// Stand-in for the old BD ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills,
// and slot "9"'s video fails to download.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }

    private final String posId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.posId = posId;
        this.listener = listener;
    }

    public void load() {
        // Answers from posId alone, without the real SDK's network fetch.
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("0".equals(posId)) {
                listener.onAdFailed("no fill");
            } else if ("9".equals(posId)) {
                listener.onVideoDownloadFailed();
            } else {
                ready = true;
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Plays the ad through as a viewer who watches to the end and taps it once.
     */
    public void show() {
        // Callbacks fire synchronously, unlike the real player screen.
        ready = false;
        listener.onAdShow();
        listener.onAdClick();
        listener.playCompletion();
        listener.onAdClose(1f);
    }
}
