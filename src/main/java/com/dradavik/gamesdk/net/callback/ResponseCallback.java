/*
 * Adds screen feedback to SimpleCallback: a loading dialog from construction until onFinish, and a
 * toast with each error message after the default logging. Subclasses that override onFinish or
 * onError should call super to keep this behaviour.
 */
package com.dradavik.gamesdk.net.callback;

import android.app.Activity;

import com.dradavik.gamesdk.tools.ToastUtils;
import com.dradavik.gamesdk.view.LoadingDialog;

/**
 * A callback for a screen: a loading dialog while the request runs, errors shown as a toast.
 */
public abstract class ResponseCallback<T> extends SimpleCallback<T> {
    private final Activity activity;
    private LoadingDialog loading;

    /**
     * No dialog is made when showLoading is false or the activity is null or finishing, and
     * onFinish then has nothing to dismiss. A second onFinish also does nothing, because loading
     * is nulled.
     */
    public ResponseCallback(Activity activity, boolean showLoading) {
        this.activity = activity;
        if (showLoading && activity != null && !activity.isFinishing()) {
            loading = new LoadingDialog(activity);
            loading.show();
        }
    }

    @Override
    public void onFinish() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        if (activity != null) {
            ToastUtils.show(activity, e.getMessage());
        }
    }
}
