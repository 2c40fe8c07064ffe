/*
 * Order screen callbacks: an order created or failed, and a purchase verified with its token or
 * rejected.
 */
package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.base.BaseView;

public interface OrderView extends BaseView {
    void onOrderCreated(String orderSn);

    void onOrderFailed(String msg);

    void onPurchaseVerified(String googleToken);

    void onPurchaseVerifyFailed();
}
