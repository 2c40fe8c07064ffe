/*
 * Initializes the SDK. init checks the stored app id, marks SdkConfig.initialized and reports
 * success to the game right away. It then waits for the device's Google ad ID or a two-second
 * timeout, whichever comes first, before doInit records device data and starts the config,
 * time-zone and analytics setup. A repeat init call after success only reports success again.
 * Network line probing starts right after the config check.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.OnDeviceIdsRead;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.SimpleCallback;
import com.dradavik.gamesdk.manager.AnalyticsTracker;
import com.dradavik.gamesdk.manager.LevelReporter;
import com.dradavik.gamesdk.manager.NetAnalysisManager;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.TimeZoneItem;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.gamesdk.tools.DeviceUtils;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.StringResources;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkInitializer {

    private Activity activity;
    private SdkCallbackListener<String> callback;
    /**
     * True until doInit has run; doInit sets it to false.
     */
    private volatile boolean initPending = true;
    /**
     * Counts config retries across all fetchSdkConfig calls; it is created lazily on the first
     * fetch.
     */
    private AtomicInteger retryCount;

    private void checkConfigAndInit() {
        String appId = ConfigStore.getInstance().appId;
        // Without an app id, init fails with code 1 and no device setup runs. initialized stays
        // false, so a later init can try again.
        if (TextUtils.isEmpty(appId)) {
            callback.callback(1, StringResources.getString("caveman_platform_config_error"));
            return;
        }
        SdkConfig.initialized = true;
        // Success is reported before device ids are read, so the game may continue while doInit is
        // still pending.
        callback.callback(0, "init success!");
        //检测gaid不为空
        LevelReporter.readDeviceIds(activity.getApplication(),
                new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String googleAdId) {
                        Logger.info("googleAdId--->" + googleAdId);
                        if (!TextUtils.isEmpty(googleAdId)) {
                            ConfigStore.getInstance().googleAdId = googleAdId;
                        }
                        doInit();
                    }
                });
        // Fallback so setup still happens if the ad ID callback is slow or never arrives;
        // whichever trigger runs second finds initPending false and returns. new Handler() binds
        // to the calling thread's Looper, so init must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug("after 2000");
                doInit();
            }
        }, 2000);
    }

    private void doInit() {
        if (!initPending) {
            Logger.debug("初始化已经完成");
            return;
        }
        Logger.debug("开始初始化操作");
        // Cleared before the work starts so the other trigger returns early.
        initPending = false;
        ConfigStore store = ConfigStore.getInstance();
        store.setDeviceId(DeviceUtils.getDeviceId());
        store.deviceInfo = DeviceUtils.getDeviceInfo(activity);
        fetchSdkConfig();
        fetchTimeZone();
        initAnalytics(activity);
    }

    /**
     * 获取系统时区信息
     */
    private void fetchTimeZone() {
        HttpClient.post(ApiEndpoints.TIME_ZONE, null, new
                SimpleCallback<TimeZoneItem>() {
                    @Override
                    public void onSuccess(ApiResponse<TimeZoneItem> response) {
                        // An ext value of "1" triggers a time-zone analytics event; the key is
                        // stored either way.
                        if ("1".equals(response.getData().getExt())) {
                            LevelReporter.trackTimeZoneEvent();
                        }
                        //记录此刻用户的时区信息
                        ConfigStore.getInstance().setTimeZoneKey(response.getData().getKey());
                    }
                });
    }

    /**
     * 初始化CavemanGameSdk
     */
    public void init(Activity activity, SdkCallbackListener<String> callback) {
        // Already-initialized calls touch nothing on this instance and only report success.
        if (SdkConfig.initialized) {
            callback.callback(0, "init success!");
            return;
        }
        this.activity = activity;
        this.callback = callback;
        LevelReporter.init(activity.getApplication());
        checkConfigAndInit();//检查各项配置参数,并初始化发送用户设备信息
        NetAnalysisManager.getInstance().startAnalysis(activity);//开启网络线路探测
    }

    private void initAnalytics(Activity context) {
        AnalyticsTracker.getInstance().init(context);
    }

    public void fetchSdkConfig() {
        if (retryCount == null) {
            retryCount = new AtomicInteger(0);
        }
        HttpClient.post(ApiEndpoints.SDK_CONFIG, null, new
                SimpleCallback<CavemanGameSdkConfigPojo>() {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameSdkConfigPojo> response) {
                        ConfigStore.getInstance().setSdkConfig(response.getData());
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        // Each error retries while the counter is below five. The counter
                        // increases after the next request is posted and is never reset, so the
                        // limit covers this object's lifetime.
                        if (retryCount.get() < 5) {
                            fetchSdkConfig();
                            retryCount.incrementAndGet();
                        }
                    }
                });
    }
}
