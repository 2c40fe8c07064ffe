/*
 * Reads and writes string, int and boolean values in the SDK's private preferences file through
 * one lazily made shared instance. Each call fetches the file again from the application that
 * AppInitializer holds, so that application must be set before the store is used. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background.
 */
package com.dradavik.gamesdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradavik.gamesdk.core.AppInitializer;

/**
 * The SDK's SharedPreferences.
 */
public class PrefsStore {
    /**
     * volatile together with the double check in getInstance makes concurrent first calls end up
     * with a single instance.
     */
    private volatile static PrefsStore instance;

    private SharedPreferences prefs() {
        return AppInitializer.getInstance().getApplication()
                .getSharedPreferences("caveman_game_sdk", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply returns without waiting for the disk; a read right after it already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
