/*
 * getBindUserInfo returns the cached BindUserInfo, or posts BIND_INFO and caches the answer.
 * bindGoogle and bindFacebook raise BIND_ACCOUNT, register a callback with the Google or Facebook
 * manager and start its sign-in, and bind() posts the returned token. A successful bind stores the
 * new info, clears the flag, closes the dialog and reports the code for that provider, while each
 * failure goes through fail(). describe() is static so UserCenterDialog can format bind state
 * without showing this dialog.
 */
package com.dradavik.gamesdk.dialog;

import android.app.Activity;

import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.manager.FacebookLogin;
import com.dradavik.gamesdk.manager.GoogleLoginManager;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.ResponseCallback;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.tools.FlagChecker;
import com.dradavik.gamesdk.tools.StringResources;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

/**
 * Shows which accounts are bound to the user and binds a Google or Facebook account.
 * Bind results go to the account bind listener: 41 Google, 42 Facebook, 40 failure.
 */
public class SignInDialog extends BaseDialog {

    /**
     * Id name of the TextView that shows either the formatted bind state or a failure reason.
     */
    private static final String STATE = "caveman_sign_in_state";
    private final Activity activity;

    public SignInDialog(Activity activity) {
        super(activity, "caveman_dlg_bind", "caveman_dialog_sign_in");
        this.activity = activity;
        cancelOn("caveman_sign_in_close");
    }

    static String describe(BindUserInfo info) {
        // The format string receives the two flags as booleans, e.g. true and false for an account
        // bound only to Google.
        return String.format(StringResources.getString("caveman_dlg_bind_state"), info.isGoogle(), info.isFacebook());
    }

    /**
     * Cached bind info, else fetched and cached; the listener gets (0, info) or (1, null).
     */
    public void getBindUserInfo(final SdkCallbackListener<BindUserInfo> listener) {
        // Only a non-null cache short-circuits; once non-null info is stored, later calls answer
        // at once with code 0 and no request.
        BindUserInfo cached = ConfigStore.getInstance().getBindUserInfo();
        if (cached != null) {
            setText(STATE, describe(cached));
            listener.callback(0, cached);
            return;
        }
        HttpClient.post(ApiEndpoints.BIND_INFO, null, new ResponseCallback<BindUserInfo>(activity, true) {
            @Override
            public void onSuccess(ApiResponse<BindUserInfo> response) {
                BindUserInfo info = response.getData();
                // Caching here lets UserCenterDialog's repeated showBindState calls skip the
                // request.
                ConfigStore.getInstance().setBindUserInfo(info);
                setText(STATE, describe(info));
                listener.callback(0, info);
            }

            @Override
            public void onError(Exception e) {
                // super.onError runs the base callback's own error handling before the listener
                // gets code 1 with no data.
                super.onError(e);
                listener.callback(1, null);
            }
        });
    }

    public void bindGoogle() {
        // Raised before sign-in starts; bind() clears it on success and fail() clears it on each
        // failure.
        FlagChecker.setRunning("BIND_ACCOUNT", true);
        GoogleLoginManager.getInstance().setCallback(new GoogleLoginManager.GoogleSignInCallback() {
            @Override
            public void onCancel() {
                fail(StringResources.getString("caveman_dlg_auth_canceled"));
            }

            @Override
            public void onSuccess(GoogleSignInAccount account) {
                bind(ApiEndpoints.BIND_GOOGLE, account.getIdToken(), 41);
            }

            @Override
            public void onError(ApiException e, String googleError) {
                fail(googleError);
            }
        });
        GoogleLoginManager.getInstance().signIn(activity);
    }

    public void bindFacebook() {
        FlagChecker.setRunning("BIND_ACCOUNT", true);
        FacebookLogin.getInstance().setCallback(new FacebookLogin.FacebookLoginCallback() {
            @Override
            public void onCancel() {
                fail(StringResources.getString("caveman_dlg_auth_canceled"));
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // For Facebook, the access token string is sent under the id_token key.
                bind(ApiEndpoints.BIND_FACEBOOK, loginResult.getAccessToken().getToken(), 42);
            }

            @Override
            public void onError(Exception error) {
                fail(error.getLocalizedMessage());
            }
        });
        FacebookLogin.getInstance().login(activity);
    }

    private void bind(String path, String idToken, final int code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_token", idToken);
        HttpClient.post(path, params, new ResponseCallback<BindUserInfo>(activity, true) {
            @Override
            public void onSuccess(ApiResponse<BindUserInfo> response) {
                ConfigStore.getInstance().setBindUserInfo(response.getData());
                FlagChecker.setRunning("BIND_ACCOUNT", false);
                // Dismissing fires any dismiss listener, which UserCenterDialog uses to refresh
                // its bind state.
                dismiss();
                CallbackRegistry.onAccountBind(code, response.getMsg());
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // An HTTP failure is reported with code 40, the same as a cancelled or failed
                // sign-in, and carries the exception message.
                fail(e.getMessage());
            }
        });
    }

    // The dialog stays open with the reason until closed
    private void fail(String msg) {
        FlagChecker.setRunning("BIND_ACCOUNT", false);
        setText(STATE, msg);
        CallbackRegistry.onAccountBind(40, msg);
    }
}
