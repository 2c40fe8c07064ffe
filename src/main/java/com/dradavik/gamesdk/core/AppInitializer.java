/*
 * Keeps the Application handed in by the host and, in the same call, fills ConfigStore's identity
 * fields from the package manager, the caveman_app_id and caveman_game_id string resources, and
 * android.os.Build. The singleton uses double-checked locking on a volatile field, so concurrent
 * first calls still get one instance.
 */
package com.dradavik.gamesdk.core;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dradavik.gamesdk.tools.StringResources;

/**
 * Keeps the Application and fills ConfigStore with what the app and the device tell.
 */
public class AppInitializer {
    private Application application;
    private volatile static AppInitializer instance;

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void injectApplication(Application application) {
        this.application = application;
        ConfigStore store = ConfigStore.getInstance();
        store.packageName = application.getPackageName();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(store.packageName, 0);
            store.versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            store.versionCode = "0";
        }
        store.appId = StringResources.getString("caveman_app_id");
        store.gameId = StringResources.getString("caveman_game_id");
        store.os = "android";
        store.osVersion = Build.VERSION.RELEASE;
        store.deviceName = Build.MANUFACTURER;
        store.deviceVersion = Build.MODEL;
    }

    public Application getApplication() {
        return application;
    }
}
