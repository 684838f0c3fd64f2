/*
 * Checks OrderDetailActivity against the test server for orders in several states: awaiting
 * payment, awaiting shipment, shipped and complete. Each test creates its own order through Orders
 * for a distinct login, opens the detail, waits for its texts, then clicks buttons and confirms
 * the dialogs they raise. Some tests change the order through OrderApi behind the screen's back,
 * so the screen's own request gets the server's 3010 answer. These tests pin that the screen
 * treats a repeated cancel as done but reports a repeated receipt confirmation. Where the screen
 * alone can't prove the result, the server's order list is checked as well.
 */
package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.ChangeOrderPaymethodResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.cart.OrderChangePaymethodActivity;
import com.tordelix.app.views.supportchat.SupportChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One order: OrderDetailActivity, with the buttons each state of the order shows. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /** An unpaid order counts down, offers Pay and support, and is cancelled after the user confirms. */
    @Test
    public void unpaidOrderOffersPayAndIsCancelledOnConfirm() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.placeOrder("13970000201", Orders.ALIPAY, 103);
        OrderDetailActivity detail = Orders.start(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, orderNo));
        Orders.awaitText(detail, orderNo);
        // The countdown shows up after the order data has loaded, so waiting for the order number
        // alone is not enough.
        ShopTestSupport.waitFor(() -> detail.remainTimeView.isShown());
        String shown = Orders.texts(detail);
        assertTrue(shown, shown.contains("Status:\nAwaiting payment\nPayment:\nAlipay\n"));
        assertTrue(shown, shown.contains("Pleated midi skirt\nSize: M\nx1\n45.00\n"));
        assertTrue(shown, shown.contains("To pay:\n55.00\n"));
        // Only the format is checked, minutes, a colon and two-digit seconds such as "14:59",
        // because the value keeps changing.
        assertTrue(detail.remainTimeView.getText().toString(), detail.remainTimeView.getText().toString().matches("\\d+:\\d\\d"));
        // endsWith pins the two buttons of an unpaid order as the last texts on the screen.
        assertTrue(shown, shown.endsWith("Cancel order\nPay\n"));
        Orders.clearStarted();

        Orders.click(detail, R.id.payBtn);
        Intent pay = Orders.nextStarted();
        assertEquals(OrderChangePaymethodActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen reads the order number from "extra.orderNo", while the detail and return
        // screens use "extra.order_no", as the other asserts show.
        assertEquals(orderNo, pay.getStringExtra("extra.orderNo"));

        Orders.click(detail, R.id.titlebar_right);
        assertEquals(SupportChatActivity.class.getName(), Orders.nextStarted().getComponent().getClassName());

        Orders.click(detail, R.id.btnCancelOrder);
        assertEquals("Cancel this order?\nNo\nYes\n", Orders.dialogTexts());
        // Accepting the dialog sends the cancel; the status text then changes asynchronously.
        Orders.confirmDialog();
        Orders.awaitText(detail, "Status:\nCancelled\n");
        assertEquals("The order is cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.payContentView.isShown());
        // Checks the server's list of all orders as well, so the test proves more than the
        // screen's own view of the cancel.
        assertEquals("Cancelled", Orders.find(Orders.list(OrderListActivity$OrderListType.ALL), orderNo).getOrderStatus());

        detail.onBackPressed();
        // Back sets RESULT_OK, which the list that opened the detail reads as a signal to reload.
        assertEquals("the list behind reloads", Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
    }

    /**
     * Before shipping each package can be cancelled alone; the cancelled one loses its buttons and
     * the totals drop. Only the parts of the payment that were used show (here the signup coupon).
     */
    @Test
    public void pendingOrderCancelsOneGoodsAndShowsOnlyThePaymentPartsUsed() throws Exception {
        Application app = Orders.startApp();
        final String orderNo = Orders.placeOrder("13970000202", Orders.ALIPAY, 101, 103);
        OrderDetailActivity detail = Orders.start(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, orderNo));
        Orders.awaitText(detail, "Awaiting payment");
        // paid by cash on delivery on the pay screen (the warehouse ships a few seconds after that,
        // so the screen is up first); its OK result reloads the order
        Orders.clearStarted();
        // The pay intent is captured but never started. The payment is changed directly through
        // OrderApi instead, and receiveResult then plays back the pay screen returning OK.
        Orders.click(detail, R.id.payBtn);
        Intent pay = Orders.nextStarted();
        ShopTestSupport.call((RequestCallback<ChangeOrderPaymethodResult> cb) -> OrderApi.changeOrderPayment(orderNo,
                Orders.CASH_ON_DELIVERY, cb));
        // Without this OK result the screen would not reload and would stay at "Awaiting payment".
        Shadows.shadowOf(detail).receiveResult(pay, Activity.RESULT_OK, null);
        Orders.awaitText(detail, "Awaiting shipment");
        String shown = Orders.texts(detail);
        assertTrue(shown, shown.contains("Status:\nAwaiting shipment\n"));
        assertTrue(shown, shown.contains("Linen wrap dress\nSize: M\nx1\n59.00\nCancel goods\nPackage 2\n"));
        assertTrue(shown, shown.contains("Pleated midi skirt\nSize: M\nx1\n45.00\nCancel goods\n"));
        // 59.00 + 45.00 gives the 104.00 amount; minus the 10.00 coupon with 0.00 shipping, that
        // leaves 94.00 to pay.
        assertTrue(shown, shown.contains("Amount:\n104.00\nCoupon:\n10.00\nShipping:\n0.00\nTo pay:\n94.00\n"));
        // The wallet and coins lines are hidden because this payment did not use them.
        assertFalse(shown, shown.contains("Wallet:") || shown.contains("Coins:"));
        assertTrue(shown, shown.endsWith("Cancel order\n"));
        // Orders.shown returns null for a view that is not shown.
        assertNull("a shipped order is tracked, not this one", Orders.shown(detail, R.id.deliver_button));

        // The dress's row comes first, so the first cancel-goods button found is the dress's.
        Orders.click(detail, R.id.cancel_goods_button);
        assertEquals("Cancel goods\nCancel this goods from the order?\nNo\nYes\n", Orders.dialogTexts());
        Orders.confirmDialog();
        Orders.awaitText(detail, "Linen wrap dress (cancelled)");
        assertEquals("The goods are cancelled", ShadowToast.getTextOfLatestToast());
        shown = Orders.texts(detail);
        assertTrue(shown, shown.contains("Linen wrap dress (cancelled)\nSize: M\nx1\n59.00\nPackage 2\n"));
        assertTrue(shown, shown.contains("Pleated midi skirt\nSize: M\nx1\n45.00\nCancel goods\n"));
        // With the dress cancelled, only the skirt counts: 1 piece and an amount of 45.00.
        assertTrue(shown, shown.contains("Goods:\n1 pieces\nAmount:\n45.00\n"));
    }

    /** Cancelling an order someone already cancelled (answer 3010) counts as done, not as an error. */
    @Test
    public void cancellingAnOrderAlreadyCancelledCountsAsCancelled() throws Exception {
        Application app = Orders.startApp();
        final String orderNo = Orders.placeOrder("13970000203", Orders.ALIPAY, 102);
        OrderDetailActivity detail = Orders.start(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, orderNo));
        Orders.awaitText(detail, "Awaiting payment");
        // cancelled meanwhile on another screen
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> OrderApi.cancelOrder(orderNo, cb));
        // The first direct cancel succeeds, and this second one proves that the server answers
        // 3010 to a repeated cancel.
        assertEquals(3010, ShopTestSupport.send((RequestCallback<EmptyResult> cb) -> OrderApi.cancelOrder(orderNo, cb)).code);

        Orders.click(detail, R.id.btnCancelOrder);
        Orders.confirmDialog();
        Orders.awaitText(detail, "Status:\nCancelled\n");
        assertEquals("The order is cancelled", ShadowToast.getTextOfLatestToast());
        // The 3010 answer to the screen's own cancel is treated as success: there is a toast and a
        // status change, and no error dialog.
        assertFalse("no error dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** A shipped package is tracked or confirmed received; once all are received the order is complete. */
    @Test
    public void shippedOrderIsConfirmedReceivedAndThenOffersReturns() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.shippedOrder("13970000204", 102);
        OrderDetailActivity detail = Orders.start(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, orderNo));
        Orders.awaitText(detail, orderNo);
        String shown = Orders.texts(detail);
        assertTrue(shown, shown.contains("Status:\nShipped\n"));
        // A shipped package row ends with its price, followed by the track and confirm buttons.
        assertTrue(shown, shown.contains("29.00\nTrack package\nConfirm receipt\n"));
        assertFalse("a shipped order is not cancelled", detail.payContentView.isShown());

        Orders.click(detail, R.id.confirm_button);
        assertEquals("Confirm that you received this package?\nNo\nYes\n", Orders.dialogTexts());
        Orders.confirmDialog();
        // After all packages are confirmed the order is complete, and the package row then offers
        // Return instead of Confirm receipt.
        Orders.awaitText(detail, "Status:\nComplete\n");
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        shown = Orders.texts(detail);
        assertTrue(shown, shown.contains("29.00\nReturn\n"));
        assertNull(Orders.shown(detail, R.id.confirm_button));
        Orders.clearStarted();

        Orders.click(detail, R.id.return_button);
        Intent apply = Orders.nextStarted();
        assertEquals(ApplyReturnActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(orderNo, apply.getStringExtra("extra.order_no"));
    }

    /** Confirming receipt twice is refused by the server (3010): unlike the cancels, the app shows the refusal. */
    @Test
    public void confirmingAReceiptAlreadyConfirmedShowsTheServerRefusal() throws Exception {
        Application app = Orders.startApp();
        final String orderNo = Orders.shippedOrder("13970000205", 101);
        OrderDetailActivity detail = Orders.start(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, orderNo));
        Orders.awaitText(detail, "Confirm receipt");
        // Confirms the receipt directly first, so the screen's own confirm becomes the repeated
        // one.
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> OrderApi.confirmHarvest(orderNo, "", cb));

        Orders.click(detail, R.id.confirm_button);
        Orders.confirmDialog();
        // Waits for the refusal dialog, which shows the server's message text.
        Orders.awaitDialog("Already received");

        assertEquals("Could not confirm receipt\nAlready received\nOK\n", Orders.dialogTexts());
        // After the refusal the screen is not reloaded, so it still shows the shipped status it
        // loaded at first.
        assertTrue("the screen still shows what it loaded", Orders.texts(detail).contains("Status:\nShipped\n"));
    }
}
