/*
 * Gathers device facts for requests: an id made once per install and kept in PrefsStore, a JSON
 * summary of the hardware, system, screen and language, and the app's package name.
 */
package com.dradavik.gamesdk.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceUtils {

    /**
     * An id made once per install and kept in the SDK's preferences.
     */
    public static String getDeviceId() {
        PrefsStore prefs = PrefsStore.getInstance();
        String id = prefs.getString("SP_DEVICE_ID", "");
        // An empty stored value counts as absent, so the first call makes a random UUID and saves
        // it and later calls read the same id back.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.putString("SP_DEVICE_ID", id);
        }
        return id;
    }

    /**
     * The device as JSON: maker, model, system, screen and language.
     */
    public static String getDeviceInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // LinkedHashMap keeps insertion order, so the JSON fields come out in the order they are
        // put here.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // Width then height in pixels, as in "1080x2340".
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        // A BCP 47 tag of the default locale, such as "en-US".
        info.put("language", Locale.getDefault().toLanguageTag());
        return JsonUtils.toJson(info);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
