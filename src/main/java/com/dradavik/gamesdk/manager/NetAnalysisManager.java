/*
 * Decides once, from a string resource, whether network analysis runs at all. When it is enabled,
 * startAnalysis initialises AnalysisUploader, hands it the configured IP list and a map of device
 * fields taken from ConfigStore, and then starts it. The order init, then data, then start is kept
 * in that one method.
 */
package com.dradavik.gamesdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dradavik.gamesdk.analysis.AnalysisUploader;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.tools.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetAnalysisManager {

    private boolean enabled = false;
    private volatile static NetAnalysisManager instance;

    public static NetAnalysisManager getInstance() {
        if (instance == null) {
            synchronized (NetAnalysisManager.class) {
                if (instance == null) {
                    instance = new NetAnalysisManager();
                    // The config is read only when the instance is first created, so later changes
                    // to the resource have no effect.
                    instance.loadConfig();
                }
            }
        }
        return instance;
    }

    private void loadConfig() {
        String enabledStr = StringResources.getString("enable_net_analysis");
        // Only the exact string "true" enables analysis; "TRUE" or " true" leave it off.
        if (!TextUtils.isEmpty(enabledStr) && enabledStr.equals("true")) {
            this.enabled = true;
        }
    }

    private void uploadAnalysisIps() {
        String[] ips = StringResources.getStringArray("analysis_ips");
        // A missing or empty array skips addIps entirely rather than passing an empty list.
        if (ips != null && ips.length != 0) {
            List<String> list = new ArrayList<>();
            for (String ip : ips) {
                list.add(ip);
            }
            AnalysisUploader.addIps(list);
        }
    }

    private void uploadDeviceInfo() {
        ConfigStore configStore = ConfigStore.getInstance();
        // Values are copied from ConfigStore as they are, and HashMap accepts null values, so an
        // unset field goes in as null.
        Map<String, String> info = new HashMap<>(25);
        info.put("game_id", configStore.gameId);
        info.put("version_code", configStore.versionCode);
        info.put("os", configStore.os);
        info.put("os_version", configStore.osVersion);
        info.put("adid", configStore.googleAdId);
        info.put("unique_id", configStore.getUniqueId());
        info.put("device_version", configStore.deviceVersion);
        info.put("device_name", configStore.deviceName);
        AnalysisUploader.addDeviceInfo(info);
    }

    public void startAnalysis(Context context) {
        if (this.enabled) {
            Log.d("***ExampleStudio***", "NetAnalysisManager start analysis ");
            AnalysisUploader.init(context);
            uploadAnalysisIps();
            uploadDeviceInfo();
            // Start comes last so the uploader already holds the IPs and device info when it
            // begins.
            AnalysisUploader.start();
        } else {
            Log.d("***ExampleStudio***", "NetAnalysisManager not analysis ");
        }
    }
}
