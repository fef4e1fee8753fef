// Stand-in for the GDT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    /**
     * How many pretend downloads a tap has started.
     */
    public static int downloads;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;
    private DownloadConfirmListener downloadConfirmListener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        // Drops appId and volumeOn, which the real SDK uses.
        this(context, posId, listener, volumeOn);
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("0".equals(posId)) {
                listener.onError(new AdError(5004, "no ad"));
            } else {
                // A fixed 30-minute lifetime; the real SDK takes the expiry from the loaded ad.
                expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                listener.onADLoad();
            }
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * Plays the ad through as a viewer who watches to the end and taps it once; the tap starts a
     * pretend download, after the download-confirm listener agrees when there is one.
     */
    public void showAD() {
        // Fires every callback within this call; the real SDK reports them as its video page
        // plays.
        shown = true;
        listener.onADExpose();
        listener.onADClick();
        if (downloadConfirmListener == null) {
            download();
        } else {
            downloadConfirmListener.onDownloadConfirm(context instanceof Activity ? (Activity) context : null,
                    "app of slot " + posId, new DownloadConfirmCallBack() {
                        @Override
                        public void onConfirm() {
                            download();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }

    private void download() {
        downloads++;
        System.out.println("GDT stand-in: download started for slot " + posId);
    }
}
