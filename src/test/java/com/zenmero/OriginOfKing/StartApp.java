/*
 * Starts the app once and prints the launcher's visible texts, the latest dialog's class and texts
 * when it is showing, every request path SdkServer received and the activation and analysis
 * counts; nothing is asserted.
 */
package com.zenmero.OriginOfKing;

import android.app.Dialog;

import com.dradavik.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs App and MainActivity under Robolectric against the SDK server stand-in and
 * prints what the screen shows. mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = TestSupport.startApp();
        System.out.println("== Launcher ==");
        System.out.print(TestSupport.texts(activity.getWindow().getDecorView()));
        Dialog dialog = TestSupport.dialog();
        System.out.println("== Open dialog: " + (dialog == null ? "none" : dialog.getClass().getSimpleName()) + " ==");
        // A dialog that was shown and later dismissed is named but its texts are not printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.print(TestSupport.texts(dialog.getWindow().getDecorView()));
        }
        SdkServer server = TestSupport.server();
        System.out.println("== Server stand-in got ==");
        for (String path : server.requests) {
            System.out.println(path);
        }
        System.out.println("activations: " + server.activations.size() + ", analyses: " + server.analyses.size());
    }
}
