/*
 * Static slots for five game listeners, each replaced by its setter. SDK code reports login,
 * logout, pay, product query, question and account bind results through the static methods. The
 * three generic results share answer(), while logout and pay results with no listener set are
 * dropped without a log line.
 */
package com.dradavik.gamesdk.core;

import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.open.SDKPayListener;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.SdkLoginListener;
import com.dradavik.gamesdk.presenter.OtherActions;
import com.dradavik.gamesdk.tools.Logger;

import java.util.List;

/**
 * The game's listeners. A result with no listener set is only logged.
 */
public class CallbackRegistry {
    /**
     * Passing null to a setter clears the slot, after which that result goes only to the log or
     * nowhere.
     */
    private static SdkLoginListener loginListener;
    private static SDKPayListener payListener;
    private static SdkCallbackListener<List<ProductDetails>> productQueryListener;
    private static SdkCallbackListener<String> questionListener;
    private static SdkCallbackListener<String> accountBindListener;

    public static void setLoginListener(SdkLoginListener listener) {
        loginListener = listener;
    }

    public static void setPayListener(SDKPayListener listener) {
        payListener = listener;
    }

    public static void setProductQueryListener(SdkCallbackListener<List<ProductDetails>> listener) {
        productQueryListener = listener;
    }

    public static void setQuestionListener(SdkCallbackListener<String> listener) {
        questionListener = listener;
    }

    public static void setAccountBindListener(SdkCallbackListener<String> listener) {
        accountBindListener = listener;
    }

    /**
     * Code 0 is a login; the notices are fetched after each one.
     */
    public static void onLoginResult(int code, LoginUserInfo info) {
        if (loginListener == null) {
            Logger.warn("no login listener, code " + code);
        } else {
            loginListener.onLogin(code, info);
        }
        // The fetch runs after the listener returns, even with no listener set; a non-zero code,
        // such as 2 from a closed LoginDialog, fetches nothing.
        if (code == 0) {
            new OtherActions().fetchNotices();
        }
    }

    public static void notifyLogout(int code, String msg) {
        if (loginListener != null) {
            loginListener.onLogout(code, msg);
        }
    }

    public static void onPayFinish() {
        if (payListener != null) {
            payListener.onPayFinish();
        }
    }

    public static void onPayFailed(String msg) {
        if (payListener != null) {
            payListener.onPayFailed(msg);
        }
    }

    public static void onProductQueryResult(int code, List<ProductDetails> list) {
        answer(productQueryListener, code, list);
    }

    public static void onQuestion(int code, String url) {
        answer(questionListener, code, url);
    }

    public static void onAccountBind(int code, String msg) {
        answer(accountBindListener, code, msg);
    }

    /**
     * Generic, so one method serves both the product list and the String results; the code passes
     * through unchanged, e.g. 30 with a question URL.
     */
    private static <T> void answer(SdkCallbackListener<T> listener, int code, T data) {
        if (listener == null) {
            Logger.warn("no listener for code " + code);
        } else {
            listener.callback(code, data);
        }
    }
}
