/*
 * getLoginUserInfo builds a fresh object on each call, carrying the user id UserManager holds at
 * that moment. The error message stays null until setErrorMsg is called.
 */
package com.dradavik.gamesdk.open;

import com.dradavik.gamesdk.manager.UserManager;

/**
 * What the game learns of a login.
 */
public class LoginUserInfo {
    private String userID;
    private String errorMsg;

    public static LoginUserInfo getLoginUserInfo() {
        LoginUserInfo info = new LoginUserInfo();
        info.userID = UserManager.getInstance().getUserId();
        return info;
    }

    public String getUserID() {
        return userID;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
