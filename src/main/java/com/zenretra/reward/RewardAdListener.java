/*
 * Declares the events the host app receives for one rewarded video, from the load outcome through
 * play, tap, reward and close.
 */
package com.zenretra.reward;

/**
 * The host app's callbacks for one rewarded video, handed in to RewardVideoLoader.
 */
public interface RewardAdListener {
    void onLoaded();

    void onFailed(String message);

    void onShow();

    void onClick();

    void onReward();

    void onComplete();

    void onClose();

    void onPlayError(String message);
}
