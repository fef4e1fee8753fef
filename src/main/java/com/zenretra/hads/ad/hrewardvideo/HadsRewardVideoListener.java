/*
 * The events are delivered on the main thread: onLoaded and onError come from the ad's load, and
 * the rest come from the screen.
 */
package com.zenretra.hads.ad.hrewardvideo;

/**
 * Events of one hads reward video, from its load to its screen.
 */
public interface HadsRewardVideoListener {
    void onLoaded();

    void onError(String message);

    /**
     * @param status 0 when the video starts playing
     */
    void onShow(int status);

    void onPlayError(String message);

    void onComplete();

    void onClose();

    void onClick();
}
