/*
 * Wraps the one billing client held by the shared instance. start connects it, and purchase
 * launches a buy and turns the numeric result into a token or a reason. consume spends a token and
 * logs the client's answer.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.dradavik.gamesdk.tools.Logger;

/**
 * The billing client, connected after each login.
 */
public class GoogleBilling {

    private final BillingClient client = new BillingClient();
    private static GoogleBilling instance;

    public static synchronized GoogleBilling getInstance() {
        if (instance == null) {
            instance = new GoogleBilling();
        }
        return instance;
    }

    public BillingClient getClient() {
        return client;
    }

    public void start() {
        client.connect();
    }

    /**
     * OK yields the purchase token. A user cancel gives the reason "cancelled", and any other code
     * gives "error " plus the code, so 7 becomes "error 7". The callback is called from the
     * listener and must not be null.
     */
    public void purchase(Activity activity, String skuId, String orderSn, final PurchaseCallback callback) {
        client.launchPurchase(skuId, orderSn, new BillingClient.PurchaseListener() {
            @Override
            public void onPurchaseResult(int code, BillingClient.Purchase purchase) {
                if (code == BillingClient.OK) {
                    callback.onPurchased(purchase.token);
                } else {
                    callback.onPurchaseFailed(code == BillingClient.USER_CANCELED ? "cancelled" : "error " + code);
                }
            }
        });
    }

    public void consume(String purchaseToken) {
        Logger.info("consume " + purchaseToken + ": " + client.consume(purchaseToken));
    }

    public interface PurchaseCallback {
        void onPurchased(String purchaseToken);

        void onPurchaseFailed(String reason);
    }
}
