/*
 * Carries one purchase to verify: its token, game order and package name, fixed at construction,
 * plus a countdown of replenish attempts that starts at 3 and can be stepped down from several
 * threads.
 */
package com.dradavik.gamesdk.pojo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A purchase to verify with the server, with the replenish attempts it has left.
 */
public class CavemanGameOrderRequestPojo {
    private final String googleToken;
    private final String gameOrder;
    private final String packageName;
    /**
     * An AtomicInteger so concurrent replenish attempts each take a distinct count without a lock.
     */
    private final AtomicInteger retries = new AtomicInteger(3);

    public CavemanGameOrderRequestPojo(String googleToken, String gameOrder, String packageName) {
        this.googleToken = googleToken;
        this.gameOrder = gameOrder;
        this.packageName = packageName;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public String getGameOrder() {
        return gameOrder;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the attempts left after this one, so successive calls give 2, 1, 0 and then go
     * negative.
     */
    public int decrementAndGet() {
        return retries.decrementAndGet();
    }
}
