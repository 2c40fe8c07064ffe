/*
 * Drives the SDK's login screen. Each entry point (Facebook, Google, guest, email login and email
 * sign-up) obtains a CavemanGameLoginPojo and funnels it into saveLoginSession. That method fills
 * UserManager, reports an analytics event, flags the SDK as logged in, tells the view, starts
 * billing and delivers a code-0 result to the game. Facebook and Google first go through their
 * manager singletons, whose callbacks defined here pass the provider token to the matching server
 * endpoint. The recorded login types are 1 for email, 2 for guest, 3 for Google and 4 for
 * Facebook.
 */
package com.dradavik.gamesdk.presenter;

import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.core.SdkConfig;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.ResponseCallback;
import com.dradavik.gamesdk.mvp.view.LoginView;
import com.dradavik.gamesdk.manager.FacebookLogin;
import com.dradavik.gamesdk.manager.GoogleBilling;
import com.dradavik.gamesdk.manager.GoogleLoginManager;
import com.dradavik.gamesdk.manager.LevelReporter;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.mvp.base.BasePresenter;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.pojo.CavemanGameGuestInfoPojo;
import com.dradavik.gamesdk.pojo.CavemanGameLoginPojo;
import com.dradavik.gamesdk.tools.StringResources;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

/**
 * 登录Presenter:处理登陆逻辑
 */
public class LoginPresenter extends BasePresenter<LoginView> {
    /**
     * The provider singletons are released before the base detach; both were given this
     * presenter's callbacks in loginWithFacebook or loginWithGoogle.
     */
    @Override
    public void detachView() {
        GoogleLoginManager.getInstance().release();
        FacebookLogin.getInstance().release();
        super.detachView();
    }

    /**
     * Callback installed on the Facebook manager. Every outcome first runs the base handler, then
     * updates the view. On success the Facebook access token is posted to the server as id_token.
     */
    private FacebookLogin.FacebookLoginCallback facebookCallback = new FacebookLogin
            .FacebookLoginCallback() {
        @Override
        public void onCancel() {
            super.onCancel();
            getViewProxy().onAuthCanceled();
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            super.onSuccess(loginResult);
            getViewProxy().onAuthFinished();
            loginWithIdToken(loginResult.getAccessToken().getToken());
        }

        // Error and success both send onAuthFinished; only cancel sends onAuthCanceled. The
        // message shown is the exception's localized text.
        @Override
        public void onError(Exception error) {
            super.onError(error);
            getViewProxy().onAuthFinished();
            getViewProxy().showMessage(error.getLocalizedMessage());
        }
    };
    /**
     * Same shape as the Facebook callback, but success passes on the Google account's ID token,
     * and errors show the provider-supplied error string rather than the exception text.
     */
    private GoogleLoginManager.GoogleSignInCallback googleCallback = new GoogleLoginManager
            .GoogleSignInCallback() {
        @Override
        public void onCancel() {
            super.onCancel();
            getViewProxy().onAuthCanceled();
        }

        @Override
        public void onSuccess(GoogleSignInAccount account) {
            super.onSuccess(account);
            getViewProxy().onAuthFinished();
            loginWithGoogleIdToken(account.getIdToken());
        }

        @Override
        public void onError(ApiException e, String googleError) {
            super.onError(e, googleError);
            getViewProxy().onAuthFinished();
            getViewProxy().showMessage(googleError);
        }
    };

    /**
     * 发起使用facebook账号进行登录
     */
    public void loginWithFacebook() {
        // Setting the callback first means this presenter receives the outcome of the login begun
        // on the next line.
        FacebookLogin.getInstance().setCallback(facebookCallback);
        FacebookLogin.getInstance().login(getViewProxy().getActivity());
    }

    /**
     * 发起使用Google账号进行登录
     */
    public void loginWithGoogle() {
        GoogleLoginManager.getInstance().setCallback(googleCallback);
        GoogleLoginManager.getInstance().signIn(getViewProxy().getActivity());
    }

    /**
     * 发起游客登录
     */
    public void loginAsGuest() {
        // A stored, valid guest record lets the login finish locally without a network call. A
        // missing or invalid one requests a new guest account from the server.
        CavemanGameGuestInfoPojo guestInfo = UserManager.getInstance().getGuestInfo();
        if (guestInfo == null || guestInfo.isInvalid()) {
            HttpClient.post(ApiEndpoints.GUEST_LOGIN, null, new
                    ResponseCallback<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                        @Override
                        public void onSuccess(ApiResponse<CavemanGameLoginPojo> response) {
                            CavemanGameLoginPojo pojo = response.getData();
                            //存储游客账户信息
                            CavemanGameGuestInfoPojo guestInfo = new CavemanGameGuestInfoPojo();
                            guestInfo.setUserID(pojo.getUser_id());
                            guestInfo.setUserToken(pojo.getGame_user_token());
                            guestInfo.setSessionToken(pojo.getAccess_token());
                            // The server's game_user_token and access_token are stored as the
                            // guest's user token and session token. The reuse branch below maps
                            // them back the same way, so a cached login rebuilds the same pojo
                            // fields.
                            UserManager.getInstance().saveGuestInfo(guestInfo);
                            UserManager.getInstance().setLoginType(2);
                            saveLoginSession(pojo);
                        }
                    });
        } else {
            CavemanGameLoginPojo pojo = new CavemanGameLoginPojo();
            pojo.setUser_id(guestInfo.getUserID());
            pojo.setGame_user_token(guestInfo.getUserToken());
            pojo.setAccess_token(guestInfo.getSessionToken());
            // user_flag 2 makes saveLoginSession report a login rather than a registration.
            // reg_type is not set here, so it keeps whatever default the pojo has.
            pojo.setUser_flag(2);
            UserManager.getInstance().setLoginType(2);
            saveLoginSession(pojo);
        }
    }

    /**
     * 发起使用Facebook账号的令牌进行登录
     *
     * @param token facebook账号的调用令牌
     */
    private void loginWithIdToken(String token) {
        HashMap<String, String> param = new HashMap<>();
        // The Facebook access token travels under the same id_token key the Google path uses; only
        // the endpoint differs.
        param.put("id_token", token);
        HttpClient.post(ApiEndpoints.FACEBOOK_LOGIN, param, new
                ResponseCallback<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameLoginPojo> response) {
                        UserManager.getInstance().setLoginType(4);
                        saveLoginSession(response.getData());
                    }
                });
    }

    /**
     * 发起使用Google账号的令牌进行登录
     *
     * @param idToken Google账号的调用令牌
     */
    private void loginWithGoogleIdToken(String idToken) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id_token", idToken);
        HttpClient.post(ApiEndpoints.GOOGLE_LOGIN, param, new
                ResponseCallback<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameLoginPojo> response) {
                        UserManager.getInstance().setLoginType(3);
                        saveLoginSession(response.getData());
                    }
                });
    }

    /**
     * 使用邮箱地址登录
     */
    public void loginWithEmail(String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        HttpClient.post(ApiEndpoints.EMAIL_LOGIN, params, new
                ResponseCallback<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameLoginPojo> response) {
                        // Email login and email sign-up both record login type 1.
                        UserManager.getInstance().setLoginType(1);
                        saveLoginSession(response.getData());
                    }
                });
    }

    /**
     * 校验邮箱验证码进行注册
     */
    public void signUpWithCode(String email, String password, String verifyCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("code", verifyCode);
        HttpClient.post(ApiEndpoints.EMAIL_SIGN_UP, params, new
                ResponseCallback<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameLoginPojo> response) {
                        UserManager.getInstance().setLoginType(1);
                        // The success message is shown before saveLoginSession, which then reports
                        // onLoginSuccess to the view.
                        getViewProxy().showMessage(StringResources.getString("caveman_sign_up_success"));
                        saveLoginSession(response.getData());
                    }
                });
    }

    /**
     * 发送邮箱验证码
     */
    public void sendSignUpCode(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("type", "1");//类型 1=注册
        HttpClient.post(ApiEndpoints.SEND_EMAIL_CODE, params, new
                ResponseCallback<String>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        // Only success is relayed; the string payload of the reply is not read.
                        getViewProxy().onCodeSent();
                    }
                });
    }


    /**
     * 存储登陆会话
     */
    private void saveLoginSession(CavemanGameLoginPojo pojo) {
        // Runs on every successful login path. The access token is kept as the UserManager user
        // token and game_user_token as its session token. The session fields and the loggedIn flag
        // are set before the view and game callbacks run, and the game's callback comes last with
        // result code 0.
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
        getViewProxy().onLoginSuccess();
        GoogleBilling.getInstance().start();
        CallbackRegistry.onLoginResult(0, LoginUserInfo.getLoginUserInfo());
    }

}
