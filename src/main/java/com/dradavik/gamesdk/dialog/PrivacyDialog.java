/*
 * Reads the policy URL from the SDK once when the dialog is built, shows it as the link text and,
 * on tap, hands it to an ACTION_VIEW intent. When no app can open the link, the user gets a
 * failure toast instead of a crash.
 */
package com.dradavik.gamesdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.tools.StringResources;
import com.dradavik.gamesdk.tools.ToastUtils;

/**
 * Shows the privacy policy link; tapping it opens the page.
 */
public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(final Activity activity) {
        super(activity, "caveman_dlg_privacy", "caveman_dialog_privacy");
        // Final, so the click listener opens the same URL that the text shows.
        final String url = CavemanGameSdk.getInstance().cavemanGetPrivacyPolicyUrl();
        setText("caveman_privacy_link", url);
        click("caveman_privacy_link", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(activity, StringResources.getString("caveman_operate_failed"));
                }
            }
        });
        cancelOn("caveman_privacy_close");
    }
}
