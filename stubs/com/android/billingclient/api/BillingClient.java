// Stand-in for Google Play Billing (com.android.billingclient.api): a small catalog; a paid purchase
// stays owned until consumed. The purchase screen answers USER_CANCELED unless setPaysForTest(true).
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers from a fixed three-item catalog and an in-memory owned map, and connect() succeeds at
 * once, unlike Play Billing's startConnection, which reports through a state listener.
 */
public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1, ERROR = 6;
    // product id, currency code, locale price
    private static final String[][] CATALOG = {{"android.test.purchased", "USD", "US$\u00a00.99"},
            {"gem_60", "USD", "US$\u00a00.99"}, {"gem_300", "USD", "US$\u00a04.99"}};
    private static volatile boolean paysForTest;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private volatile boolean connected;

    public interface PurchaseListener {
        void onPurchaseResult(int code, Purchase purchase);
    }

    public static class Purchase {
        public final String orderSn, token = UUID.randomUUID().toString();

        Purchase(String orderSn) {
            this.orderSn = orderSn;
        }
    }

    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public void connect() {
        connected = true;
    }

    private static String[] find(String productId) {
        for (String[] row : CATALOG) {
            if (row[0].equals(productId)) {
                return row;
            }
        }
        return null;
    }

    // the catalog rows of the known ids; null when not connected
    public List<String[]> queryProductDetails(List<String> productIds) {
        if (!connected) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        for (String id : productIds) {
            String[] row = find(id);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    public void launchPurchase(final String productId, final String orderSn, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected || find(productId) == null) {
                    listener.onPurchaseResult(ERROR, null);
                } else if (!paysForTest) {
                    listener.onPurchaseResult(USER_CANCELED, null);
                } else {
                    Purchase purchase = new Purchase(orderSn);
                    synchronized (owned) {
                        owned.put(purchase.token, purchase);
                    }
                    listener.onPurchaseResult(OK, purchase);
                }
            }
        });
    }

    public List<Purchase> queryPurchases() {
        synchronized (owned) {
            return new ArrayList<>(owned.values());
        }
    }

    /**
     * Consumes synchronously and returns the outcome, where Play Billing's consumeAsync reports
     * through a listener.
     */
    public boolean consume(String token) {
        synchronized (owned) {
            return connected && owned.remove(token) != null;
        }
    }
}
