/*
 * Keeps purchase orders that still need server confirmation in a map keyed by game order number
 * and retries them on one background thread. Creating the instance starts a scheduler that runs
 * ReplenishTask at once and then two minutes after each run ends, and addPendingOrder queues an
 * extra immediate run. Each run decrements every order's counter, drops an order whose counter
 * falls below zero, and posts that order's signed token, order number and package name to the
 * replenish endpoint. A successful reply reports the payment. removePendingOrder deletes an order
 * by its token.
 */
package com.dradavik.gamesdk.manager;

import android.text.TextUtils;

import com.dradavik.gamesdk.billing.ProductQuery;
import com.dradavik.gamesdk.net.ApiEndpoints;
import com.dradavik.gamesdk.net.ApiResponse;
import com.dradavik.gamesdk.net.http.ApiClient;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderResponsePojo;
import com.dradavik.gamesdk.tools.Logger;
import com.dradavik.gamesdk.tools.SignUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OrderReplenishManager {

    /**
     * A concurrent map, because callers add and remove orders from their own threads while the
     * scheduler thread iterates it.
     */
    private ConcurrentHashMap<String, CavemanGameOrderRequestPojo> pendingOrders;
    private ScheduledExecutorService scheduler;

    private void startScheduler() {
        pendingOrders = new ConcurrentHashMap<>(8);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, the next run starts two minutes after the previous one finishes, so
        // slow requests never stack up. The single thread also keeps these runs and those queued
        // by addPendingOrder from overlapping.
        scheduler.scheduleWithFixedDelay(new ReplenishTask(), 0, 2, TimeUnit.MINUTES);
    }

    private volatile static OrderReplenishManager instance;

    public static OrderReplenishManager getInstance() {
        if (instance == null) {
            synchronized (OrderReplenishManager.class) {
                if (instance == null) {
                    instance = new OrderReplenishManager();
                    instance.startScheduler();
                }
            }
        }
        return instance;
    }

    class ReplenishTask implements Runnable {

        @Override
        public void run() {
            if (pendingOrders.size() <= 0) {
                return;
            }

            // ConcurrentHashMap iteration tolerates the removal inside this loop, as well as adds
            // and removes from other threads, without throwing.
            for (Map.Entry<String, CavemanGameOrderRequestPojo> entry : pendingOrders.entrySet()) {
                String gameOrder = entry.getKey();
                CavemanGameOrderRequestPojo pojo = entry.getValue();
                // If decrementAndGet returns 1, then 0, then -1 on three runs, the order is sent
                // on all three runs and dropped on the third. The request still goes out on the
                // run that drops it.
                if (pojo.decrementAndGet() < 0) {
                    pendingOrders.remove(gameOrder);
                }
                // A successful reply does not remove the order here; it leaves the map only
                // through its counter or removePendingOrder.
                replenishOrder(pojo);
            }
        }

    }

    private void replenishOrder(CavemanGameOrderRequestPojo pojo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("caveman_token", pojo.getGoogleToken());
        params.put("caveman_game_sn", pojo.getGameOrder());
        params.put("caveman_game_package_name", pojo.getPackageName());
        SignUtils.sign(params);
        // The request is made synchronously on the scheduler thread, so a slow response delays
        // every other pending order in this run.
        ApiResponse<CavemanGameOrderResponsePojo> response = ApiClient.getInstance().request(ApiEndpoints.ORDER_REPLENISH, params,
                CavemanGameOrderResponsePojo.class);
        if (response != null && response.getCode() == 200) {
            // replenish success
            CavemanGameOrderResponsePojo data = response.getData();
            if (data != null) {
                String money = data.getMoney();
                String order = data.getOrder_sn();
                // A money value of "-1" suppresses the payment report, while a missing value still
                // reports. The order number used comes from the response, not from the request.
                if (!"-1".equals(money)) {
                    LevelReporter.reportPayment(money, order);
                }
                // The lookup uses the server's order number. An order dropped at the counter check
                // just before this call is no longer found, so nothing is logged for it.
                CavemanGameOrderRequestPojo pendingPojo = pendingOrders.get(order);
                if (pendingPojo != null) {
                    Logger.info("服务器补单成功-->" + pojo.getGameOrder());
                    ProductQuery.getInstance().log("OrderManager", pendingPojo.getGoogleToken());
                }
            }
        } else {
            // replenish failed
            Logger.info("服务器补单失败-->" + String.valueOf(response));
        }
    }

    // 增加待补的订单
    public void addPendingOrder(CavemanGameOrderRequestPojo pojo) {
        // A second order with the same game order number replaces the first, and its counter with
        // it.
        pendingOrders.put(pojo.getGameOrder(), pojo);
        // This extra run waits behind any run already in progress on the single scheduler thread.
        scheduler.schedule(new ReplenishTask(), 0, TimeUnit.SECONDS);
    }

    // 移除未完成的订单
    public void removePendingOrder(String googleToken) {
        // Only the first order matching the token is removed; if none matches, the key stays empty
        // and the map is untouched.
        String gameOrder = "";
        for (Iterator<Map.Entry<String, CavemanGameOrderRequestPojo>> it = pendingOrders.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, CavemanGameOrderRequestPojo> item = it.next();
            CavemanGameOrderRequestPojo pojo = item.getValue();
            if (pojo.getGoogleToken().equals(googleToken)) {
                gameOrder = item.getKey();
                break;
            }
        }
        if (!TextUtils.isEmpty(gameOrder)) {
            pendingOrders.remove(gameOrder);
        }
    }
}
