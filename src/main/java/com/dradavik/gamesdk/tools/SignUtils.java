package com.dradavik.gamesdk.tools;

import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.manager.UserManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adds the common request params and their signature: the MD5 of the params sorted by key as
 * "k=v" joined by "&", followed by "&key=" and the app id.
 */
public class SignUtils {
    public static void sign(Map<String, String> params) {
        ConfigStore store = ConfigStore.getInstance();
        params.put("app_id", store.appId);
        params.put("game_id", store.gameId);
        params.put("package_name", store.packageName);
        params.put("version_code", store.versionCode);
        params.put("os", store.os);
        params.put("unique_id", store.getUniqueId());
        params.put("user_id", UserManager.getInstance().getUserId());
        // pay/notify sends its own token: the purchase token
        if (!params.containsKey("token")) {
            params.put("token", UserManager.getInstance().getUserToken());
        }
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.remove("sign");
        // an unset value is sent as ""
        params.replaceAll((key, value) -> value == null ? "" : value);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(store.appId);
        params.put("sign", md5(text.toString()));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
