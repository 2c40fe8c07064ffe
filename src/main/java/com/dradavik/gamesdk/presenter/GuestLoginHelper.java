/*
 * Performs an automatic guest login for a given Activity. It posts to the auto guest endpoint and
 * keeps the returned credentials as stored guest info when the server reports registration type 2.
 * It then records the login type and fills UserManager, reports a registration or login event,
 * marks the SDK logged in, starts billing, and sends a success result (code 0) to the registered
 * login callback. The flow matches LoginPresenter's session saving but has no view to notify.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;

import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.ResponseCallback;
import com.dradavik.gamesdk.manager.GoogleBilling;
import com.dradavik.gamesdk.manager.LevelReporter;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.pojo.CavemanGameGuestInfoPojo;
import com.dradavik.gamesdk.pojo.CavemanGameLoginPojo;

public class GuestLoginHelper {
    /**
     * Used only to build the response callback for the guest login request.
     */
    private Activity activity;

    public GuestLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestGuestLogin() {
        HttpClient.post(ApiEndpoints.AUTO_GUEST_LOGIN, null, new  ResponseCallback<CavemanGameLoginPojo>(activity, true) {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameLoginPojo> response) {
                        CavemanGameLoginPojo pojo = response.getData();
                        CavemanGameGuestInfoPojo guestInfo = new CavemanGameGuestInfoPojo();
                        guestInfo.setUserID(pojo.getUser_id());
                        guestInfo.setUserToken(pojo.getGame_user_token());
                        guestInfo.setSessionToken(pojo.getAccess_token());
                        // Only type 2 responses are cached for later reuse. Other types still
                        // complete the login below but leave the stored guest info untouched.
                        if (pojo.getReg_type() == 2) {
                            UserManager.getInstance().saveGuestInfo(guestInfo);
                        }
                        UserManager.getInstance().setLoginType(pojo.getReg_type());
                        saveLoginInfo(pojo);
                    }
                });
    }

    /**
     * Shared tail of the login: user_flag 1 reports a registration with reg_type, 2 reports a
     * login, and any other value reports nothing while the login still completes.
     */
    private void saveLoginInfo(CavemanGameLoginPojo pojo) {
        UserManager userManager = UserManager.getInstance();
        userManager.setUserId(pojo.getUser_id());
        userManager.setUserToken(pojo.getAccess_token());
        userManager.setSessionToken(pojo.getGame_user_token());
        //1，上报广告打点
        if (pojo.getUser_flag() == 1) {
            LevelReporter.trackRegistration(pojo.getReg_type());
        } else if (pojo.getUser_flag() == 2) {
            LevelReporter.trackLogin();
        }

        SdkConfig.loggedIn = true;
        GoogleBilling.getInstance().start();
        CallbackRegistry.onLoginResult(0, LoginUserInfo.getLoginUserInfo());
    }
}
