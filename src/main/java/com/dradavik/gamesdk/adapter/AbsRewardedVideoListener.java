package com.dradavik.gamesdk.adapter;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The game's rewarded video listener; only the reward must be handled.
 */
public abstract class AbsRewardedVideoListener implements RewardedVideoListener {

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }
}
