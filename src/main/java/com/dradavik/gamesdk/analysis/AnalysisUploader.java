/*
 * Collects "host:port" targets and device fields in two static collections; init() empties both,
 * and the add methods accumulate, with a repeated device key overwriting the earlier value.
 * start() copies both collections, so later additions don't change a run already begun. On a
 * thread named net-analysis it then times a blocking connect to each target in turn and posts the
 * timings and device info as signed JSON parameters to the NET_ANALYSIS endpoint.
 */
package com.dradavik.gamesdk.analysis;

import android.content.Context;

import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.http.ApiClient;
import com.dradavik.gamesdk.tools.JsonUtils;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.SignUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Times a TCP connect to each "host:port" (ms, -1 on failure); uploads that with the device info.
 */
public class AnalysisUploader {

    private static final List<String> ips = new ArrayList<>();
    private static final Map<String, String> deviceInfo = new HashMap<>();

    public static void init(Context context) {
        ips.clear();
        deviceInfo.clear();
    }

    public static void addIps(List<String> list) {
        ips.addAll(list);
    }

    public static void addDeviceInfo(Map<String, String> info) {
        deviceInfo.putAll(info);
    }

    public static void start() {
        final List<String> targets = new ArrayList<>(ips);
        final Map<String, String> info = new HashMap<>(deviceInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps the results in target order; a target listed twice keeps one
                // entry, holding the later time.
                Map<String, Long> result = new LinkedHashMap<>();
                for (String ip : targets) {
                    result.put(ip, connectTime(ip));
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("result", JsonUtils.toJson(result));
                params.put("device_info", JsonUtils.toJson(info));
                SignUtils.sign(params);
                ApiResponse<String> response = ApiClient.getInstance().request(ApiEndpoints.NET_ANALYSIS,
                        params, String.class);
                Logger.info("net analysis " + result + ": " + (response == null ? null : response.getMsg()));
            }
        }, "net-analysis").start();
    }

    private static long connectTime(String hostPort) {
        long begin = System.nanoTime();
        try (Socket socket = new Socket()) {
            int colon = hostPort.lastIndexOf(':');
            socket.connect(new InetSocketAddress(hostPort.substring(0, colon),
                    Integer.parseInt(hostPort.substring(colon + 1))), 3000);
            return (System.nanoTime() - begin) / 1000000;
        } catch (Exception e) {
            return -1;
        }
    }
}
