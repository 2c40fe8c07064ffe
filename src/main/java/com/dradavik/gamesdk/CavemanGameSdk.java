package com.dradavik.gamesdk;

/**
 * The SDK entry point the game holds: one shared proxy.
 */
public class CavemanGameSdk extends CavemanGameSdkProxy {
    private volatile static CavemanGameSdk instance;

    public static CavemanGameSdk getInstance() {
        if (instance == null) {
            synchronized (CavemanGameSdk.class) {
                if (instance == null) {
                    instance = new CavemanGameSdk();
                }
            }
        }
        return instance;
    }
}
