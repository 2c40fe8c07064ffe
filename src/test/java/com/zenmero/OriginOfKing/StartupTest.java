/*
 * Checks SDK initialisation when the app starts. The first test clears the stored config and
 * time-zone key, starts the app, waits for the network analysis report and then checks that no
 * toast was shown, the SDK is initialised and the login dialog is open, along with the init
 * requests, activation device info, one analysis result per configured IP, the discord URL, the
 * zone key and a time_zone event. The second test blanks the app id and expects init and login
 * both to fail with toasts and no dialog.
 */
package com.zenmero.OriginOfKing;

import static org.junit.Assert.*;

import com.adjust.sdk.Adjust;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.dialog.LoginDialog;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** One start inits silently, opens login and runs the whole init chain on the server. */
    @Test
    public void startInitsSdkAndOpensLogin() throws Exception {
        SdkServer s = TestSupport.server();
        // Sizes are taken first because the server and Adjust.TRACKED keep entries from earlier
        // tests.
        int req = s.requests.size(), act = s.activations.size(), ana = s.analyses.size(), ev = Adjust.TRACKED.size();
        ConfigStore store = ConfigStore.getInstance();
        // An empty config and a null zone key make the values checked later come only from this
        // start's server answers.
        store.setSdkConfig(new CavemanGameSdkConfigPojo());
        store.setTimeZoneKey(null);
        MainActivity a = TestSupport.startApp();
        // Polls up to 100 times at 50 ms, about 5 seconds, for the analysis report, which can
        // arrive after startApp's settle.
        for (int i = 0; i < 100 && s.analyses.size() == ana; i++) Thread.sleep(50);

        assertTrue(TestSupport.texts(a.getWindow().getDecorView()).contains("Tap to log in"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(SdkConfig.initialized);
        assertTrue(TestSupport.dialog() instanceof LoginDialog && TestSupport.dialog().isShowing());
        assertTrue(s.requests.subList(req, s.requests.size()).containsAll(Arrays.asList(
                "/api/sdk/config", "/api/sdk/time_zone", "/api/sdk/activate", "/api/sdk/net_analysis")));

        Map<String, String> activation = s.activations.get(act);
        assertEquals(store.deviceInfo, activation.get("device_info"));
        assertTrue(new JSONObject(activation.get("device_info")).has("sdk_int"));
        JSONObject result = new JSONObject(s.analyses.get(ana).get("result"));
        List<String> ips = Arrays.asList(a.getResources().getStringArray(R.array.analysis_ips));
        // The analysis result has exactly one entry per IP in analysis_ips, keyed by that IP.
        assertEquals(ips.size(), result.length());
        for (String ip : ips) assertTrue(ip, result.has(ip));

        assertEquals("https://discord.example/zenmero", store.getSdkConfig().getDiscord_url());
        assertTrue(store.getCurrentZoneKey().startsWith("UTC"));
        List<String> tokens = new ArrayList<>();
        for (int i = ev; i < Adjust.TRACKED.size(); i++) tokens.add(Adjust.TRACKED.get(i).getToken());
        assertTrue(tokens.toString(), tokens.contains("time_zone"));
    }

    /** Without an app id init answers 1 with the config error and login reports 1. */
    @Test
    public void missingAppIdFailsInitAndLogin() {
        ConfigStore store = ConfigStore.getInstance();
        String appId = store.appId;
        try {
            // Restored in finally so a failed assertion does not leave the app id blank for later
            // tests.
            store.appId = "";
            TestSupport.startApp();
            assertFalse(SdkConfig.initialized);
            // Exactly two toasts: the configuration error from init and the failure from login.
            assertEquals(2, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.showedToast("The platform configuration is missing or wrong."));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("The game SDK is not initialised yet."));
            assertNull(TestSupport.dialog());
        } finally {
            store.appId = appId;
        }
    }
}
