// Stand-in for Google Sign-In (play-services-auth): the sign-in intent, the reading of its result
// and the signed-in account. A test plays the user by answering with resultFor / errorFor.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;

public class GoogleSignInAccount {
    private static GoogleSignInAccount signedIn;
    private final String idToken;

    private GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public static Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public static Intent resultFor(String idToken) {
        return new Intent().putExtra("id_token", idToken);
    }

    public static Intent errorFor(int statusCode) {
        return new Intent().putExtra("status", statusCode);
    }

    /** Reads a sign-in result; its account becomes the signed-in one. */
    public static GoogleSignInAccount fromResult(Intent data) throws ApiException {
        String token = data == null ? null : data.getStringExtra("id_token");
        if (token == null || token.isEmpty()) {
            // 12500: sign-in failed
            throw new ApiException(data == null ? 12500 : data.getIntExtra("status", 12500));
        }
        signedIn = new GoogleSignInAccount(token);
        return signedIn;
    }

    public static void signOut() {
        signedIn = null;
    }
}
