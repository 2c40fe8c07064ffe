/*
 * Drives login and password recovery through LoginDialog as a user would. open() finds the showing
 * LoginDialog, type() fills its fields and click() presses a button and settles, so server answers
 * and toasts arrive before the next assertion. signUp() reads the verification code SdkServer
 * recorded in emailCodes and returns the user id the server holds for that email. Emails and
 * social ids are built from System.nanoTime so accounts from earlier tests on the same server do
 * not collide. Request and Adjust event counts are taken before an action and compared after,
 * since both lists keep entries across tests.
 */
package com.zenmero.OriginOfKing;

import static com.zenmero.OriginOfKing.TestSupport.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.dialog.LoginDialog;
import com.dradavik.gamesdk.dialog.NotificationDialog;
import com.dradavik.server.SdkServer;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and password recovery, through the login dialog as the user works it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * SdkServer reached at the port in caveman_server_url; taken once per test instance.
     */
    private final SdkServer server = TestSupport.server();

    /**
     * Scans every dialog shown so far and keeps the last LoginDialog still showing; null means
     * login is closed, which tests assert directly.
     */
    private static LoginDialog open() {
        LoginDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginDialog && d.isShowing()) found = (LoginDialog) d;
        }
        return found;
    }

    private static void type(int id, String text) {
        ((TextView) open().findViewById(id)).setText(text);
    }

    /**
     * Fails with a NullPointerException when no login dialog is showing, as type() does.
     */
    private static void click(int id) {
        open().findViewById(id).performClick();
        settle();
    }

    /**
     * Fills email and password, then presses the given button; used both for sending a code and
     * for submitting a login.
     */
    private static void email(int button, String email, String password) {
        type(R.id.caveman_login_email, email);
        type(R.id.caveman_login_password, password);
        click(button);
    }

    /**
     * The send-code button must answer with the code-sent toast before the stored code is typed
     * and sign-up pressed.
     */
    private String signUp(String email, String password) {
        email(R.id.caveman_login_send_code, email, password);
        assertEquals("Code sent, check your email", toast());
        type(R.id.caveman_login_code, server.emailCodes.get(email));
        click(R.id.caveman_login_sign_up);
        return server.userIdByEmail(email);
    }

    private static void logout() {
        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
        settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Compares AdjustEvent items by token and other items by equals, so it counts both
     * Adjust.TRACKED events and server request paths; two "registration_1" events give 2.
     */
    private static long count(Iterable<?> list, String item) {
        long n = 0;
        for (Object o : list) if (item.equals(o instanceof AdjustEvent ? ((AdjustEvent) o).getToken() : o)) n++;
        return n;
    }

    /**
     * Joins the visible texts of every NotificationDialog Robolectric recorded as shown.
     */
    private static String notices() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NotificationDialog) out.append(TestSupport.texts(d.getWindow().getDecorView()));
        }
        return out.toString();
    }

    @Test
    public void emailSignUpLogsInAndEntersTheGame() {
        MainActivity activity = TestSupport.startApp();
        long registrations = count(Adjust.TRACKED, "registration_1");
        String email = "s" + System.nanoTime() + "@x.io";
        String id = signUp(email, "pw1");
        assertNotNull(id);
        // Sign-up logs the user in: the activity gets the id, the game URL carries it as the
        // userid parameter and the login dialog closes.
        assertEquals(id, activity.userid);
        assertTrue(activity.nativeAndroid.getUrl(), activity.nativeAndroid.getUrl().contains("?userid=" + id + "&"));
        assertTrue(SdkConfig.loggedIn);
        assertNull(open());
        String notices = notices();
        assertTrue(notices, notices.contains("Welcome, king!") && notices.contains("Monday 02:00-04:00"));
        // Exactly one registration event is added by this sign-up.
        assertEquals(registrations + 1, count(Adjust.TRACKED, "registration_1"));
    }

    @Test
    public void emailLoginAfterLogoutAndItsRefusals() {
        MainActivity activity = TestSupport.startApp();
        String email = "l" + System.nanoTime() + "@x.io";
        String id = signUp(email, "pw1");
        logout();
        assertFalse(SdkConfig.loggedIn);
        // Logout must reopen the login dialog.
        assertNotNull("logout re-opens the login", open());
        // Cleared so the later null check proves the refused login set nothing.
        activity.userid = null;
        email(R.id.caveman_login_submit, email, "bad");
        assertEquals("wrong email or password", toast());
        assertNull(activity.userid);
        assertFalse(SdkConfig.loggedIn);
        // Empty fields are refused with a toast and the dialog stays open.
        email(R.id.caveman_login_submit, "", "");
        assertEquals("email and password are required", toast());
        assertNotNull(open());
        email(R.id.caveman_login_submit, email, "pw1");
        assertEquals(id, activity.userid);
        assertNull(open());
    }

    @Test
    public void passwordRecoveryResetsThePassword() {
        MainActivity activity = TestSupport.startApp();
        String email = "r" + System.nanoTime() + "@x.io";
        String id = signUp(email, "old");
        logout();
        // The forgot button switches the same dialog to its recovery group.
        click(R.id.caveman_login_forgot);
        assertTrue(open().findViewById(R.id.caveman_recover_group).isShown());
        type(R.id.caveman_recover_email, email);
        click(R.id.caveman_recover_send_code);
        assertEquals("Code sent, check your email", toast());
        // A wrong code is refused first, then the stored code is accepted.
        type(R.id.caveman_recover_code, "x");
        click(R.id.caveman_recover_verify);
        assertEquals("wrong verification code", toast());
        type(R.id.caveman_recover_code, server.emailCodes.get(email));
        click(R.id.caveman_recover_verify);
        assertEquals("Code verified, enter a new password", toast());
        type(R.id.caveman_recover_password, "new");
        click(R.id.caveman_recover_reset);
        assertEquals("Password reset, please log in", toast());
        // After the reset the dialog is back on its login group; the old password is refused and
        // the new one gives the same user id.
        assertTrue(open().findViewById(R.id.caveman_login_group).isShown());
        activity.userid = null;
        email(R.id.caveman_login_submit, email, "old");
        assertEquals("wrong email or password", toast());
        assertNull(activity.userid);
        email(R.id.caveman_login_submit, email, "new");
        assertEquals(id, activity.userid);
    }

    @Test
    public void guestIsCachedAndSilentLoginNeedsNoDialog() {
        MainActivity activity = TestSupport.startApp();
        long guests = count(server.requests, "/api/user/guest_login");
        // The first guest login makes one guest_login request; after logout the second guest click
        // returns the same id without another request.
        click(R.id.caveman_login_guest);
        String id = activity.userid;
        assertNotNull(id);
        logout();
        activity.userid = null;
        click(R.id.caveman_login_guest);
        assertEquals(id, activity.userid);
        assertEquals(guests + 1, count(server.requests, "/api/user/guest_login"));
        logout();
        // The login dialog reopened by logout is dismissed so open() can show whether silent login
        // opens one.
        open().dismiss();
        activity.userid = null;
        long silent = count(server.requests, "/api/user/auto_guest_login");
        // Silent login makes one auto_guest_login request, opens no dialog and restores the cached
        // guest id.
        CavemanGameSdk.getInstance().cavemanSdkSilentLogin(activity);
        settle();
        assertNull(open());
        assertEquals(silent + 1, count(server.requests, "/api/user/auto_guest_login"));
        assertEquals(id, activity.userid);
    }

    /**
     * The button must start an activity for result; its intent is answered with the given code and
     * data, then the looper settles.
     */
    private static void result(MainActivity activity, int button, int code, Intent data) {
        click(button);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, code, data);
        settle();
    }

    /** Cancels the sign-in once, then signs in with the result ok and logs out: the user id. */
    private static String social(MainActivity activity, int button, Intent ok) {
        // Cleared so the later non-null check proves this sign-in set the id.
        activity.userid = null;
        result(activity, button, Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in canceled", toast());
        assertNull(activity.userid);
        assertNotNull(open());
        result(activity, button, Activity.RESULT_OK, ok);
        assertNull(open());
        String id = activity.userid;
        assertNotNull(id);
        logout();
        return id;
    }

    @Test
    public void googleAndFacebookLogin() {
        MainActivity a = TestSupport.startApp();
        String g = "g" + System.nanoTime(), f = "f" + System.nanoTime();
        String google = social(a, R.id.caveman_login_google, GoogleSignInAccount.resultFor(g));
        String facebook = social(a, R.id.caveman_login_facebook, LoginResult.resultFor(f));
        // Google and Facebook give different users, and signing in again with the same account
        // gives the same id each time.
        assertNotEquals(google, facebook);
        assertEquals(google, social(a, R.id.caveman_login_google, GoogleSignInAccount.resultFor(g)));
        assertEquals(facebook, social(a, R.id.caveman_login_facebook, LoginResult.resultFor(f)));
    }

    @Test
    public void closeReopensLoginSessionIsReusedAndNoInitFails() {
        MainActivity activity = TestSupport.startApp();
        LoginDialog first = open();
        // Closing shows a cancel toast, keeps the launcher background and opens a new LoginDialog
        // instance.
        click(R.id.caveman_login_close);
        assertEquals("登录取消", toast());
        assertNotNull(activity.findViewById(R.id.bg));
        assertNotNull(open());
        assertNotSame(first, open());
        click(R.id.caveman_login_guest);
        String id = activity.userid;
        int requests = server.requests.size();
        // A second MainActivity built without startApp's reset keeps the session: same user id, no
        // login dialog and no /api/user/ request.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(id, again.userid);
        assertNull(open());
        for (String path : server.requests.subList(requests, server.requests.size())) {
            assertFalse(path, path.startsWith("/api/user/"));
        }
        // With the SDK marked uninitialised, login fails with a toast naming that cause and opens
        // no dialog.
        SdkConfig.initialized = false;
        CavemanGameSdk.getInstance().cavemanSdkLogin(again);
        settle();
        assertEquals("登录失败：失败原因-->The game SDK is not initialised yet.", toast());
        assertNull(open());
    }
}
