/*
 * Runs the forgotten-password flow in three server calls, each reporting only success to the
 * PassphraseView. The first requests an email code, and the second verifies that code and hands
 * the server's passphrase data to the view. The third resets the password with the email, a
 * passphrase and the new password. Error handling is left to ResponseCallback, since no onError is
 * overridden here.
 */
package com.dradavik.gamesdk.presenter;

import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.ResponseCallback;
import com.dradavik.gamesdk.mvp.view.PassphraseView;
import com.dradavik.gamesdk.mvp.base.BasePresenter;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;

import java.util.HashMap;

public class PassphrasePresenter extends BasePresenter<PassphraseView> {

    /**
     * 发送忘记密码的邮箱验证码
     */
    public void sendEmailCode(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // Shares the sign-up code endpoint; only the type value selects the password-recovery
        // purpose.
        params.put("type", "3");//类型 3=找回密码
        HttpClient.post(ApiEndpoints.SEND_EMAIL_CODE, params, new
                ResponseCallback<String>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        getViewProxy().onCodeSent();
                    }
                });
    }

    /**
     * 校验邮箱验证码
     */
    public void verifyEmailCode(String email, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        HttpClient.post(ApiEndpoints.VERIFY_EMAIL_CODE,
                params, new ResponseCallback<CavemanGamePassphrasePojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGamePassphrasePojo> response) {
                        // The reply's data object is passed to the view unchanged.
                        getViewProxy().onCodeVerified(response.getData());
                    }
                });
    }

    /**
     * 重置密码
     */
    public void resetPassword(String email, String passphrase, String newPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // The passphrase is sent alongside the email. The reply body is not read; only success is
        // reported.
        params.put("passphrase", passphrase);
        params.put("password", newPassword);
        HttpClient.post(ApiEndpoints.RESET_PASSWORD, params, new ResponseCallback<CavemanGamePassphrasePojo>(
                getViewProxy().getActivity(), true) {
            @Override
            public void onSuccess(ApiResponse<CavemanGamePassphrasePojo> response) {
                getViewProxy().onPasswordReset();
            }
        });
    }
}
