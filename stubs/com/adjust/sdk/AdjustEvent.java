// Stand-in for Adjust's event: its token, revenue (USD) and order id.
package com.adjust.sdk;

/**
 * Unlike Adjust's setRevenue(amount, currency), revenue here takes no currency.
 */
public class AdjustEvent {
    private final String token;
    private double revenue;
    private String orderId;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getOrderId() {
        return orderId;
    }
}
