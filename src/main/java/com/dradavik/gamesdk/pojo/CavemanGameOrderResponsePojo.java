/*
 * Holds a server's order answer: the order number and the money, both as text.
 */
package com.dradavik.gamesdk.pojo;

public class CavemanGameOrderResponsePojo {
    private String order_sn;
    private String money;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getMoney() {
        return money;
    }
}
