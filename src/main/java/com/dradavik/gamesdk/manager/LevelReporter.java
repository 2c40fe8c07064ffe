/*
 * Sends named events to Adjust. init starts it with the app token from string resources, and each
 * public method maps one game moment to a fixed event token. The two revenue methods also attach
 * an amount and an order id. The class keeps no state of its own; device ids are read through
 * Adjust as well.
 */
package com.dradavik.gamesdk.manager;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeviceIdsRead;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.StringResources;

/**
 * Game and account events for the Adjust attribution, each with its own event token.
 */
public class LevelReporter {

    public static void init(Application application) {
        Adjust.onCreate(application, StringResources.getString("adjust_app_token"));
    }

    public static void readDeviceIds(Context context, OnDeviceIdsRead listener) {
        Adjust.getGoogleAdId(context, listener);
    }

    public static void onNewPlayer() {
        track("new_player");
    }

    public static void onLevel1() {
        track("level_1");
    }

    public static void onLevel2() {
        track("level_2");
    }

    public static void onLevel3() {
        track("level_3");
    }

    public static void onLevel4() {
        track("level_4");
    }

    public static void onLevel5() {
        track("level_5");
    }

    public static void onLevel6() {
        track("level_6");
    }

    public static void onLevel7() {
        track("level_7");
    }

    public static void onLevel8() {
        track("level_8");
    }

    public static void trackLogin() {
        track("login");
    }

    /**
     * The type number becomes part of the token, so 2 sends "registration_2".
     */
    public static void trackRegistration(int regType) {
        track("registration_" + regType);
    }

    public static void trackTimeZoneEvent() {
        track("time_zone");
    }

    public static void trackPurchase(String money, String orderSn) {
        trackRevenue("purchase", money, orderSn);
    }

    public static void reportPayment(String money, String orderSn) {
        trackRevenue("payment", money, orderSn);
    }

    private static void track(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    /**
     * money is parsed as a double, so "4.99" gives a revenue of 4.99. A null or unparsable value
     * such as "4,99" is only logged, and the event still goes out with just the order id.
     */
    private static void trackRevenue(String token, String money, String orderSn) {
        AdjustEvent event = new AdjustEvent(token);
        try {
            event.setRevenue(Double.parseDouble(money));
        } catch (RuntimeException e) {
            Logger.warn("bad money: " + money);
        }
        event.setOrderId(orderSn);
        Adjust.trackEvent(event);
    }
}
