/*
 * Keeps a process-wide set of keys marked as running; a key counts as running from setRunning(key,
 * true) until setRunning(key, false).
 */
package com.dradavik.gamesdk.tools;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which SDK screens are up (SDK_LOGIN, SDK_PAY, USER_CENTER, BIND_ACCOUNT).
 */
public class FlagChecker {
    /**
     * A synchronized set, so marks from different threads don't corrupt it; marking a key twice
     * still leaves one entry, and one unmark clears it.
     */
    private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isRunning(String key) {
        return RUNNING.contains(key);
    }

    public static void setRunning(String key, boolean running) {
        if (running) {
            RUNNING.add(key);
        } else {
            RUNNING.remove(key);
        }
    }
}
