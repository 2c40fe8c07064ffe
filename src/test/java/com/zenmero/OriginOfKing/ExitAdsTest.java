/*
 * Robolectric tests that drive MainActivity and the CavemanGameSdk singleton and check what
 * reaches the exit dialog, the ironSource and Adjust classes, logs and toasts. Each test starts
 * the app through TestSupport, then calls SDK or activity methods and asserts on Robolectric
 * shadows and on the static records the stubs keep. Callbacks write into the got list, so the
 * order of entries there is the order of callbacks.
 */
package com.zenmero.OriginOfKing;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.dradavik.gamesdk.dialog.ExitDialog;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitAdsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Fails the test unless the dialog from TestSupport.dialog() is an ExitDialog that is still
     * showing.
     */
    private Dialog exitDialog() {
        Dialog d = TestSupport.dialog();
        assertTrue(d instanceof ExitDialog && d.isShowing());
        return d;
    }

    /**
     * findViewById gives null when the dialog has no view with that id, so a wrong id fails here
     * with a NullPointerException.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        TestSupport.settle();
    }

    /** Back press and one back key press (down and up) each open one ExitDialog; cancel answers 11, confirm 10, a null listener shows nothing. */
    @Test
    public void backOpensExitDialog() {
        MainActivity a = TestSupport.startApp();
        a.onBackPressed();
        Dialog d = exitDialog();
        click(d, R.id.caveman_exit_cancel);
        assertEquals("EXIT_CANCLE", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // ShadowDialog keeps every dialog shown so far, including the one above, so the check
        // compares against this count and not against a fixed number.
        int before = ShadowDialog.getShownDialogs().size();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Down plus up must give exactly one new dialog; a dialog per event would make this before
        // + 2.
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        click(exitDialog(), R.id.caveman_exit_cancel);
        // One toast for each of the two cancels.
        assertEquals(2, ShadowToast.shownToastCount());

        CavemanGameSdk.getInstance().cavemanExitGame(a, new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                got.add(code + msg);
            }
        });
        d = exitDialog();
        click(d, R.id.caveman_exit_confirm);
        // Each entry is code and message joined, so "10exit" means code 10 with message "exit",
        // delivered once.
        assertEquals("[10exit]", got.toString());
        assertFalse(d.isShowing());

        int shown = ShadowDialog.getShownDialogs().size();
        CavemanGameSdk.getInstance().cavemanExitGame(a, null);
        // With a null listener the dialog count must not grow.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Lifecycle and ads: nothing plays before cavemanAdEnable; after it, resume/pause, videos (to the listener set before it) and validation do. */
    @Test
    public void adsAndLifecycleNeedEnable() {
        MainActivity a = TestSupport.startApp();
        CavemanGameSdk sdk = CavemanGameSdk.getInstance();
        AbsRewardedVideoListener l = new AbsRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded(String placement) {
                got.add(placement);
            }
        };
        sdk.cavemanAdSetRewardedVideoListener(l);
        sdk.cavemanAdShowRewardedVideo("placementX");
        sdk.cavemanAdValidateIntegration(a);
        TestSupport.settle();
        assertTrue(got.isEmpty());
        // Two disabled-log lines are expected, one for the show call and one for the validate
        // call.
        assertEquals(2, ShadowLog.getLogsForTag("CavemanGameSdk").stream()
                .filter(e -> e.msg.equals("IronSource disable")).count());
        // The IntegrationHelper stub logs under this tag, so an empty list means validation was
        // never passed on.
        assertTrue(ShadowLog.getLogsForTag("IntegrationHelper").isEmpty());
        assertTrue(IronSource.describe().contains("resumed=false"));

        sdk.cavemanAdEnable(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        assertTrue(IronSource.describe().contains("resumed=true"));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        assertTrue(IronSource.describe().contains("resumed=false"));
        sdk.cavemanAdShowRewardedVideo("placementX");
        TestSupport.settle();
        sdk.cavemanAdShowRewardedVideo();
        TestSupport.settle();
        // The listener registered before cavemanAdEnable still gets both rewards; the call without
        // a placement arrives as "DefaultRewardedVideo".
        assertEquals("[placementX, DefaultRewardedVideo]", got.toString());
        sdk.cavemanAdValidateIntegration(a);
        // This is the first IntegrationHelper entry, since none was logged before enable; it holds
        // IronSource.describe(), which must carry this app key.
        assertTrue(ShadowLog.getLogsForTag("IntegrationHelper").get(0).msg.contains("apiSnw=dp9e8m9q8b"));
    }

    /** Events: new player and levels 1..8 each send their own Adjust event. */
    @Test
    public void levelsTrackDistinctEvents() {
        TestSupport.startApp();
        CavemanGameSdk sdk = CavemanGameSdk.getInstance();
        // Adjust.TRACKED is static and shared by all tests in the JVM, so only the events after
        // this index are counted.
        int n = Adjust.TRACKED.size();
        sdk.cavemanOnNewPlayer();
        sdk.onLevel1(); sdk.onLevel2(); sdk.onLevel3(); sdk.onLevel4();
        sdk.onLevel5(); sdk.onLevel6(); sdk.onLevel7(); sdk.onLevel8();
        HashSet<String> tokens = new HashSet<>();
        for (int i = n; i < Adjust.TRACKED.size(); i++) tokens.add(Adjust.TRACKED.get(i).getToken());
        assertEquals(9, Adjust.TRACKED.size() - n);
        // Nine events with nine distinct tokens means no two of the calls share an event token.
        assertEquals(9, tokens.size());
    }
}
