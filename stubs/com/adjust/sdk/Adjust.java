// Stand-in for the Adjust attribution SDK: once started with an app token it records tracked events
// in TRACKED (instead of sending them); it answers the advertising id.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustEvent> TRACKED = new CopyOnWriteArrayList<>();
    private static final String AD_ID = UUID.randomUUID().toString();
    private static volatile boolean started;

    public static void onCreate(Context context, String appToken) {
        started = appToken != null && !appToken.isEmpty();
        Log.i("Adjust", started ? "started" : "no app token, not started");
    }

    public static void trackEvent(AdjustEvent event) {
        if (started) {
            TRACKED.add(event);
        }
        Log.i("Adjust", (started ? "event " : "not started, dropped ") + event.getToken());
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGoogleAdIdRead(AD_ID);
            }
        });
    }
}
