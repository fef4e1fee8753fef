// Stand-in for the KS ad SDK (see the README): only what RewardVideoLoader calls; every slot but 0 fills.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRequestResult(int resultType);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only posId 0 fails here; the real SDK asks its server.
            if (scene.posId == 0) {
                listener.onError(40003, "no ad");
            } else {
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
            }
        });
    }
}
