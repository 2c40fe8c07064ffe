/*
 * Binds each button to LoginPresenter or PassphrasePresenter, both attached to this dialog as
 * their view, and reacts to their callbacks as a LoginView and PassphraseView. The SDK_LOGIN flag
 * is raised on show and cleared in dismiss, which also detaches both presenters. Recovery works on
 * one email field in three steps: send a code, verify it to get a passphrase, then reset the
 * password with that passphrase; success switches back to the login group.
 */
package com.dradavik.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.mvp.view.LoginView;
import com.dradavik.gamesdk.mvp.view.PassphraseView;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;
import com.dradavik.gamesdk.presenter.LoginPresenter;
import com.dradavik.gamesdk.presenter.PassphrasePresenter;
import com.dradavik.gamesdk.tools.FlagChecker;
import com.dradavik.gamesdk.tools.StringResources;
import com.dradavik.gamesdk.tools.ToastUtils;

/**
 * The login screen. The login group holds email login and sign-up, guest, Google and Facebook;
 * the recovery group resets a forgotten password. Closing it reports login code 2.
 */
public class LoginDialog extends BaseDialog implements LoginView, PassphraseView {

    private final Activity activity;
    /**
     * Each dialog owns its presenters; they are attached in the constructor and detached only in
     * dismiss.
     */
    private final LoginPresenter loginPresenter = new LoginPresenter();
    private final PassphrasePresenter passphrasePresenter = new PassphrasePresenter();
    // From verifyEmailCode, sent back with the new password
    private String passphrase;

    public LoginDialog(Activity activity) {
        super(activity, "caveman_dlg_login", "caveman_dialog_login");
        this.activity = activity;
        loginPresenter.attachView(this);
        passphrasePresenter.attachView(this);
        // Each listener reads the text fields at click time, so whatever the fields hold is sent,
        // even when they are empty.
        click("caveman_login_submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.loginWithEmail(text("caveman_login_email"), text("caveman_login_password"));
            }
        });
        click("caveman_login_send_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.sendSignUpCode(text("caveman_login_email"));
            }
        });
        click("caveman_login_sign_up", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up reuses the login email and password fields, plus the code field the user
                // fills after caveman_login_send_code.
                loginPresenter.signUpWithCode(text("caveman_login_email"), text("caveman_login_password"),
                        text("caveman_login_code"));
            }
        });
        click("caveman_login_guest", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.loginAsGuest();
            }
        });
        click("caveman_login_google", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.loginWithGoogle();
            }
        });
        click("caveman_login_facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.loginWithFacebook();
            }
        });
        click("caveman_login_forgot", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecovery(true);
            }
        });
        click("caveman_recover_send_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passphrasePresenter.sendEmailCode(text("caveman_recover_email"));
            }
        });
        click("caveman_recover_verify", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passphrasePresenter.verifyEmailCode(text("caveman_recover_email"), text("caveman_recover_code"));
            }
        });
        click("caveman_recover_reset", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passphrase is null until onCodeVerified runs, so pressing reset before verifying
                // sends null as the passphrase.
                passphrasePresenter.resetPassword(text("caveman_recover_email"), passphrase,
                        text("caveman_recover_password"));
            }
        });
        cancelOn("caveman_login_close");
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() has run dismiss(), so SDK_LOGIN is clear and the listener may log in again
                CallbackRegistry.onLoginResult(2, new LoginUserInfo());
            }
        });
    }

    /**
     * Sets the two groups to opposite visibility so one of them shows: true shows recovery, false
     * returns to the login group.
     */
    private void showRecovery(boolean recovery) {
        view("caveman_login_group").setVisibility(recovery ? View.GONE : View.VISIBLE);
        view("caveman_recover_group").setVisibility(recovery ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // The flag is raised before super.show(), so it is already set while the dialog is
        // showing.
        FlagChecker.setRunning("SDK_LOGIN", true);
        super.show();
    }

    @Override
    public void dismiss() {
        // A successful login, the close button and the back key all end here, because cancel()
        // also calls dismiss().
        FlagChecker.setRunning("SDK_LOGIN", false);
        loginPresenter.detachView();
        passphrasePresenter.detachView();
        super.dismiss();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onAuthCanceled() {
        showMessage(StringResources.getString("caveman_dlg_auth_canceled"));
    }

    /**
     * Left empty: the dialog changes nothing when authentication finishes.
     */
    @Override
    public void onAuthFinished() {
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(activity, message);
    }

    @Override
    public void onLoginSuccess() {
        // dismiss() does not fire the cancel listener, so login code 2 is reported only for closes
        // without a login.
        dismiss();
    }

    // Sign-up and recovery codes alike
    @Override
    public void onCodeSent() {
        showMessage(StringResources.getString("caveman_dlg_code_sent"));
    }

    @Override
    public void onCodeVerified(CavemanGamePassphrasePojo pojo) {
        // Kept for the later reset click; a second verification overwrites it.
        passphrase = pojo.getPassphrase();
        showMessage(StringResources.getString("caveman_dlg_code_verified"));
    }

    @Override
    public void onPasswordReset() {
        showMessage(StringResources.getString("caveman_dlg_password_reset"));
        // The login group shows again, and the recovery fields keep their text.
        showRecovery(false);
    }
}
