/*
 * Gates calls into the IronSource mediation SDK behind one lazily created instance and a flag that
 * init sets. init pushes ad-network metadata and the user id read from UserManager, requires a
 * non-empty app key from string resources, and only then starts the SDK and network-state
 * tracking. After that, pause, resume, show and validate calls reach the SDK.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.StringResources;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

/**
 * Singleton wrapper. Until init has run, every other method but setRewardedVideoListener does
 * nothing or only logs a warning, so lifecycle hooks can be called safely before setup.
 */
public class IronSourceManager {

    /**
     * Set only by init and never cleared, so after the first init the manager stays enabled for
     * the life of the process.
     */
    private boolean initialized = false;
    /**
     * Volatile so the unlocked first check in getInstance cannot see a half-built instance.
     */
    private volatile static IronSourceManager instance;

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    public void onPause(Activity activity) {
        if (initialized) {
            IronSource.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (initialized) {
            IronSource.onResume(activity);
        }
    }

    public void validateIntegration(Activity activity) {
        if (initialized) {
            IntegrationHelper.validateIntegration(activity);
        } else {
            Logger.warn("IronSource disable");
        }
    }

    public void showRewardedVideo() {
        if (initialized) {
            IronSource.showRewardedVideo();
        } else {
            Logger.warn("IronSource disable");
        }
    }

    public void showRewardedVideoWithPlacement(String placementName) {
        if (initialized) {
            IronSource.showRewardedVideo(placementName);
        } else {
            Logger.warn("IronSource disable");
        }
    }

    public void init(Activity activity) {
        IronSource.setMetaData("Facebook_IS_CacheFlag","IMAGE");
        IronSource.setMetaData("AdMob_TFCD", "true");
        IronSource.setMetaData("AdMob_TFUA", "true");
        // The stored user id is read once here, so an id set after init is not passed on; an empty
        // stored id is passed as it is.
        IronSource.setUserId(UserManager.getInstance().getUserId());
        String appKey = StringResources.getString("iron_source_app_key");
        // The throw comes after the metadata and user id above were already sent, but before the
        // flag is set, so a missing key leaves every gated call inactive.
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("iron_source_app_key is null");
        }
        // The flag is raised before IronSource.init runs, not after it returns.
        initialized = true;
        IronSource.init(activity, appKey);
        IronSource.shouldTrackNetworkState(activity, true);
    }


    public void setRewardedVideoListener(AbsRewardedVideoListener rewardedVideoListener) {
        IronSource.setRewardedVideoListener(rewardedVideoListener);
    }
}
