/*
 * Shared helpers for the tests. server() starts SdkServer on the port named in caveman_server_url.
 * startApp() makes sure the server runs, resets the SDK's static flags, running flags and user
 * data, then builds MainActivity through its full lifecycle and settles. settle() alternates
 * idling the main looper with short sleeps so background answers can post back. texts() walks a
 * view tree and collects visible non-empty TextView texts in tree order.
 */
package com.zenmero.OriginOfKing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.tools.FlagChecker;
import com.dradavik.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, against the server stand-in, and reads what it shows.
 */
public class TestSupport {

    public static SdkServer server() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.caveman_server_url);
        return SdkServer.start(Uri.parse(url).getPort());
    }

    /**
     * The SDK keeps process-wide state; each test starts from a fresh install.
     */
    public static MainActivity startApp() {
        // Started before the activity so its init requests have a server to reach.
        server();
        SdkConfig.initialized = false;
        SdkConfig.loggedIn = false;
        SdkConfig.languageChanged = false;
        SdkConfig.useTestServer = false;
        // Clears these running flags so a flow left open by an earlier test does not block this
        // one.
        for (String key : new String[] {"SDK_LOGIN", "SDK_PAY", "USER_CENTER", "BIND_ACCOUNT"}) {
            FlagChecker.setRunning(key, false);
        }
        // Cleared user data makes each start behave like a fresh install with no cached session.
        UserManager.getInstance().clearUserData();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Lets background requests answer and the main looper run what they posted.
     */
    public static void settle() {
        // 25 rounds of idle plus 20 ms, about half a second; slower work can still be pending, so
        // some tests poll further themselves.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The texts of the visible views under root, one per line.
     */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
