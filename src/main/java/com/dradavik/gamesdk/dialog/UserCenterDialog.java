/*
 * Opens on the main page showing the user id, with buttons to switch account, report the question
 * URL and open the bind page. Each bind button builds a SignInDialog, shows it and starts that
 * provider's bind. When that dialog closes, the bind state is fetched again through another
 * SignInDialog that is never shown and serves only for getBindUserInfo. The USER_CENTER flag is up
 * while this dialog is open.
 */
package com.dradavik.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.tools.FlagChecker;
import com.dradavik.gamesdk.tools.StringResources;
import com.dradavik.gamesdk.view.UserCenterFrameLayout;

/**
 * User centre pages in a UserCenterFrameLayout: the main page, and the bind page whose img_back
 * returns to it. Binding goes through SignInDialog.
 */
public class UserCenterDialog extends BaseDialog {

    private final Activity activity;
    private final UserCenterFrameLayout frame;

    public UserCenterDialog(Activity activity) {
        super(activity, "caveman_dlg_user_center", "caveman_dialog_user_center");
        this.activity = activity;
        // The frame is found by id name; the pages are then swapped inside it by layout name.
        frame = view("caveman_uc_frame");
        frame.showView("caveman_user_center_main");
        setText("caveman_uc_user_id", String.format(StringResources.getString("caveman_dlg_user_id"),
                UserManager.getInstance().getUserId()));
        click("caveman_uc_switch", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout listener opens the login again
                dismiss();
                // Dismissed first, so the USER_CENTER flag is already down when logout runs.
                CavemanGameSdk.getInstance().cavemanSdkLoginOut();
            }
        });
        click("caveman_uc_question", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question URL is read from the current SDK config at click time and sent with
                // code 30.
                CallbackRegistry.onQuestion(30, ConfigStore.getInstance().getSdkConfig().getQuestion_url());
            }
        });
        click("caveman_uc_bind", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindPage();
            }
        });
        cancelOn("caveman_uc_close");
    }

    // img_back removes the page, so each visit inflates and wires it anew
    private void showBindPage() {
        frame.showView("caveman_user_center_bind");
        click("caveman_uc_bind_google", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(true);
            }
        });
        click("caveman_uc_bind_facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(false);
            }
        });
        showBindState();
    }

    private void bind(boolean google) {
        // Each attempt gets a fresh SignInDialog, so its callbacks and flag handling belong to
        // that attempt alone.
        SignInDialog dialog = new SignInDialog(activity);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on any close, whether after a success or after a failure the user closed,
                // so the page shows the latest cached or fetched state.
                showBindState();
            }
        });
        // Shown before the sign-in starts, so the dialog's state text can display a failure
        // reason.
        dialog.show();
        if (google) {
            dialog.bindGoogle();
        } else {
            dialog.bindFacebook();
        }
    }

    private void showBindState() {
        // When bind info is already cached, the callback runs synchronously inside this call.
        new SignInDialog(activity).getBindUserInfo(new SdkCallbackListener<BindUserInfo>() {
            @Override
            public void callback(int code, BindUserInfo info) {
                // The bind page may be gone by the time the answer comes
                TextView state = view("caveman_uc_bind_state");
                // A failed fetch arrives as code 1 with null info and leaves the text unchanged.
                if (info != null && state != null) {
                    state.setText(SignInDialog.describe(info));
                }
            }
        });
    }

    @Override
    public void show() {
        FlagChecker.setRunning("USER_CENTER", true);
        super.show();
    }

    @Override
    public void dismiss() {
        // The close button and back key also reach here, because cancel() ends in dismiss().
        FlagChecker.setRunning("USER_CENTER", false);
        super.dismiss();
    }
}
