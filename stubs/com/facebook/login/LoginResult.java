// Stand-in for Facebook Login (com.facebook.login): the login intent, the reading of its result and
// the logged-in user. A test plays the user by answering with resultFor / errorFor.
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

public class LoginResult {
    private static LoginResult current;
    private final AccessToken accessToken;

    private LoginResult(String token) {
        accessToken = new AccessToken(token);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public static Intent getLoginIntent() {
        return new Intent("com.facebook.LOGIN");
    }

    public static Intent resultFor(String token) {
        return new Intent().putExtra("access_token", token);
    }

    public static Intent errorFor(String message) {
        return new Intent().putExtra("error", message);
    }

    /** Reads a login result; its user becomes the logged-in one. */
    public static LoginResult fromResult(Intent data) throws Exception {
        String token = data == null ? null : data.getStringExtra("access_token");
        if (token == null || token.isEmpty()) {
            String error = data == null ? null : data.getStringExtra("error");
            throw new Exception(error == null ? "Facebook login failed" : error);
        }
        current = new LoginResult(token);
        return current;
    }

    public static void logOut() {
        current = null;
    }
}
