/*
 * One shared instance, created with double-checked locking, that other classes read and write:
 * public fields for app and device identity, and accessors for the device id, time zone key,
 * server SDK config and bind info. AppInitializer fills most of the public fields, but googleAdId,
 * deviceInfo and locale are set elsewhere.
 */
package com.dradavik.gamesdk.core;

import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;

import java.util.Locale;

/**
 * What the SDK knows about the app, the device and the server's answers.
 */
public class ConfigStore {
    public String appId;
    public String gameId;
    public String versionCode;
    public String os;
    public String osVersion;
    public String deviceName;
    public String deviceVersion;
    public String packageName;
    public String googleAdId;
    public String deviceInfo;
    public Locale locale;
    private String deviceId;
    private String timeZoneKey;
    /**
     * Starts as an empty config, and setSdkConfig ignores null, so getSdkConfig never returns null
     * and callers such as UserCenterDialog can chain getters on it.
     */
    private CavemanGameSdkConfigPojo sdkConfig = new CavemanGameSdkConfigPojo();
    /**
     * Null until fetched or bound; SignInDialog treats null as not cached and asks the server.
     */
    private BindUserInfo bindUserInfo;
    private volatile static ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUniqueId() {
        return deviceId;
    }

    /**
     * The current zone is the time zone the server gave or the user switched to.
     */
    public void setTimeZoneKey(String key) {
        timeZoneKey = key;
    }

    public String getCurrentZoneKey() {
        return timeZoneKey;
    }

    public void setSdkConfig(CavemanGameSdkConfigPojo config) {
        if (config != null) {
            sdkConfig = config;
        }
    }

    public CavemanGameSdkConfigPojo getSdkConfig() {
        return sdkConfig;
    }

    public void setBindUserInfo(BindUserInfo info) {
        bindUserInfo = info;
    }

    public BindUserInfo getBindUserInfo() {
        return bindUserInfo;
    }
}
