/*
 * Handles the server side of an in-app purchase. submitPayOrder creates an order and remembers its
 * serial number, notifyPurchase asks the server to verify a completed store purchase against that
 * order, and notifyPayCancel reports a cancelled payment. The stored SDK_ORDER_SN preference links
 * these calls, since the cancel notice reads the serial written by the last successful order
 * creation. Verifications that fail by transport error or serial mismatch are handed to
 * OrderReplenishManager's pending list.
 */
package com.dradavik.gamesdk.presenter;

import android.text.TextUtils;

import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.HttpClient;
import com.dradavik.gamesdk.net.callback.ResponseCallback;
import com.dradavik.gamesdk.net.callback.SimpleCallback;
import com.dradavik.gamesdk.mvp.view.OrderView;
import com.dradavik.gamesdk.manager.LevelReporter;
import com.dradavik.gamesdk.manager.OrderReplenishManager;
import com.dradavik.gamesdk.mvp.base.BasePresenter;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderResponsePojo;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.PrefsStore;

import java.util.HashMap;

/**
 * 订单Presenter<br>
 */
public class OrderPresenter extends BasePresenter<OrderView> {
    /**
     * 提交订单信息:向服务端发起,获取服务端返回的订单号
     */
    public void submitPayOrder(SdkPayInfo payInfo) {
        HashMap<String, String> param = new HashMap<>();
        param.put("game_server", payInfo.getGameServer());
        param.put("role_id", payInfo.getRoleId());
        param.put("role_name", payInfo.getRoleName());
        param.put("goods_name", payInfo.getGoodsName());
        param.put("sku_id", payInfo.getSkuId());
        param.put("cp_order_sn", payInfo.getCpOrderSn());

        param.put("ext", payInfo.getExt());
        param.put("currency_type", payInfo.getCurrencyType());
        // The amount may carry a label separated by a non-breaking space. When it splits into
        // exactly two parts, only the second is sent; for example, a currency prefix, a
        // non-breaking space and 4.99 becomes 4.99. Any other split leaves the original string in
        // place.
        String amount = payInfo.getCurrencyAmount();
        param.put("currency_amount", amount);
        if (amount.contains("\u00a0")) {
            String[] array = amount.split("\u00a0");
            if (array.length == 2) {
                param.put("currency_amount", array[1]);
            }
        }

        HttpClient.post(ApiEndpoints.CREATE_ORDER, param, new ResponseCallback<CavemanGameOrderResponsePojo>(getViewProxy().getActivity(), true) {
            @Override
            public void onSuccess(ApiResponse<CavemanGameOrderResponsePojo> response) {
                CavemanGameOrderResponsePojo orderResponsePojo = response.getData();
                String orderSn = orderResponsePojo.getOrder_sn();
                // An empty serial counts as failure even though the request itself succeeded.
                if (TextUtils.isEmpty(orderSn)) {
                    getViewProxy().onOrderFailed("game order is empty");
                } else {
                    // The store's reserved test SKU also gets its serial stored under its own key.
                    if ("android.test.purchased".equals(payInfo.getSkuId())) {
                        PrefsStore.getInstance().putString("android.test.purchased",
                                orderResponsePojo.getOrder_sn());
                    }
                    // Overwritten by each new order; notifyPayCancel reads this value.
                    PrefsStore.getInstance().putString("SDK_ORDER_SN",
                            orderResponsePojo.getOrder_sn());
                    getViewProxy().onOrderCreated(orderSn);
                }
            }

            // Network or server errors reach the view as order failures carrying the exception's
            // message.
            @Override
            public void onError(Exception error) {
                super.onError(error);
                getViewProxy().onOrderFailed(error.getLocalizedMessage());
            }
        });
    }

    /**
     * 向服务端通知某一次的购买
     */
    public void notifyPurchase(final CavemanGameOrderRequestPojo requestInfo) {
        HashMap<String, String> param = new HashMap<>();
        // Sends the store purchase token with the local order serial and the package name.
        param.put("token", requestInfo.getGoogleToken());
        param.put("game_sn", requestInfo.getGameOrder());
        param.put("game_package_name", requestInfo.getPackageName());
        HttpClient.post(ApiEndpoints.NOTIFY_PURCHASE, param, new
                ResponseCallback<CavemanGameOrderResponsePojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(ApiResponse<CavemanGameOrderResponsePojo> response) {
                        CavemanGameOrderResponsePojo responsePojo = response.getData();
                        String orderSn = responsePojo.getOrder_sn();
                        // Three outcomes: an empty serial fails without queueing, a serial equal
                        // to the local order verifies, and a different serial is logged, queued as
                        // pending and reported as failed.
                        if (TextUtils.isEmpty(orderSn)) {
                            getViewProxy().onPurchaseVerifyFailed();
                        } else if (orderSn.equals(requestInfo.getGameOrder())) {
                            getViewProxy().onPurchaseVerified(requestInfo.getGoogleToken());
                            // A money value of "-1" suppresses the purchase analytics event; any
                            // other value is reported together with the serial.
                            if (!"-1".equals(responsePojo.getMoney())) {
                                LevelReporter.trackPurchase(responsePojo.getMoney(), orderSn);
                            }
                        } else {
                            Logger.error("notifyPurchase--->服务端返回订单号与本地订单号不同");
                            OrderReplenishManager.getInstance().addPendingOrder(requestInfo);
                            getViewProxy().onPurchaseVerifyFailed();
                        }
                    }

                    // Transport errors also queue the request, so every failure except an empty
                    // serial ends up pending.
                    @Override
                    public void onError(Exception error) {
                        super.onError(error);
                        OrderReplenishManager.getInstance().addPendingOrder(requestInfo);
                        getViewProxy().onPurchaseVerifyFailed();
                    }
                });
    }

    /**
     * 支付取消通知服务端
     */
    public void notifyPayCancel(String errorCode) {
        // Falls back to an empty serial when no order was ever created, and the cancel notice is
        // still sent. Only the success case is logged.
        String gsn = PrefsStore.getInstance().getString("SDK_ORDER_SN", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("game_sn", gsn);
        params.put("message", errorCode);
        HttpClient.post(ApiEndpoints.PAY_CANCEL, params, new SimpleCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                Logger.debug("pay cancel notify success");
            }
        });
    }
}
