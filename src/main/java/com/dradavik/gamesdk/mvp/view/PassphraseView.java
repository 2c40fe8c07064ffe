/*
 * Password reset screen callbacks: a code sent, the code checked with its result, and the password
 * reset.
 */
package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.base.BaseView;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;

public interface PassphraseView extends BaseView {
    void onCodeSent();

    void onCodeVerified(CavemanGamePassphrasePojo pojo);

    void onPasswordReset();
}
