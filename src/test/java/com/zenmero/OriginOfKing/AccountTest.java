/*
 * Robolectric tests that drive the SDK through its public calls and dialogs against the test
 * server from TestSupport. They cover the user centre and account binding, cached bind info and
 * Facebook binding, zone listing and switching, outside links and sharing, and the settings plus
 * calls made while logged out. Each test first logs in as a guest through the login dialog.
 * Helpers find shown dialogs, click views and then settle, count server requests by path, and hand
 * results to the sign-in or share screen that was started. Global flags changed by a test are
 * restored in finally.
 */
package com.zenmero.OriginOfKing;

import static org.junit.Assert.*;
import static com.zenmero.OriginOfKing.TestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.TextView;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.dialog.*;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.*;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.view.UserCenterFrameLayout;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.List;
import java.util.Locale;

/**
 * User centre, binding, logout, zones, links, share and the SDK settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The same shared SDK object serves every test, so state it keeps carries from one test to the
     * next.
     */
    private final CavemanGameSdk sdk = CavemanGameSdk.getInstance();
    private MainActivity a;

    static class Rec<T> implements SdkCallbackListener<T> {
        /**
         * code starts at -1, so a listener that was never called can be told apart from one that
         * got 0 or 1; calls counts every answer.
         */
        int code = -1, calls;
        T data;

        public void callback(int c, T d) {
            code = c; data = d; calls++;
        }
    }

    // logs in by the login dialog's guest button; the bind cache is process-wide
    private void login() {
        a = TestSupport.startApp();
        // Clears bind info cached by an earlier test so each test starts with nothing bound.
        ConfigStore.getInstance().setBindUserInfo(null);
        click(shown(LoginDialog.class), R.id.caveman_login_guest);
        assertTrue(SdkConfig.loggedIn);
    }

    // the last shown dialog of that class that is still up
    static <T extends Dialog> T shown(Class<T> c) {
        // reduce keeps the last match, so the newest dialog of that class that is still showing
        // wins; null when none is.
        return ShadowDialog.getShownDialogs().stream().filter(d -> c.isInstance(d) && d.isShowing())
                .map(c::cast).reduce((x, y) -> y).orElse(null);
    }

    static long count(Class<?> c) {
        // Counts every dialog of that class ever shown, whether or not it is still up.
        return ShadowDialog.getShownDialogs().stream().filter(c::isInstance).count();
    }

    static long asked(String path) {
        // Counts the requests the test server recorded with exactly that path.
        return TestSupport.server().requests.stream().filter(path::equals).count();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // settle after the click lets the work the click started finish before the test reads
        // results.
        settle();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // the last activity started since the previous call
    private Intent started() {
        Intent last = null;
        // Drains the queue of started activities, so the next call sees only starts made after
        // this one.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    // the sign-in / share screen that was started answers
    private void answer(int result, Intent data) {
        // Delivers the result to the activity as the answer to the activity that was started for a
        // result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
        settle();
    }

    @Test
    public void userCentreQuestionBindAndSwitchAccount() {
        login();
        String userId = UserManager.getInstance().getUserId();
        sdk.cavemanOpenUserCenter(a);
        UserCenterDialog uc = shown(UserCenterDialog.class);
        assertEquals("User ID: " + userId, text(uc, R.id.caveman_uc_user_id));
        // A second open while the centre is up must not show another dialog.
        sdk.cavemanOpenUserCenter(a);
        assertEquals(1, count(UserCenterDialog.class));

        click(uc, R.id.caveman_uc_question);
        // The question button opens the questionnaire link as a VIEW intent.
        Intent q = started();
        assertEquals(Intent.ACTION_VIEW, q.getAction());
        assertEquals("https://forms.example/zenmero-survey", q.getDataString());

        UserCenterFrameLayout frame = uc.findViewById(R.id.caveman_uc_frame);
        click(uc, R.id.caveman_uc_bind);
        // The bind button pushes the bind page onto the frame; the back button pops it, leaving
        // only the main page.
        assertEquals("caveman_user_center_bind", frame.getLastView().getTag());
        assertEquals("Google bound: false\nFacebook bound: false", text(uc, R.id.caveman_uc_bind_state));
        click(uc, R.id.img_back);
        assertEquals(1, frame.getChildCount());
        assertEquals("caveman_user_center_main", frame.getLastView().getTag());

        click(uc, R.id.caveman_uc_bind);
        click(uc, R.id.caveman_uc_bind_google);
        // A nanoTime suffix keeps the token unique per run, so the server has not seen it bound
        // before.
        String token = "g" + System.nanoTime();
        answer(Activity.RESULT_OK, GoogleSignInAccount.resultFor(token));
        assertEquals("google绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Google bound: true\nFacebook bound: false", text(uc, R.id.caveman_uc_bind_state));

        // Switching account closes the centre, logs out, ends that user's session on the server
        // and brings back the login dialog.
        click(uc, R.id.caveman_uc_switch);
        assertFalse(uc.isShowing());
        assertFalse(SdkConfig.loggedIn);
        assertTrue(TestSupport.server().endedSessions.contains(userId));
        LoginDialog login = shown(LoginDialog.class);
        assertNotNull(login);

        // another user: the same Google account can't be bound twice
        click(login, R.id.caveman_login_google);
        // Signing in with a fresh Google account makes a different user from the first one.
        answer(Activity.RESULT_OK, GoogleSignInAccount.resultFor("g2" + System.nanoTime()));
        assertNotEquals(userId, UserManager.getInstance().getUserId());
        sdk.cavemanBindGoogle(a);
        // Binding the first user's token to this user must fail, with a toast and a state text
        // that names the conflict.
        answer(Activity.RESULT_OK, GoogleSignInAccount.resultFor(token));
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertTrue(text(shown(SignInDialog.class), R.id.caveman_sign_in_state).contains("bound to another user"));
    }

    @Test
    public void bindInfoIsCachedAndFacebookBinds() {
        login();
        Rec<BindUserInfo> info = new Rec<>();
        // The request count is taken first, so the check below counts only this test's requests.
        long asked = asked("/api/user/bind_info");
        sdk.cavemanGetBindUserInfo(a, info);
        settle();
        assertEquals(0, info.code);
        assertFalse(info.data.isGoogle() || info.data.isFacebook());
        // The second call is checked without settle and adds no request, so it is answered at once
        // from the cache.
        sdk.cavemanGetBindUserInfo(a, info);
        assertEquals(2, info.calls);
        assertEquals(asked + 1, asked("/api/user/bind_info"));

        sdk.cavemanBindFacebook(a);
        answer(Activity.RESULT_OK, LoginResult.resultFor("f" + System.nanoTime()));
        assertEquals("facebook绑定成功", ShadowToast.getTextOfLatestToast());
        // After the Facebook bind the cached info shows Facebook as bound without another request
        // or settle.
        sdk.cavemanGetBindUserInfo(a, info);
        assertTrue(info.data.isFacebook());
    }

    @Test
    public void zonesListSwitchAndUnknownKey() {
        login();
        Rec<TimeZoneList> zones = new Rec<>();
        sdk.cavemanGetZoneList(a, false, zones);
        settle();
        assertEquals(0, zones.code);
        assertEquals(3, zones.data.getList().size());
        List<TimeZoneItem> list = zones.data.getList();
        // Picks a zone other than the current one: the second in the list if the first is current,
        // otherwise the first.
        String target = list.get(list.get(0).getKey().equals(sdk.cavemanGetCurrentZoneKey()) ? 1 : 0).getKey();
        Rec<String> sw = new Rec<>();
        sdk.cavemanSwitchZone(a, target, false, sw);
        settle();
        assertEquals(0, sw.code);
        assertEquals(target, sdk.cavemanGetCurrentZoneKey());

        // An unknown key is refused with code 1 and leaves the current zone as it was, since the
        // key is saved only on success.
        sdk.cavemanSwitchZone(a, "UTC+99", false, sw);
        settle();
        assertEquals(1, sw.code);
        assertEquals(target, sdk.cavemanGetCurrentZoneKey());
    }

    @Test
    public void pagesStoreFeedbackAndShare() {
        login();
        sdk.cavemanFacebookOpenPage(a);
        // Each page call starts one VIEW activity; started() returns the newest, read right after
        // each call.
        assertEquals("fb://page/1000", started().getDataString());
        sdk.cavemanDiscordOpenPage(a);
        assertEquals("https://discord.example/zenmero", started().getDataString());
        sdk.gotoGooglePlay(a);
        Intent store = started();
        // The store link targets the Play Store app's package so it opens there.
        assertEquals("market://details?id=com.zenmero.OriginOfKing", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // The privacy link is the string resource followed by the package name.
        String url = a.getString(R.string.caveman_privacy_url) + "com.zenmero.OriginOfKing";
        assertEquals(url, sdk.cavemanGetPrivacyPolicyUrl());
        sdk.cavemanOpenFeedBack(a);
        PrivacyDialog privacy = shown(PrivacyDialog.class);
        assertEquals(url, text(privacy, R.id.caveman_privacy_link));
        click(privacy, R.id.caveman_privacy_link);
        assertEquals(url, started().getDataString());

        Rec<String> share = new Rec<>();
        // A RESULT_OK answer gives code 0 and a cancel gives 1; both land in one recorder, so it
        // counts two calls.
        sdk.cavemanFacebookShareImage(a, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), share);
        answer(Activity.RESULT_OK, null);
        assertEquals(0, share.code);
        sdk.cavemanFacebookShareGame(a, share);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(1, share.code);
        assertEquals(2, share.calls);
    }

    @Test
    public void settingsAndSignedOutCalls() {
        login();
        assertEquals("1.2.3", sdk.cavemanGetSdkVersion());
        Rec<TimeZoneList> zones = new Rec<>();
        // The count of test-server zone requests is taken before switching servers.
        long asked = asked("/test/api/sdk/zone_list");
        try {
            // In test server mode the zone list request goes to the "/test" path.
            sdk.cavemanUseTestServer();
            sdk.cavemanGetZoneList(a, false, zones);
            settle();
            assertEquals(0, zones.code);
            assertEquals(asked + 1, asked("/test/api/sdk/zone_list"));

            // Logging is turned on so the info line written at logout can be found.
            sdk.cavemanOpenLog(true);
            sdk.cavemanSdkLoginOut();
            settle();
            assertTrue(ShadowLog.getLogsForTag("CavemanGameSdk").stream()
                    .anyMatch(l -> l.type == Log.INFO && l.msg.equals("SdkLogic Login")));

            // Toasts are reset so the three logged-out calls can be counted on their own.
            ShadowToast.reset();
            sdk.cavemanOpenUserCenter(a);
            sdk.cavemanGetZoneList(a, false, zones);
            sdk.cavemanOpenFeedBack(a);
            settle();
            assertEquals(3, ShadowToast.shownToastCount());
            assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
            // The zone listener was not called while logged out; its single call is the one made
            // before logout.
            assertEquals(1, zones.calls);
            assertEquals(0, count(UserCenterDialog.class) + count(PrivacyDialog.class));

            // After the language switch the same prompt comes back in Chinese.
            sdk.cavemanSwitchLanguage(Locale.CHINESE);
            sdk.cavemanOpenUserCenter(a);
            assertEquals("请先登录。", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the process-wide flags even when an assertion fails, so later tests start
            // with the default server, language and logging.
            SdkConfig.useTestServer = false;
            SdkConfig.languageChanged = false;
            Logger.enabled = false;
        }
    }
}
