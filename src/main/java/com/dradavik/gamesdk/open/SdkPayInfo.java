/*
 * A plain holder for one purchase request, filled field by field. Its setters return nothing, so
 * unlike RoleInfo they cannot be chained. Every field is a string, the amount included, and any
 * field not set stays null. Nothing here checks or converts the values.
 */
package com.dradavik.gamesdk.open;

/**
 * One purchase as the game asks for it.
 */
public class SdkPayInfo {
    private String gameServer;
    private String roleId;
    private String roleName;
    private String goodsName;
    private String skuId;
    private String cpOrderSn;
    private String ext;
    private String currencyType;
    /**
     * The amount is text, such as "4.99", and is not parsed here, so a malformed value passes
     * through unchanged.
     */
    private String currencyAmount;

    public String getGameServer() {
        return gameServer;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getCpOrderSn() {
        return cpOrderSn;
    }

    public void setCpOrderSn(String cpOrderSn) {
        this.cpOrderSn = cpOrderSn;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public void setCurrencyAmount(String currencyAmount) {
        this.currencyAmount = currencyAmount;
    }
}
