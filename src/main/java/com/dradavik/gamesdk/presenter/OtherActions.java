/*
 * Collects the SDK's stand-alone user-facing actions, each taking the Activity to act from:
 * starting login, opening community pages and the store listing, showing the user center, privacy
 * and exit dialogs, and fetching notices. Several actions gate on the shared SdkConfig flags.
 * Login requires initialized, while the user center and privacy dialogs require loggedIn. The
 * class keeps no state of its own, so any instance can serve any call.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.SimpleCallback;
import com.dradavik.gamesdk.dialog.ExitDialog;
import com.dradavik.gamesdk.dialog.LoginDialog;
import com.dradavik.gamesdk.dialog.NotificationDialog;
import com.dradavik.gamesdk.dialog.PrivacyDialog;
import com.dradavik.gamesdk.dialog.UserCenterDialog;
import com.dradavik.gamesdk.manager.LevelReporter;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.pojo.CavemanGameNotifiListPojo;
import com.dradavik.gamesdk.pojo.CavemanGameNotificationPojo;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.gamesdk.tools.DeviceUtils;
import com.dradavik.gamesdk.tools.StringResources;
import com.dradavik.gamesdk.tools.ToastUtils;

import java.util.Collections;
import java.util.List;

public class OtherActions {

    /**
     * 处理登录和游客登陆点击事件
     */
    public void handleLoginClick(Activity activity, Boolean isGuest) {
        // Before initialization, login fails at once with code 1 and an error message instead of
        // showing any screen.
        if (SdkConfig.initialized) {
            // A remembered session skips the UI: the game gets a code-0 result and a login event
            // is reported.
            if (UserManager.getInstance().isLoggedIn()) {
                SdkConfig.loggedIn = true;
                CallbackRegistry.onLoginResult(0, LoginUserInfo.getLoginUserInfo());
                LevelReporter.trackLogin();
            } else {
                //没有登录，则需要进入登录界面
                UserManager.getInstance().clearUserData();
                // Leftover user data is cleared first so the guest or dialog login starts from an
                // empty session. isGuest is unboxed here, so it must not be null.
                SdkConfig.loggedIn = false;
                if (isGuest) {
                    //游客登录流程
                    new GuestLoginHelper(activity).requestGuestLogin();
                } else {
                    new LoginDialog(activity).show();
                }
            }
        } else {
            LoginUserInfo loginUserInfo = new LoginUserInfo();
            loginUserInfo.setErrorMsg(StringResources.getString("caveman_no_init"));
            CallbackRegistry.onLoginResult(1, loginUserInfo);
        }
    }

    /**
     * 跳转到Discord页面
     */
    public void openDiscord(Activity activity) {
        CavemanGameSdkConfigPojo config = ConfigStore.getInstance().getSdkConfig();
        String discordUrl = config.getDiscord_url();
        // A missing link only shows a toast; a failure to launch a viewer is caught and printed.
        if (TextUtils.isEmpty(discordUrl)) {
            Toast.makeText(activity, StringResources.getString("caveman_operate_failed"),
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(discordUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到Facebook的主页吧
     */
    public void openFacebookPage(Activity activity) {
        CavemanGameSdkConfigPojo config = ConfigStore.getInstance().getSdkConfig();
        CavemanGameSdkConfigPojo.FacebookEntity facebook = config.getFacebook();
        // The page_id value is tried first as a URI; if starting that intent throws, page_url is
        // opened instead.
        if (facebook == null || facebook.isInvalid()) {
            Toast.makeText(activity, StringResources.getString("caveman_open_facebook_error"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook.getPage_id())));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook.getPage_url())));
        }
    }

    /**
     * 展示用户中心界面
     */
    public void showUserCenter(Activity activity) {
        // Gated on SdkConfig.loggedIn, the flag the login flows set, not on UserManager.
        if (SdkConfig.loggedIn) {
            new UserCenterDialog(activity).show();
        } else {
            ToastUtils.show(activity, StringResources.getString("caveman_no_sign_in"));
        }
    }

    /**
     * 显示隐私中心界面
     */
    public void showPrivacyDialog(Activity activity) {
        if (SdkConfig.loggedIn) {
            new PrivacyDialog(activity).show();
        } else {
            ToastUtils.show(activity, StringResources.getString("caveman_no_sign_in"));
        }
    }

    /**
     * 获取用户公告
     */
    public void fetchNotices() {
        // Fetches notices and shows one NotificationDialog per notice, in the list's sorted order.
        // Each dialog is shown before its text is filled in. Nothing is shown when the SDK holds
        // no current Activity.
        HttpClient.post(ApiEndpoints.NOTICE_LIST, null, new
                SimpleCallback<CavemanGameNotifiListPojo>() {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameNotifiListPojo> response) {
                        Log.d("login report", "login report success!");
                        List<CavemanGameNotificationPojo> list = response.getData().getNotice_list();
                        Activity context = CavemanGameSdk.getInstance().getActivity();
                        if (context != null) {
                            // Sorts the server's list in place using the notice type's own
                            // ordering.
                            Collections.sort(list);
                            for (CavemanGameNotificationPojo item : list) {
                                NotificationDialog dialog = new NotificationDialog(context);
                                dialog.show();
                                dialog.setNoticeTitle(item.getTitle())
                                        .setNoticeContent(item.getContent())
                                        .setNoticeTime(item.getTime());
                            }
                        }
                    }
                });
    }

    public void showExitDialog(Activity activity, SdkCallbackListener<String> exitCallback) {
        // A null callback is logged and no dialog opens.
        if (exitCallback == null) {
            Log.e("OtherPresenter", "exitCallback is null");
            return;
        }
        new ExitDialog(activity, exitCallback).show();
    }

    /**
     * 跳转到google play app详情页
     */
    public void openStoreListing(Activity activity) {
        try {
            // Builds a market link for this app's package and restricts the intent to the Play
            // Store app. If launching it throws, the exception becomes a long toast.
            Uri uri = Uri.parse("market://details?id=" +
                    DeviceUtils.getPackageName(activity.getApplicationContext()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            // FLAG_ACTIVITY_NEW_TASK opens the store in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, StringResources.getString("caveman_goto_google_play_failed"),
                    Toast.LENGTH_LONG).show();
        }
    }
}
