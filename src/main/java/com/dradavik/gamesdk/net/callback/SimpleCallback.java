package com.dradavik.gamesdk.net.callback;

import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.tools.Logger;

/**
 * Hears a request's answer on the main thread.
 */
public abstract class SimpleCallback<T> {

    public abstract void onSuccess(ApiResponse<T> response);

    public void onError(Exception e) {
        Logger.error("request failed: " + e.getMessage());
    }

    /**
     * Runs when the answer is in, before onSuccess or onError.
     */
    public void onFinish() {
    }
}
