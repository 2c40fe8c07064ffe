package com.dradavik.gamesdk.open;

/**
 * Login results with user info, and logouts with a code and a message.
 */
public interface SdkLoginListener {
    void onLogin(int code, LoginUserInfo info);

    void onLogout(int code, String errMsg);
}
