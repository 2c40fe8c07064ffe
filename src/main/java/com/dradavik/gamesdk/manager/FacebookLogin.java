/*
 * Starts the Facebook login and share screens with startActivityForResult. The host passes their
 * results back through onActivityResult, which routes each one to the listener waiting for that
 * request. Login results go to the callback set with setCallback. Share results go to the listener
 * given with the share call, which is used once and then dropped. Both live in this one shared
 * instance, so a new share replaces a pending listener, and release stops login results from being
 * delivered.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.tools.Logger;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareDialog;

/**
 * Facebook login and sharing through the Facebook screens.
 */
public class FacebookLogin {

    /**
     * These two request codes tell login and share results apart, so they must differ from any
     * other request code the host activity uses.
     */
    private static final int REQUEST_LOGIN = 9201;
    private static final int REQUEST_SHARE = 9202;
    private FacebookLoginCallback callback;
    private SdkCallbackListener<String> shareListener;
    private static FacebookLogin instance;

    public static synchronized FacebookLogin getInstance() {
        if (instance == null) {
            instance = new FacebookLogin();
        }
        return instance;
    }

    public void setCallback(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        activity.startActivityForResult(LoginResult.getLoginIntent(), REQUEST_LOGIN);
    }

    public void release() {
        callback = null;
    }

    public void logOut() {
        LoginResult.logOut();
    }

    public void shareImage(Activity activity, Bitmap bitmap, SdkCallbackListener<String> listener) {
        shareListener = listener;
        activity.startActivityForResult(ShareDialog.imageIntent(bitmap), REQUEST_SHARE);
    }

    public void shareGame(Activity activity, SdkCallbackListener<String> listener) {
        shareListener = listener;
        activity.startActivityForResult(ShareDialog.gameIntent(activity.getPackageName()), REQUEST_SHARE);
    }

    /**
     * Results for other request codes, or with no one waiting, are left alone. Any login result
     * other than RESULT_CANCELED, a failure code included, is parsed, and a parse exception goes
     * to onError.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && shareListener != null) {
            // 0 shared, 1 cancelled or failed
            boolean shared = resultCode == Activity.RESULT_OK;
            shareListener.callback(shared ? 0 : 1, shared ? "shared" : "not shared");
            // Cleared so that a later result with the share code cannot reach the same listener
            // twice.
            shareListener = null;
        } else if (requestCode == REQUEST_LOGIN && callback != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            LoginResult result;
            try {
                result = LoginResult.fromResult(data);
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }
    }

    /**
     * The default handlers only log; callers override the ones they need.
     */
    public static class FacebookLoginCallback {
        public void onCancel() {
            Logger.info("facebook cancel");
        }

        public void onSuccess(LoginResult loginResult) {
            Logger.info("facebook success");
        }

        public void onError(Exception error) {
            Logger.error("facebook: " + error.getMessage());
        }
    }
}
