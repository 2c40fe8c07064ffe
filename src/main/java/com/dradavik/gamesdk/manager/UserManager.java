/*
 * Holds the login state (user id, user token, session token) in memory and writes each change
 * through to PrefsStore. It also stores the login type and a Base64-encoded JSON guest record,
 * which live in prefs alone. Getters reload a value from prefs whenever the cached copy is empty,
 * so login survives restarts. isLoggedIn requires all three strings to be non-empty, and
 * clearUserData blanks them both in memory and in prefs. Sign-out and activity results are
 * forwarded to the Google and Facebook login managers.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dradavik.gamesdk.pojo.CavemanGameGuestInfoPojo;
import com.dradavik.gamesdk.tools.Base64Utils;
import com.dradavik.gamesdk.tools.JsonUtils;
import com.dradavik.gamesdk.tools.PrefsStore;

public class UserManager {

    private String userToken;
    private String userId;
    private String sessionToken;
    private volatile static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public String getUserToken() {
        // An empty cache is re-read from prefs on every call. After clearUserData stored "", each
        // such call reads prefs again and gets "".
        if (TextUtils.isEmpty(userToken)) {
            userToken = PrefsStore.getInstance().getString("SP_USER_TOKEN_KEY", "");
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        PrefsStore.getInstance().putString("SP_USER_TOKEN_KEY", this.userToken);
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = PrefsStore.getInstance().getString("SP_USER_ID_KEY", "");
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        PrefsStore.getInstance().putString("SP_USER_ID_KEY", this.userId);
    }

    public CavemanGameGuestInfoPojo getGuestInfo() {
        String encodeGuest = PrefsStore.getInstance().getString("SP_KEY_GUEST", "");
        if (TextUtils.isEmpty(encodeGuest)) {
            // Null means no guest was ever saved, or clearGuestInfo has since written "".
            return null;
        }
        // The steps run in reverse of saveGuestInfo: Base64 decode first, then parse the JSON.
        return JsonUtils.fromJson(Base64Utils.decode(encodeGuest), CavemanGameGuestInfoPojo.class);
    }

    public void saveGuestInfo(CavemanGameGuestInfoPojo pojo) {
        String encodeJson = JsonUtils.toJson(pojo);
        if (TextUtils.isEmpty(encodeJson)) {
            Log.e("UserManager", "saveGuestInfo json数据为空");
            // On either failure nothing is written, so any previously saved guest record stays in
            // place.
            return;
        }
        String encodeBase64 = Base64Utils.encode(encodeJson);
        if (TextUtils.isEmpty(encodeBase64)) {
            Log.e("UserManager", "saveGuestInfo base64数据为空");
            return;
        }
        PrefsStore.getInstance().putString("SP_KEY_GUEST", encodeBase64);
    }

    public void clearUserData() {
        setUserId("");
        setUserToken("");
        setSessionToken("");
    }

    public void clearGuestInfo() {
        PrefsStore.getInstance().putString("SP_KEY_GUEST", "");
    }

    public String getSessionToken() {
        if (TextUtils.isEmpty(sessionToken)) {
            sessionToken = PrefsStore.getInstance().getString("SP_SESSION_TOKEN_KEY", "");
        }
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        PrefsStore.getInstance().putString("SP_SESSION_TOKEN_KEY", this.sessionToken);
    }

    public int getLoginType() {
        // Returns 0 when no login type has been stored.
        return PrefsStore.getInstance().getInt("SP_LOGIN_TYPE", 0);
    }

    public void setLoginType(int loginType) {
        PrefsStore.getInstance().putInt("SP_LOGIN_TYPE", loginType);
    }

    public boolean isLoggedIn() {
        // Each of the three getters may fall back to a prefs read, so this check also sees values
        // persisted by an earlier session.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getUserToken()) && !TextUtils.isEmpty(getSessionToken());
    }

    /**
     * Only the provider sessions are signed out; the stored ids and tokens remain until
     * clearUserData runs.
     */
    public void logoutManagers() {
        GoogleLoginManager.getInstance().signOut();
        FacebookLogin.getInstance().logOut();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to both managers, Google first, whatever the request code.
        GoogleLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        FacebookLogin.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
