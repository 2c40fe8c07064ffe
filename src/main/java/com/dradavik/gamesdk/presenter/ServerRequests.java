/*
 * Sends the server calls that need no screen of their own through HttpClient.post: ending the
 * session, listing zones, switching zone and reporting role data. The zone calls answer the game's
 * listener with code 0 and the data on success, or code 1 on error. Session end and role reports
 * use a callback that only logs. A successful zone switch saves the new key in ConfigStore before
 * the listener hears of it.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;

import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.ResponseCallback;
import com.dradavik.gamesdk.net.callback.SimpleCallback;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.TimeZoneList;
import com.dradavik.gamesdk.tools.Logger;

import java.util.HashMap;

/**
 * Requests with no view of their own: session end, zones, role reports.
 */
public class ServerRequests {

    public void endSession() {
        // No params are added here; the answer is only logged.
        HttpClient.post(ApiEndpoints.END_SESSION, null, logged("session end"));
    }

    public void getZoneList(Activity activity, boolean refresh, final SdkCallbackListener<TimeZoneList> listener) {
        // refresh is handed to ResponseCallback unchanged, with the activity.
        HttpClient.post(ApiEndpoints.ZONE_LIST, null, new ResponseCallback<TimeZoneList>(activity, refresh) {
            @Override
            public void onSuccess(ApiResponse<TimeZoneList> response) {
                listener.callback(0, response.getData());
            }

            @Override
            public void onError(Exception e) {
                // Keeps the inherited error handling, then gives the listener code 1 and null
                // data.
                super.onError(e);
                listener.callback(1, null);
            }
        });
    }

    public void switchZone(Activity activity, final String zoneKey, boolean refresh,
                           final SdkCallbackListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("zone_key", zoneKey);
        HttpClient.post(ApiEndpoints.SWITCH_ZONE, params, new ResponseCallback<String>(activity, refresh) {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // The key is saved before the listener is called, so a listener that reads the
                // current zone already sees the new one.
                ConfigStore.getInstance().setTimeZoneKey(zoneKey);
                listener.callback(0, zoneKey);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // On failure the listener gets code 1 and the exception's message in place of the
                // key, and the stored key stays as it was.
                listener.callback(1, e.getMessage());
            }
        });
    }

    public void reportRoleData(Activity activity, RoleInfo info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("server_id", info.getServerID());
        params.put("server_name", info.getServerName());
        params.put("role_id", info.getRoleId());
        params.put("role_name", info.getRoleName());
        params.put("union", info.getUnion());
        // Numbers are sent as decimal text because the params map holds only strings.
        params.put("role_level", String.valueOf(info.getRoleLevel()));
        params.put("power", info.getPower());
        params.put("server_start_time", String.valueOf(info.getServerStartTime()));
        params.put("report_type", String.valueOf(info.getReportType()));
        HttpClient.post(ApiEndpoints.ROLE_REPORT, params, logged("role report"));
    }

    /**
     * A callback that logs "<what> done" at info level on success, which shows only while Logger
     * is enabled, and keeps SimpleCallback's error log.
     */
    private static SimpleCallback<String> logged(final String what) {
        return new SimpleCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                Logger.info(what + " done");
            }
        };
    }
}
