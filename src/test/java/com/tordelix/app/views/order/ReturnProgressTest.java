package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Following a return: ReturnProgressDetailActivity and the return buttons of OrderDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReturnProgressTest {

    /** The order's "Return progress" shows the return; cancelling it there makes the goods returnable again. */
    @Test
    public void returnInProgressIsFollowedAndCancelled() throws Exception {
        Application app = Orders.startApp();
        final String orderNo = Orders.completeOrder("13970000601", 102);
        OrderDetailActivity detail = returnRequested(app, orderNo, "102_M");
        assertTrue(Orders.texts(detail).contains("29.00\nCancel return\nReturn progress\n"));
        Orders.clearStarted();

        Orders.click(detail, R.id.return_info_button);
        Intent info = Orders.nextStarted();
        ReturnProgressDetailActivity progress = (ReturnProgressDetailActivity) ShopTestSupport.start(info);
        Orders.awaitText(progress, "Return in progress");
        String shown = Orders.texts(progress);
        assertTrue(shown, shown.startsWith("Return progress\nRequested\nReturning\nReceived\nRefunded\nReturn in progress\n. Return requested "));
        assertTrue(shown, shown.contains(". Please send the goods to the returns desk\nCancel return\nReceiver:\nReturns desk\n"));
        assertTrue(shown, shown.endsWith("Pieces:\n1\nPrice:\n29.00\nRefund:\n29.00\n"));

        Orders.click(progress, R.id.mCancelReturnBtn);
        assertEquals("Cancel this return?\nCancel\nConfirm\n", Orders.dialogTexts());
        Orders.confirmDialog();
        Orders.awaitDialog("The return is cancelled");
        Orders.confirmDialog();

        assertTrue(progress.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(progress).getResultCode());
        assertNotNull("returnable again", Orders.find(ApplyReturnTest.returnList(ReturnOrderListActivity$ReturnOrderType.CAN_RETURN), orderNo));
        Shadows.shadowOf(detail).receiveResult(info, Activity.RESULT_OK, null);
        Orders.awaitText(detail, "29.00\nReturn\n");
    }

    /** Cancelling a return someone already cancelled (answer 3010) counts as cancelled on the order screen. */
    @Test
    public void cancellingAReturnAlreadyCancelledCountsAsCancelled() throws Exception {
        Application app = Orders.startApp();
        final String orderNo = Orders.completeOrder("13970000602", 101);
        OrderDetailActivity detail = returnRequested(app, orderNo, "101_M");
        // cancelled meanwhile on another screen
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> OrderApi.requestReturn(orderNo, new String[]{"101"}, cb));

        Orders.click(detail, R.id.cancel_return_button);
        assertEquals("Cancel the return of this goods?\nNo\nYes\n", Orders.dialogTexts());
        Orders.confirmDialog();
        Orders.awaitText(detail, "59.00\nReturn\n");

        assertEquals("The return is cancelled", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the order, taps its Return button and requests the return as the form does (the
     * server refunds a return a few seconds after it is requested, so the screen is up first);
     * the form's OK result reloads the order, which then shows the return.
     */
    private static OrderDetailActivity returnRequested(Application app, final String orderNo, final String goods) throws Exception {
        OrderDetailActivity detail = Orders.start(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, orderNo));
        Orders.awaitText(detail, "Return\n");
        Orders.clearStarted();
        Orders.click(detail, R.id.return_button);
        Intent form = Orders.nextStarted();
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> OrderApi.returnGoods(orderNo, new String[]{goods}, 1, 2, cb));
        Shadows.shadowOf(detail).receiveResult(form, Activity.RESULT_OK, null);
        Orders.awaitText(detail, "Cancel return\nReturn progress\n");
        return detail;
    }
}
