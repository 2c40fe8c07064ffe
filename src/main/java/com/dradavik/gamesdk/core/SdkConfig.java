/*
 * Four static volatile booleans, false by default, that any thread can read and set without
 * further locking.
 */
package com.dradavik.gamesdk.core;

/**
 * Process-wide SDK state flags.
 */
public class SdkConfig {
    public static volatile boolean initialized;
    public static volatile boolean loggedIn;
    public static volatile boolean languageChanged;
    public static volatile boolean useTestServer;
}
