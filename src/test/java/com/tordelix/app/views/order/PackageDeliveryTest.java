/*
 * Checks package tracking against the shared server. From a shipped order's detail screen, the
 * track button opens the tracking screen, which lists the carrier, the waybill and the steps. A
 * web link for an order that has not shipped shows the server's message in the error view.
 * Orders.shippedOrder polls the order list every half second until the order is shipped, so
 * tracking data exists before the screen opens.
 */
package com.tordelix.app.views.order;

import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tracking one package: PackageDeliveryActivity. */
@RunWith(RobolectricTestRunner.class)
public class PackageDeliveryTest {

    /** "Track package" on a shipped order shows the carrier, the waybill and the steps so far. */
    @Test
    public void trackPackageShowsCarrierWaybillAndSteps() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.shippedOrder("13970000401", 102);
        OrderDetailActivity detail = Orders.start(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, orderNo));
        Orders.awaitText(detail, "Track package");
        // Drops activities started earlier so that nextStarted below returns the tracking intent.
        Orders.clearStarted();

        Orders.click(detail, R.id.deliver_button);
        Intent track = Orders.nextStarted();
        assertEquals(PackageDeliveryActivity.class.getName(), track.getComponent().getClassName());
        // Under Robolectric a started intent is only recorded, so the test builds the activity
        // from it.
        PackageDeliveryActivity delivery = (PackageDeliveryActivity) ShopTestSupport.start(track);
        Orders.awaitText(delivery, "Left the warehouse");

        String shown = Orders.texts(delivery);
        // The message is the whole screen text, so a failure shows what was there; the waybill is
        // the order number with an SF prefix.
        assertTrue(shown, shown.startsWith("Delivery tracking\nPackage information\nOrder no.:\n" + orderNo + "\n"));
        assertTrue(shown, shown.contains("Carrier:\nSF Express\nTracking no.:\nSF" + orderNo + "\nLeft the warehouse\n"));
        assertTrue(shown, shown.contains("\nPacked at the warehouse\n"));
    }

    /** The web link to an order that has not shipped shows the server's refusal. */
    @Test
    public void trackingAnOrderNotShippedShowsTheServerMessage() throws Exception {
        Application app = Orders.startApp();
        // Placed without waiting for the shipped state, unlike shippedOrder.
        String orderNo = Orders.placeOrder("13970000402", Orders.ALIPAY, 101);
        Intent link = UrlMap.createMapIntent(app, "http://m.shopapp.example/user_order_wuliu?order_no=" + orderNo + "&deliver_no=SF" + orderNo);
        PackageDeliveryActivity delivery = Orders.start(PackageDeliveryActivity.class, link);

        Orders.awaitText(delivery, "The order has not shipped yet");
        // On the server's refusal the error view is shown and the content view stays hidden.
        assertTrue(delivery.findViewById(R.id.lce_error_view).isShown());
        assertFalse(delivery.findViewById(R.id.lce_content_view).isShown());
    }
}
