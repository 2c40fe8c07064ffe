/*
 * Confirm calls dismiss(), which does not fire the cancel listener, so each way of closing reports
 * exactly one code.
 */
package com.dradavik.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dradavik.gamesdk.open.SdkCallbackListener;

/**
 * Asks before leaving the game: confirm answers 10, cancel or back answers 11.
 */
public class ExitDialog extends BaseDialog {

    public ExitDialog(Activity activity, final SdkCallbackListener<String> callback) {
        super(activity, "caveman_dlg_exit", "caveman_dialog_exit");
        click("caveman_exit_confirm", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.callback(10, "exit");
            }
        });
        cancelOn("caveman_exit_cancel");
        // The listener is looked up only when cancel() runs, so setting it after cancelOn still
        // covers the cancel button.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.callback(11, "cancel");
            }
        });
    }
}
