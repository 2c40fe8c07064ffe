package com.dradavik.gamesdk.open;

/**
 * Which accounts are bound to the signed-in user.
 */
public class BindUserInfo {
    private boolean google;
    private boolean facebook;

    public boolean isGoogle() {
        return google;
    }

    public boolean isFacebook() {
        return facebook;
    }
}
