/*
 * Opens Google sign-in with startActivityForResult. The host passes the result back through
 * onActivityResult, which turns it into one call on the callback set with setCallback: cancel,
 * success with the account, or error with the status code. The shared instance holds that single
 * callback, so setting a new one replaces it, and release leaves results unheard.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.dradavik.gamesdk.tools.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

/**
 * Google sign-in: opens the sign-in screen, its result goes to the current callback.
 */
public class GoogleLoginManager {

    private static final int REQUEST_CODE = 9101;
    private GoogleSignInCallback callback;
    private static GoogleLoginManager instance;

    public static synchronized GoogleLoginManager getInstance() {
        if (instance == null) {
            instance = new GoogleLoginManager();
        }
        return instance;
    }

    public void setCallback(GoogleSignInCallback callback) {
        this.callback = callback;
    }

    public void signIn(Activity activity) {
        activity.startActivityForResult(GoogleSignInAccount.getSignInIntent(), REQUEST_CODE);
    }

    public void release() {
        callback = null;
    }

    public void signOut() {
        GoogleSignInAccount.signOut();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other requests' results, or one nobody waits for, are ignored
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Only RESULT_CANCELED counts as a cancel. Any other code goes on to parse the data, so a
        // failure surfaces as an ApiException.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        GoogleSignInAccount account;
        try {
            account = GoogleSignInAccount.fromResult(data);
        } catch (ApiException e) {
            // The message ends in the numeric status, so status 3 reads "Google sign-in failed:
            // 3".
            callback.onError(e, "Google sign-in failed: " + e.getStatusCode());
            return;
        }
        callback.onSuccess(account);
    }

    /**
     * The default handlers only log; callers override the ones they need.
     */
    public static class GoogleSignInCallback {
        public void onCancel() {
            Logger.info("google cancel");
        }

        public void onSuccess(GoogleSignInAccount account) {
            Logger.info("google success");
        }

        public void onError(ApiException e, String googleError) {
            Logger.error(googleError);
        }
    }
}
