package com.dradavik.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradavik.gamesdk.tools.StringResources;

/**
 * Light dialog with its title string and layout looked up by name; views are found by id name.
 */
abstract class BaseDialog extends Dialog {

    BaseDialog(Context context, String titleName, String layoutName) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        setTitle(StringResources.getString(titleName));
        setContentView(StringResources.generateLayout(layoutName));
        setCanceledOnTouchOutside(false);
    }

    <T extends View> T view(String idName) {
        return findViewById(StringResources.generateId(idName));
    }

    String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    void setText(String idName, CharSequence text) {
        ((TextView) view(idName)).setText(text);
    }

    void click(String idName, View.OnClickListener listener) {
        view(idName).setOnClickListener(listener);
    }

    /**
     * The button acts as the back key: cancel, then the cancel listener if any.
     */
    void cancelOn(String idName) {
        click(idName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
