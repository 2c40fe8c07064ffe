// Stand-in for the ironSource mediation SDK: keeps its setup; a shown rewarded video "plays"
// (opened, rewarded, closed) on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * Only stores its setup: init records the key without starting any ad network, unlike ironSource,
 * and a shown video fires opened, rewarded and closed at once, with no ad loaded.
 */
public class IronSource {
    private static final Map<String, String> metaData = new TreeMap<>();
    private static String userId, appKey;
    private static boolean trackNetwork, resumed;
    private static RewardedVideoListener listener;

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetwork = track;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void setRewardedVideoListener(RewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static String describe() {
        return "appKey=" + appKey + " userId=" + userId + " metaData=" + metaData
                + " trackNetwork=" + trackNetwork + " resumed=" + resumed;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener target = listener;
        if (appKey == null || target == null) {
            Log.w("IronSource", "no video: " + describe());
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onRewardedVideoAdOpened();
                target.onRewardedVideoAdRewarded(placementName);
                target.onRewardedVideoAdClosed();
            }
        });
    }
}
