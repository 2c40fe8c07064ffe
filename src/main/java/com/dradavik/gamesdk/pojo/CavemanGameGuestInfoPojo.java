/*
 * Holds the three values of a cached guest account, with plain getters and setters.
 */
package com.dradavik.gamesdk.pojo;

import android.text.TextUtils;

/**
 * The cached guest account.
 */
public class CavemanGameGuestInfoPojo {
    private String userID;
    private String userToken;
    private String sessionToken;

    /**
     * True when any of the three values is null or empty. An id and user token with an empty
     * session token still count as invalid, so all three must be present.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(userID) || TextUtils.isEmpty(userToken) || TextUtils.isEmpty(sessionToken);
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
