package com.dradavik.gamesdk.billing;

import android.app.Activity;

import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.manager.GoogleBilling;
import com.dradavik.gamesdk.manager.OrderReplenishManager;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Product details for the game, and the end of a replenished purchase.
 */
public class ProductQuery {

    private static ProductQuery instance;

    public static synchronized ProductQuery getInstance() {
        if (instance == null) {
            instance = new ProductQuery();
        }
        return instance;
    }

    // Code 0 with the details when every id is a known product, else 1 and null
    public void queryProducts(Activity activity, List<String> productIds) {
        List<String[]> found = GoogleBilling.getInstance().getClient().queryProductDetails(productIds);
        if (found == null || found.size() != productIds.size()) {
            Logger.warn("product query failed: " + productIds);
            CallbackRegistry.onProductQueryResult(1, null);
            return;
        }
        List<ProductDetails> list = new ArrayList<>();
        for (String[] row : found) {
            list.add(new ProductDetails(row[0], row[1], row[2]));
        }
        CallbackRegistry.onProductQueryResult(0, list);
    }

    // The server accepted a replenished purchase (on OrderReplenishManager's thread)
    public void log(String tag, String googleToken) {
        Logger.info(tag + " replenished purchase " + googleToken);
        GoogleBilling.getInstance().consume(googleToken);
        OrderReplenishManager.getInstance().removePendingOrder(googleToken);
    }
}
