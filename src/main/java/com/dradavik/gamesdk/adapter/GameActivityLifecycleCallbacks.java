/*
 * Static hooks the host activity calls from its own lifecycle methods: resume and pause pass the
 * activity on to IronSourceManager, while stop only logs the activity's class name.
 */
package com.dradavik.gamesdk.adapter;

import android.app.Activity;

import com.dradavik.gamesdk.manager.IronSourceManager;
import com.dradavik.gamesdk.tools.Logger;

/**
 * The host activity's lifecycle, forwarded to the ad SDK.
 */
public class GameActivityLifecycleCallbacks {

    public static void onActivityResumed(Activity activity) {
        IronSourceManager.getInstance().onResume(activity);
    }

    public static void onActivityPaused(Activity activity) {
        IronSourceManager.getInstance().onPause(activity);
    }

    public static void onActivityStopped(Activity activity) {
        Logger.debug("onActivityStopped " + activity.getLocalClassName());
    }
}
