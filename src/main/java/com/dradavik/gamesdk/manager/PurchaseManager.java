/*
 * Queues a replenishment request for each purchase the billing client reports, built from the
 * purchase token, its order number and the app package name. Each call asks the client anew and
 * queues whatever it returns. An empty result queues nothing.
 */
package com.dradavik.gamesdk.manager;

import com.android.billingclient.api.BillingClient;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;

/**
 * Hands purchases that were paid but never consumed to the order replenishment.
 */
public class PurchaseManager {

    private static PurchaseManager instance;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public void onOpenPurchaseView() {
        String packageName = ConfigStore.getInstance().packageName;
        for (BillingClient.Purchase purchase : GoogleBilling.getInstance().getClient().queryPurchases()) {
            OrderReplenishManager.getInstance().addPendingOrder(
                    new CavemanGameOrderRequestPojo(purchase.token, purchase.orderSn, packageName));
        }
    }
}
