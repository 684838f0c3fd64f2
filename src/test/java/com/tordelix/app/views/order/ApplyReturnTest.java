/*
 * Exercises the return flow end to end against the test server through the Orders helpers. Each
 * test completes an order for its own login, opens the returns list or the return form, then fills
 * the form and submits it. Screens are compared by their joined visible texts, one per line, and
 * dialogs by Orders.dialogTexts. fill drives the reason picker, the method picker and the goods
 * list, in that order. returnList asks the server directly, so a test can check state that no
 * screen shows.
 */
package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.ReturnOrderList;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Returns: ReturnOrderListActivity with its tabs, and the return form ApplyReturnActivity. */
@RunWith(RobolectricTestRunner.class)
public class ApplyReturnTest {

    /**
     * The address the returns list and the completion notes both show. Both screens are compared
     * against this one string.
     */
    private static final String WAREHOUSE = "Returns desk, No. 8 Warehouse Road, Tianhe, Guangzhou";

    /** From the personal tab's returns list the user applies for a return; it then lists as returning. */
    @Test
    public void returnIsAppliedForFromTheReturnsListAndThenListedAsReturning() throws Exception {
        Application app = Orders.startApp();
        // completeOrder returns the new order's number, which is used below to find its row and to
        // build expected texts.
        String orderNo = Orders.completeOrder("13970000501", 102);
        Activity tabs = ShopTestSupport.start(TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.PERSONAL, false));
        // Drops the intents recorded so far, so nextStarted returns the one the button starts
        // rather than one left from opening the tabs.
        Orders.clearStarted();
        Orders.click(tabs, R.id.btnReturnOrder);
        ReturnOrderListActivity returns = Orders.start(ReturnOrderListActivity.class, Orders.nextStarted());
        // The list loads asynchronously; waiting for the order number makes sure the rows exist
        // before texts are read.
        Orders.awaitText(returns, orderNo);
        String shown = Orders.texts(returns);
        // startsWith pins the title, the three tabs, the address block and the first row, in that
        // order.
        assertTrue(shown, shown.startsWith("Returns\nTips\nCan return\nReturning\nReturned\nCan return orders\n"
                + "Send returns to:\n" + WAREHOUSE + "\nStriped cotton top\nOrder no. " + orderNo + "\n"));
        // The title bar's right-hand text opens the return notice dialog.
        Orders.click(returns, R.id.titlebar_right_title);
        assertEquals("Return notice\nReturns are accepted within 7 days of receipt.\n", Orders.dialogTexts());
        Orders.clearStarted();

        Orders.click(returns, R.id.return_button);
        // ShopTestSupport.start returns a plain Activity, hence the cast to reach the form type.
        ApplyReturnActivity form = (ApplyReturnActivity) ShopTestSupport.start(Orders.nextStarted());
        Orders.awaitText(form, "Order no. " + orderNo);
        assertEquals("Apply for a return\nOrder no. " + orderNo + "\nGoods to return\nStriped cotton top\nSize: M\nx1\n29.00\n"
                + "Reason\nReturn method\nSubmit\n", Orders.texts(form));
        // All three fields are filled, so the submit passes the form's checks and raises a
        // confirmation dialog instead of sending at once.
        fill(form, true, true, true);
        Orders.click(form, R.id.btn_submit_return);
        assertEquals("Returns\nChoose the goods, a reason and how you send them.\nCancel\nConfirm\n", Orders.dialogTexts());
        // Accepting the dialog is what sends the return; the completion text then appears
        // asynchronously.
        Orders.confirmDialog();
        Orders.awaitText(form, "Your return is requested.");

        // After a successful request the form is replaced by the completion notes, which repeat
        // the warehouse address.
        assertEquals("Apply for a return\nYour return is requested.\n. Pack the goods with their tags.\n"
                + ". The refund goes to your wallet.\nReturn address:\n" + WAREHOUSE + "\nService phone:\n400-000-0000\n"
                + "Warehouse phone:\n400-000-0000\nDone\n", Orders.texts(form));
        // RESULT_OK is what tells the list that started the form to reload.
        assertEquals("the list behind reloads", Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
        // UrlMap turns the URL into an intent; its filter_flag of "returning" selects the
        // returning tab.
        ReturnOrderListActivity returning = Orders.start(ReturnOrderListActivity.class,
                UrlMap.createMapIntent(app, "http://m.shopapp.example/user_order_list_return?filter_flag=returning"));
        Orders.awaitText(returning, orderNo);
        assertTrue(Orders.texts(returning).contains("Returning orders\n"));
    }

    /** A return with the goods and the method picked but no reason is refused before anything is sent. */
    @Test
    public void returnWithoutAReasonIsRefused() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.completeOrder("13970000502", 101);
        ApplyReturnActivity form = Orders.start(ApplyReturnActivity.class, ApplyReturnActivity.createIntent(app, orderNo));
        Orders.awaitText(form, "Linen wrap dress");
        // Passing false for the reason leaves that one field empty, while the method and the goods
        // are still set.
        fill(form, false, true, true);

        Orders.click(form, R.id.btn_submit_return);

        // The refusal is a toast, and the confirmation dialog from an earlier test step is not
        // showing.
        assertEquals("Choose a reason for the return", ShadowToast.getTextOfLatestToast());
        assertFalse("no notice, nothing sent", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(Orders.texts(form).contains("Submit"));
        // Asks the server directly, which proves that the refused form sent nothing.
        assertNotNull("the server still has it returnable", Orders.find(returnList(ReturnOrderListActivity$ReturnOrderType.CAN_RETURN), orderNo));
    }

    /** A return already requested elsewhere (answer 3010) counts as requested: the completion notes show. */
    @Test
    public void returnAlreadyRequestedCountsAsRequested() throws Exception {
        Application app = Orders.startApp();
        final String orderNo = Orders.completeOrder("13970000503", 103);
        ApplyReturnActivity form = Orders.start(ApplyReturnActivity.class, ApplyReturnActivity.createIntent(app, orderNo));
        Orders.awaitText(form, "Pleated midi skirt");
        fill(form, true, true, true);
        // requested meanwhile on another screen
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> OrderApi.returnGoods(orderNo, new String[]{"103"}, 1, 1, cb));

        Orders.click(form, R.id.btn_submit_return);
        Orders.confirmDialog();
        Orders.awaitText(form, "Your return is requested.");

        // The form layout is hidden just as after a fresh request, so the already-requested answer
        // is treated as a success.
        assertFalse(form.findViewById(R.id.layout_return_form).isShown());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
    }

    /** Picks the first reason, the second method and ticks the first goods, as asked. */
    private static void fill(ApplyReturnActivity form, boolean reason, boolean method, boolean goods) {
        if (reason) {
            Orders.click(form, R.id.tv_return_reason);
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
            assertEquals("Wrong size", ((android.widget.TextView) form.findViewById(R.id.tv_return_reason)).getText().toString());
        }
        if (method) {
            Orders.click(form, R.id.tv_return_method);
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
            assertEquals("Send it myself", ((android.widget.TextView) form.findViewById(R.id.tv_return_method)).getText().toString());
        }
        if (goods) {
            ListView list = (ListView) form.findViewById(R.id.lv_return_goods);
            // Clicks the first goods row; isItemChecked confirms that the list's choice state took
            // the click.
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertTrue(list.isItemChecked(0));
        }
        ShopTestSupport.idleFor(50);
    }

    /**
     * Fetches page 1 of the given return type straight from the server. ShopTestSupport.call
     * returns the callback's result, so the caller gets the list as a value.
     */
    static ReturnOrderList returnList(final ReturnOrderListActivity$ReturnOrderType type) throws Exception {
        return ShopTestSupport.call((RequestCallback<ReturnOrderList> cb) -> OrderApi.getReturnOrderList(type, 1, cb));
    }
}
