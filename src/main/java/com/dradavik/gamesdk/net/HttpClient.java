/*
 * Runs each POST on a cached thread pool and posts the outcome to the main looper, so callers
 * never block and callbacks run on the UI thread. Params are signed before leaving the caller's
 * thread. The answer's data type comes from the callback's own generic superclass. Each answer
 * calls onFinish first, then onError for no response or a non-200 code, and otherwise onSuccess.
 */
package com.dradavik.gamesdk.net;

import android.os.Handler;
import android.os.Looper;

import com.dradavik.gamesdk.net.callback.SimpleCallback;
import com.dradavik.gamesdk.net.http.ApiClient;
import com.dradavik.gamesdk.tools.SignUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Signs and posts in the background; the callback hears on the main thread.
 */
public class HttpClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The callback's class must directly extend a generic callback with a concrete type argument,
     * as an anonymous new SimpleCallback<String>() does. A raw parent fails the cast with
     * ClassCastException.
     */
    public static <T> void post(final String path, Map<String, String> params, final SimpleCallback<T> callback) {
        // When params is given, that same map object is what SignUtils.sign receives and what the
        // request sends. A null params becomes a new empty map that is signed instead.
        final Map<String, String> signed = params == null ? new HashMap<String, String>() : params;
        SignUtils.sign(signed);
        // T is the type argument the caller's anonymous callback gives its superclass
        final Type dataType = ((ParameterizedType) callback.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse<T> response = ApiClient.getInstance().request(path, signed, dataType);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                        // A null response means ApiClient could not reach the server or parse the
                        // reply.
                        if (response == null) {
                            callback.onError(new IOException("network error: " + path));
                        } else if (response.getCode() != 200) {
                            callback.onError(new Exception(response.getMsg()));
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                });
            }
        });
    }
}
