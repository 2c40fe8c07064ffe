/*
 * A notice dialog whose setters each return this, so the title, content and time can be chained
 * before show(); the title replaces the default caveman_dlg_notice string, and the close button
 * cancels the dialog.
 */
package com.dradavik.gamesdk.dialog;

import android.content.Context;

/**
 * One notice: its title as the dialog title, then content and time.
 */
public class NotificationDialog extends BaseDialog {

    public NotificationDialog(Context context) {
        super(context, "caveman_dlg_notice", "caveman_dialog_notice");
        cancelOn("caveman_notice_close");
    }

    public NotificationDialog setNoticeTitle(String title) {
        setTitle(title);
        return this;
    }

    public NotificationDialog setNoticeContent(String content) {
        setText("caveman_notice_content", content);
        return this;
    }

    public NotificationDialog setNoticeTime(String time) {
        setText("caveman_notice_time", time);
        return this;
    }
}
