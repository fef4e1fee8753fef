// Stand-in for the TT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        // Answers without network, cached right after load, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("0".equals(slot.codeId)) {
                listener.onError(20001, "no ad");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }
}
