/*
 * Exposes the SDK's public entry points as one object whose methods mostly hand work to
 * singletons, dialogs and per-call request helpers. Login, pay, user-center and account-bind calls
 * first check a named FlagChecker busy flag, so a repeated request while one is running only logs
 * a warning. Calls that need an account go through checkSignedIn, which reads the shared static
 * SdkConfig.loggedIn flag and shows a toast instead of going on. Listeners are put into
 * CallbackRegistry before the work starts, so later results can reach them.
 */
package com.dradavik.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.dradavik.gamesdk.adapter.GameActivityLifecycleCallbacks;
import com.dradavik.gamesdk.billing.ProductQuery;
import com.dradavik.gamesdk.core.AppInitializer;
import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.dialog.PaymentDialog;
import com.dradavik.gamesdk.dialog.SignInDialog;
import com.dradavik.gamesdk.manager.FacebookLogin;
import com.dradavik.gamesdk.manager.IronSourceManager;
import com.dradavik.gamesdk.manager.LevelReporter;
import com.dradavik.gamesdk.manager.PurchaseManager;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.presenter.OtherActions;
import com.dradavik.gamesdk.presenter.SdkInitializer;
import com.dradavik.gamesdk.presenter.ServerRequests;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.open.SDKPayListener;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.SdkLoginListener;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.open.TimeZoneList;
import com.dradavik.gamesdk.tools.FlagChecker;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.StringResources;
import com.dradavik.gamesdk.tools.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Its only instance state is activityRef; everything else it reads or changes is static or held by
 * singletons, so separate instances share it.
 */
public class CavemanGameSdkProxy {
    /**
     * Weak, so the proxy does not keep a closed activity in memory; only the two login methods set
     * it.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Hands the application to the AppInitializer singleton; the proxy keeps no copy.
     */
    public void cavemanInjectApplication(Application application) {
        AppInitializer.getInstance().injectApplication(application);
    }

    /**
     * A new SdkInitializer is made per call and the result comes back only through listener.
     */
    public void cavemanSdkInit(Activity activity, SdkCallbackListener<String> listener) {
        new SdkInitializer().init(activity, listener);
    }

    public void cavemanSdkLogin(Activity activity) {
        // Ignores a second login request while one is still running
        if (FlagChecker.isRunning("SDK_LOGIN")) {
            Logger.warn("double login");
        } else {
            // Stored before the login flow starts, so getActivity can return this activity while
            // the flow runs.
            this.setActivity(activity);
            // The boolean is false here and true in cavemanSdkSilentLogin; both paths share the
            // SDK_LOGIN flag.
            new OtherActions().handleLoginClick(activity, false);
        }
    }

    public void cavemanSdkSilentLogin(Activity activity) {
        if (FlagChecker.isRunning("SDK_LOGIN")) {
            Logger.warn("double login");
        } else {
            this.setActivity(activity);
            new OtherActions().handleLoginClick(activity, true);
        }
    }

    public void cavemanSdkPay(Activity activity, SdkPayInfo info, SDKPayListener listener) {
        if (FlagChecker.isRunning("SDK_PAY")) {
            Logger.warn("double pay");
        } else if (this.checkSignedIn(activity)) {
            // Registered before the dialog opens so that the payment result has a listener to go
            // to.
            CallbackRegistry.setPayListener(listener);
            new PaymentDialog(activity, info).show();
        }
    }

    public void cavemanSdkLoginOut() {
        Logger.info("SdkLogic Login");
        // Steps run in this order: server session, local state, provider managers, then the
        // listener.
        new ServerRequests().endSession();
        this.clearSession();
        UserManager.getInstance().logoutManagers();
        // Sent last, so by the time the listener runs, loggedIn is already false and the bind info
        // is null.
        CallbackRegistry.notifyLogout(0, "登出成功");
    }

    /**
     * After this every method gated by checkSignedIn refuses and shows a toast until loggedIn is
     * set true again.
     */
    private void clearSession() {
        UserManager.getInstance().clearUserData();
        SdkConfig.loggedIn = false;
        ConfigStore.getInstance().setBindUserInfo(null);
    }

    /**
     * The logout callback is sent before the new login flow begins, and the new login still passes
     * the SDK_LOGIN busy check.
     */
    public void cavemanSdkSwitchLogin(Activity activity) {
        this.cavemanSdkLoginOut();
        this.cavemanSdkLogin(activity);
    }

    /**
     * When not signed in, listener is never called; the caller only sees the toast.
     */
    public void cavemanGetZoneList(Activity activity, boolean refresh, SdkCallbackListener<TimeZoneList> listener) {
        if (this.checkSignedIn(activity)) {
            new ServerRequests().getZoneList(activity, refresh, listener);
        }
    }

    public void cavemanSwitchZone(Activity activity, String zoneKey, boolean refresh, SdkCallbackListener<String> listener) {
        if (this.checkSignedIn(activity)) {
            new ServerRequests().switchZone(activity, zoneKey, refresh, listener);
        }
    }

    /**
     * No sign-in check, so this still returns whatever zone key ConfigStore holds after logout.
     */
    public String cavemanGetCurrentZoneKey() {
        return ConfigStore.getInstance().getCurrentZoneKey();
    }

    public void cavemanQueryProduct(Activity activity, List<String> productIds, SdkCallbackListener<List<ProductDetails>> listener) {
        // A null or empty list answers at once with code 1 and null data; the listener is not
        // registered and no query runs.
        if (productIds != null && !productIds.isEmpty()) {
            CallbackRegistry.setProductQueryListener(listener);
            ProductQuery.getInstance().queryProducts(activity, productIds);
        } else {
            listener.callback(1, null);
        }

    }

    public void cavemanReportRoleData(Activity activity, RoleInfo info) {
        if (this.checkSignedIn(activity)) {
            new ServerRequests().reportRoleData(activity, info);
        }
    }

    /**
     * Shared gate for account-bound calls: returns the static flag and, when it is false, shows a
     * localized toast on the given activity as a side effect.
     */
    private boolean checkSignedIn(Activity activity) {
        if (SdkConfig.loggedIn) {
            return true;
        } else {
            ToastUtils.show(activity, StringResources.getString("caveman_no_sign_in"));
            return false;
        }
    }

    public void cavemanOpenUserCenter(Activity activity) {
        // Same order as pay: the USER_CENTER busy flag is checked before sign-in.
        if (FlagChecker.isRunning("USER_CENTER")) {
            Logger.warn("double user center");
        } else if (this.checkSignedIn(activity)) {
            new OtherActions().showUserCenter(activity);
        }
    }

    public void cavemanSetQuestionListener(SdkCallbackListener<String> listener) {
        CallbackRegistry.setQuestionListener(listener);
    }

    public void cavemanOpenFeedBack(Activity activity) {
        if (this.checkSignedIn(activity)) {
            new OtherActions().showPrivacyDialog(activity);
        }
    }

    public void cavemanExitGame(Activity activity, SdkCallbackListener<String> listener) {
        // The session is ended before the exit dialog appears, so it happens whatever the player
        // picks in that dialog.
        new ServerRequests().endSession();
        new OtherActions().showExitDialog(activity, listener);
    }

    public void cavemanGetBindUserInfo(Activity activity, SdkCallbackListener<BindUserInfo> listener) {
        if (this.checkSignedIn(activity)) {
            // The dialog is shown first and then asked for bind info; the result goes to listener.
            SignInDialog dialog = new SignInDialog(activity);
            dialog.show();
            dialog.getBindUserInfo(listener);
        }
    }

    public void cavemanBindFacebook(Activity activity) {
        // Facebook and Google binding share one BIND_ACCOUNT flag, so while either runs the other
        // is refused.
        if (FlagChecker.isRunning("BIND_ACCOUNT")) {
            Logger.warn("bind account");
        } else if (this.checkSignedIn(activity)) {
            SignInDialog dialog = new SignInDialog(activity);
            dialog.show();
            dialog.bindFacebook();
        }
    }

    public void cavemanBindGoogle(Activity activity) {
        if (FlagChecker.isRunning("BIND_ACCOUNT")) {
            Logger.warn("bind account");
        } else if (this.checkSignedIn(activity)) {
            SignInDialog dialog = new SignInDialog(activity);
            dialog.show();
            dialog.bindGoogle();
        }
    }

    public void cavemanSwitchLanguage(Locale locale) {
        // Only records the locale and raises languageChanged; nothing is reloaded here, and the
        // flag is left for other code to read.
        ConfigStore.getInstance().locale = locale;
        SdkConfig.languageChanged = true;
    }

    public void cavemanOpenLog(boolean enabled) {
        Logger.enabled = enabled;
    }

    public void cavemanSetSdkLoginListener(SdkLoginListener listener) {
        // A null listener is logged and dropped, leaving any listener set earlier in place.
        if (listener == null) {
            Logger.error("SdkLoginListener 不能为空");
        } else {
            CallbackRegistry.setLoginListener(listener);
        }
    }

    public void cavemanSetAccountBindListener(SdkCallbackListener<String> listener) {
        if (listener == null) {
            Logger.error("setAccountBindListener 不能为空");
        } else {
            CallbackRegistry.setAccountBindListener(listener);
        }
    }

    public String cavemanGetPrivacyPolicyUrl() {
        // The base URL and package name are joined with no separator, so the base has to end where
        // the package name should begin.
        StringBuilder builder = new StringBuilder();
        builder.append(ApiEndpoints.privacyPolicyUrl);
        builder.append(ConfigStore.getInstance().packageName);
        return builder.toString();
    }

    public void cavemanFacebookOpenPage(Activity activity) {
        new OtherActions().openFacebookPage(activity);
    }

    public void cavemanFacebookShareImage(Activity activity, Bitmap bitmap, SdkCallbackListener<String> listener) {
        FacebookLogin.getInstance().shareImage(activity, bitmap, listener);
    }

    public void cavemanFacebookShareGame(Activity activity, SdkCallbackListener<String> listener) {
        FacebookLogin.getInstance().shareGame(activity, listener);
    }

    public void cavemanDiscordOpenPage(Activity activity) {
        new OtherActions().openDiscord(activity);
    }

    public void cavemanUseTestServer() {
        // Sets a static flag; no method here clears it again.
        SdkConfig.useTestServer = true;
    }

    public String cavemanGetSdkVersion() {
        // Returns a fixed string, not a value read from the build.
        return "1.2.3";
    }

    public void cavemanAdEnable(Activity activity) {
        // The advertising methods all forward to the IronSourceManager singleton.
        IronSourceManager.getInstance().init(activity);
    }

    public void cavemanAdValidateIntegration(Activity activity) {
        IronSourceManager.getInstance().validateIntegration(activity);
    }

    public void cavemanAdSetRewardedVideoListener(AbsRewardedVideoListener listener) {
        IronSourceManager.getInstance().setRewardedVideoListener(listener);
    }

    public void cavemanAdShowRewardedVideo() {
        IronSourceManager.getInstance().showRewardedVideo();
    }

    public void cavemanAdShowRewardedVideo(String placement) {
        // Placement variant; the no-argument form calls a different manager method.
        IronSourceManager.getInstance().showRewardedVideoWithPlacement(placement);
    }

    public void cavemanOnNewPlayer() {
        // Progress events are static LevelReporter calls: one for a new player and one per level
        // from 1 to 8.
        LevelReporter.onNewPlayer();
    }

    public void onLevel1() {
        LevelReporter.onLevel1();
    }

    public void onLevel2() {
        LevelReporter.onLevel2();
    }

    public void onLevel3() {
        LevelReporter.onLevel3();
    }

    public void onLevel4() {
        LevelReporter.onLevel4();
    }

    public void onLevel5() {
        LevelReporter.onLevel5();
    }

    public void onLevel6() {
        LevelReporter.onLevel6();
    }

    public void onLevel7() {
        LevelReporter.onLevel7();
    }

    public void onLevel8() {
        LevelReporter.onLevel8();
    }

    private void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        // No activity has been stored before the first login
        if (activityRef == null) {
            return null;
        }
        Activity activity = activityRef.get();
        // A live reference is still refused when the activity is finishing or destroyed, so
        // callers get null rather than an activity they cannot use.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    public void onOpenPurchaseView() {
        // Only forwards to the PurchaseManager singleton; the proxy keeps no purchase state.
        PurchaseManager.getInstance().onOpenPurchaseView();
    }

    public void onResume(Activity activity) {
        // The lifecycle methods forward the game's own activity events to static adapter handlers,
        // so the game must call them from its activity.
        GameActivityLifecycleCallbacks.onActivityResumed(activity);
    }

    public void onPause(Activity activity) {
        GameActivityLifecycleCallbacks.onActivityPaused(activity);
    }

    public void onStop(Activity activity) {
        GameActivityLifecycleCallbacks.onActivityStopped(activity);
    }

    public void gotoGooglePlay(Activity activity) {
        // Opening the store listing is left wholly to a new OtherActions instance.
        new OtherActions().openStoreListing(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info("CavemanGameSdkProxy--->onActivityResult");
        // Every result is passed to UserManager without looking at requestCode or resultCode.
        UserManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
