/*
 * Does the blocking network work for HttpClient. It builds a form body from the params, posts it
 * to the test or live base URL plus the path, reads the whole reply and parses it as JSON into an
 * ApiResponse whose data has the requested type. Every failure along the way, from encoding
 * through HTTP to parsing, is logged and returned as null rather than thrown. It must run off the
 * main thread, which HttpClient arranges.
 */
package com.dradavik.gamesdk.net.http;

import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.tools.JsonUtils;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.StringResources;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The one blocking HTTP call: a form POST of signed params, answered with JSON.
 */
public class ApiClient {
    /**
     * volatile so the double-checked lock below never hands out a half-built instance.
     */
    private volatile static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Shortcut for a plain class such as String.class, which is itself a Type.
     */
    public <T> ApiResponse<T> request(String path, Map<String, String> params, Class<T> dataClass) {
        return request(path, params, (Type) dataClass);
    }

    /**
     * null when the server can't be reached or its answer is not JSON.
     */
    public <T> ApiResponse<T> request(String path, Map<String, String> params, Type dataType) {
        // useTestServer is read on every request, so changing it takes effect on the next call.
        String base = StringResources.getString(SdkConfig.useTestServer ? "caveman_test_server_url" : "caveman_server_url");
        try {
            StringBuilder body = new StringBuilder();
            // Keys and values are URL-encoded in UTF-8 and joined with & in the map's iteration
            // order. For example, name "a b" and id "7" can give "name=a+b&id=7".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            // Ten seconds to connect and fifteen per read; a timeout throws and ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, so such answers also return null
            // rather than an ApiResponse.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            } finally {
                // Runs even when reading fails, so the connection is always released.
                connection.disconnect();
            }
            // Wraps dataType into ApiResponse of that type, so String gives ApiResponse<String>
            // and the data field is parsed as that type.
            return JsonUtils.fromJson(answer.toString("UTF-8"),
                    TypeToken.getParameterized(ApiResponse.class, dataType).getType());
        } catch (Exception e) {
            Logger.error(path + " failed: " + e);
            return null;
        }
    }
}
