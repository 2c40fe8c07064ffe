/*
 * Callbacks a login screen receives: an auth cancel or finish, messages, a login success and a
 * sent code.
 */
package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.base.BaseView;

public interface LoginView extends BaseView {
    void onAuthCanceled();

    void onAuthFinished();

    void showMessage(String msg);

    void onLoginSuccess();

    void onCodeSent();
}
