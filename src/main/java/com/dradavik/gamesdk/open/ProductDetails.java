/*
 * Holds three strings fixed at construction, with getters only, so a product's details cannot
 * change after it is built. The price and currency code are kept exactly as given, as text.
 */
package com.dradavik.gamesdk.open;

/**
 * A store product as the game sees it.
 */
public class ProductDetails {
    private final String productId;
    private final String currencyCode;
    private final String localePrice;

    public ProductDetails(String productId, String currencyCode, String localePrice) {
        this.productId = productId;
        this.currencyCode = currencyCode;
        this.localePrice = localePrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getLocalePrice() {
        return localePrice;
    }
}
