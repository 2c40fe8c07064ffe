/*
 * show() raises SDK_PAY and asks OrderPresenter for an order. onOrderCreated starts a billing
 * purchase tagged with the order number, the bought token goes back to the presenter for
 * verification, and onPurchaseVerified consumes it. Each of the four outcomes passes through
 * finish(), which clears the flag, detaches the presenter and dismisses before reporting, so the
 * pay listener sees the dialog already closed.
 */
package com.dradavik.gamesdk.dialog;

import android.app.Activity;

import com.dradavik.gamesdk.core.CallbackRegistry;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.manager.GoogleBilling;
import com.dradavik.gamesdk.mvp.view.OrderView;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.presenter.OrderPresenter;
import com.dradavik.gamesdk.tools.FlagChecker;
import com.dradavik.gamesdk.tools.StringResources;

/**
 * The pay flow: create the order, buy it through billing, let the server verify it, consume it.
 * Not cancelable; it closes itself and then reports to the pay listener.
 */
public class PaymentDialog extends BaseDialog implements OrderView {

    private final Activity activity;
    private final SdkPayInfo info;
    private final OrderPresenter presenter = new OrderPresenter();

    public PaymentDialog(Activity activity, SdkPayInfo info) {
        super(activity, "caveman_dlg_pay", "caveman_dialog_payment");
        this.activity = activity;
        this.info = info;
        // Back and outside taps can't close it, so the flag is cleared only through finish().
        setCancelable(false);
        setText("caveman_pay_goods", info.getGoodsName());
        setText("caveman_pay_amount", info.getCurrencyAmount());
        presenter.attachView(this);
    }

    @Override
    public void show() {
        FlagChecker.setRunning("SDK_PAY", true);
        super.show();
        // Submitted after super.show(), so the order request starts only once the dialog is on
        // screen.
        presenter.submitPayOrder(info);
    }

    private void finish(boolean paid, String msg) {
        FlagChecker.setRunning("SDK_PAY", false);
        presenter.detachView();
        dismiss();
        if (paid) {
            CallbackRegistry.onPayFinish();
        } else {
            CallbackRegistry.onPayFailed(msg);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onOrderCreated(final String orderSn) {
        GoogleBilling.getInstance().purchase(activity, info.getSkuId(), orderSn, new GoogleBilling.PurchaseCallback() {
            @Override
            public void onPurchased(String purchaseToken) {
                // The token, order number and package name make up the verification request; the
                // dialog stays open until the presenter answers.
                presenter.notifyPurchase(new CavemanGameOrderRequestPojo(purchaseToken, orderSn,
                        ConfigStore.getInstance().packageName));
            }

            @Override
            public void onPurchaseFailed(String reason) {
                // The presenter is told of the cancel before the game hears of the failure with
                // the billing reason.
                presenter.notifyPayCancel(reason);
                finish(false, reason);
            }
        });
    }

    @Override
    public void onOrderFailed(String msg) {
        finish(false, msg);
    }

    @Override
    public void onPurchaseVerified(String googleToken) {
        // Consumed only after verification, then reported as success with no message.
        GoogleBilling.getInstance().consume(googleToken);
        finish(true, null);
    }

    @Override
    public void onPurchaseVerifyFailed() {
        finish(false, StringResources.getString("caveman_dlg_verify_failed"));
    }
}
