/*
 * Posts the device details and advertising id to the activate endpoint, and records success in a
 * stored flag so later calls to init return at once. A failed or unanswered post leaves the flag
 * unset, so the next init posts again.
 */
package com.dradavik.gamesdk.manager;

import android.content.Context;

import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.SimpleCallback;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.PrefsStore;

import java.util.HashMap;

/**
 * Sends the device info to the server once per install.
 */
public class AnalyticsTracker {

    /**
     * Preference key of the flag, which only the success callback below sets.
     */
    private static final String KEY_ACTIVATED = "SDK_ACTIVATED";
    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * The context argument is not read. Whatever ConfigStore holds at this moment is what gets
     * sent.
     */
    public void init(Context context) {
        if (PrefsStore.getInstance().getBoolean(KEY_ACTIVATED, false)) {
            Logger.debug("device already activated");
            return;
        }
        ConfigStore store = ConfigStore.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("device_info", store.deviceInfo);
        params.put("adid", store.googleAdId);
        HttpClient.post(ApiEndpoints.ACTIVATE, params, new SimpleCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                PrefsStore.getInstance().putBoolean(KEY_ACTIVATED, true);
            }
        });
    }
}
