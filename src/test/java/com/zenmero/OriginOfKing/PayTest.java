/*
 * Tests in-app purchases that the game starts with message 1007. Each test logs in as guest, sends
 * pay() with a fresh cp order id, finds the server's order by cp_order_sn, then checks whether the
 * Google billing client still owns the purchase and which Adjust events were tracked.
 * BillingClient.setPaysForTest sets whether billing completes a payment; unpaid() turns it off
 * after each test so a paying test does not carry into the next.
 */
package com.zenmero.OriginOfKing;

import static org.junit.Assert.*;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.manager.GoogleBilling;
import com.dradavik.server.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void unpaid() {
        BillingClient.setPaysForTest(false);
    }

    private static MainActivity login() {
        MainActivity a = TestSupport.startApp();
        TestSupport.dialog().findViewById(R.id.caveman_login_guest).performClick();
        TestSupport.settle();
        return a;
    }

    // the game's pay message (1007) with its own order id
    private static String pay(MainActivity a, String sku) {
        // nanoTime keeps the cp id unique, so order() finds only this call's order among all
        // orders the shared server holds.
        String cp = "cp" + System.nanoTime();
        a.nativeAndroid.callFromGame("1007", "{\"orderId\":\"" + cp + "\",\"sid\":\"s3\",\"name\":\"300 Gems\",\"id\":\""
                + sku + "\",\"roleName\":\"Arthur\",\"roleId\":\"r7\"}");
        return cp;
    }

    private static Map<String, String> order(SdkServer s, String cp) {
        // Null when the server has no order with this cp id yet.
        return s.orders.values().stream().filter(o -> cp.equals(o.get("cp_order_sn"))).findFirst().orElse(null);
    }

    private static boolean owned(String sn) {
        // True while the billing client still lists a purchase for this order number; a consumed
        // purchase no longer appears.
        return GoogleBilling.getInstance().getClient().queryPurchases().stream().anyMatch(p -> p.orderSn.equals(sn));
    }

    private static AdjustEvent event(String token, String sn) {
        return Adjust.TRACKED.stream().filter(e -> e.getToken().equals(token) && sn.equals(e.getOrderId())).findFirst().orElse(null);
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, then asserts, so a condition never met
     * fails the test instead of hanging.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() {
        MainActivity a = login();
        SdkServer s = TestSupport.server();
        BillingClient.setPaysForTest(true);
        String cp = pay(a, "gem_300");
        TestSupport.settle();
        Map<String, String> o = order(s, cp);
        // The server order carries the sku, price 4.99 USD and the role data from the pay message.
        assertEquals("gem_300|4.99|USD|s3|r7|Arthur", o.get("sku_id") + "|" + o.get("currency_amount") + "|"
                + o.get("currency_type") + "|" + o.get("game_server") + "|" + o.get("role_id") + "|" + o.get("role_name"));
        assertNotNull(o.get("paid_token"));
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        String sn = o.get("order_sn");
        // A verified purchase gets a paid_token and is consumed, so billing no longer owns it.
        assertFalse(owned(sn));
        assertEquals(4.99, event("purchase", sn).getRevenue(), 0.001);
    }

    @Test
    public void cancelUnknownProductAndDoublePay() {
        MainActivity a = login();
        SdkServer s = TestSupport.server();
        // Counts are taken first because the server keeps orders and cancels from earlier tests.
        int orders = s.orders.size(), cancels = s.payCancels.size();
        String cp = pay(a, "gem_300");
        // With paying off, a second pay sent while the first is open adds no order; the single
        // cancel names the first order's order_sn and leaves it unpaid.
        pay(a, "gem_60");
        TestSupport.settle();
        assertEquals(orders + 1, s.orders.size());
        assertEquals(cancels + 1, s.payCancels.size());
        assertEquals(order(s, cp).get("order_sn"), s.payCancels.get(cancels).get("game_sn"));
        assertNull(order(s, cp).get("paid_token"));
        assertEquals("支付失败-->cancelled", ShadowToast.getTextOfLatestToast());

        // An unknown sku shows the product-query error toast and creates no order.
        pay(a, "gem_999");
        TestSupport.settle();
        assertEquals("查询商品错误", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 1, s.orders.size());
    }

    @Test
    public void unverifiedPurchaseIsReplenished() throws Exception {
        MainActivity a = login();
        SdkServer s = TestSupport.server();
        BillingClient.setPaysForTest(true);
        String cp = pay(a, "gem_300");
        // the order's answer reaches the app, then the server goes down before billing answers
        await(() -> order(s, cp) != null);
        // Gives billing time to start before the server stops, so verification is the step that
        // fails.
        Thread.sleep(300);
        s.stop();
        TestSupport.settle();
        assertEquals("支付失败-->" + a.getString(R.string.caveman_dlg_verify_failed), ShadowToast.getTextOfLatestToast());
        String sn = order(s, cp).get("order_sn");
        // Verification failed, so the purchase stays owned and unconsumed.
        assertTrue(owned(sn));
        Thread.sleep(300); // the queue's first pass fails against the stopped server

        // the server comes back with its orders
        SdkServer back = TestSupport.server();
        back.orders.putAll(s.orders);
        // Opening the purchase view makes the SDK retry; success shows as the purchase being
        // consumed.
        CavemanGameSdk.getInstance().onOpenPurchaseView();
        await(() -> !owned(sn));
        Map<String, String> r = back.replenishments.stream().filter(p -> sn.equals(p.get("caveman_game_sn"))).findFirst().get();
        // The replenishment carries the same token the order was paid with, and a payment event
        // with revenue 4.99 is tracked.
        assertEquals(r.get("caveman_token"), back.orders.get(sn).get("paid_token"));
        assertEquals(4.99, event("payment", sn).getRevenue(), 0.001);
    }
}
