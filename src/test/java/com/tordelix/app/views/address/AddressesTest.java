/*
 * Each test logs in a separate phone on a fresh shop, opens the screens through the shared Carts
 * helpers and tracks them so tearDown can destroy them. Results passed between activities are
 * delivered by hand, and saved data is checked by reading the server's address list or cart.
 */
package com.tordelix.app.views.address;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.views.cart.Carts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Delivery addresses: the list (DeliveryAddressActivity), adding and editing in AddressModifyActivity
 * with the area picker (ui.SelectAreaWindow over assets/databases/addresses.db), delete and default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddressesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records each screen started through it, so tearDown can destroy all of them even when a test
     * fails partway.
     */
    private final Carts.StartedScreens started = new Carts.StartedScreens();

    @After
    public void tearDown() {
        started.destroyAll();
    }

    private static DeliveryAddress[] serverAddresses() throws Exception {
        // The server's list, read directly, so stored fields such as the street id can be checked
        // rather than only the screen.
        return ShopTestSupport.call((RequestCallback<DeliveryAddress[]> cb) -> DeliveryAddressApi.getAddressList(cb));
    }

    /** The list row of the n-th address (row 0 is the header with the add button). */
    private static android.view.View row(DeliveryAddressActivity list, int n) {
        // getChildAt counts only laid-out rows, so the tall-screen qualifier keeps every row the
        // test needs on screen.
        return ((ListView) list.findViewById(R.id.delivery_address_list)).getChildAt(n + 1);
    }

    @Test
    public void anAddressIsAddedWithTheAreaPickerAndListed() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960600001");
        DeliveryAddressActivity list = started.start(DeliveryAddressActivity.class,
                DeliveryAddressActivity.createIntent(app, false));
        Carts.awaitText(list, "Add a new address");
        list.findViewById(R.id.add_delivery_address).performClick();
        // The add button starts the form for a result; the recorded intent is used both to start
        // the form and to hand its result back.
        ShadowActivity.IntentForResult add = Shadows.shadowOf(list).getNextStartedActivityForResult();

        AddressModifyActivity form = started.start(AddressModifyActivity.class, add.intent);
        ((EditText) form.findViewById(R.id.et_address_name)).setText("Wang Fang");
        ((EditText) form.findViewById(R.id.et_address_phone)).setText("13960600001");
        form.findViewById(R.id.tv_address_area).performClick();
        // The picker is a dialog fragment tagged "dialog" and opens asynchronously, so the test
        // waits for it before reading its items.
        Carts.awaitDialogFragment(form, "dialog");
        // (?s) lets . match line breaks, so the pattern finds the three provinces in this order
        // anywhere in the dialog's text.
        assertTrue(Carts.texts(Carts.awaitDialogFragment(form, "dialog").getWindow().getDecorView())
                .matches("(?s).*Beijing\nShanghai\nGuangdong\n.*"));
        // Each pick goes one level deeper, from province to city to district to street; the field
        // shows the four names joined by hyphens.
        Carts.pickArea(form, "Shanghai");
        Carts.pickArea(form, "Shanghai City");
        Carts.pickArea(form, "Pudong");
        Carts.pickArea(form, "Lujiazui Street");
        assertEquals("Shanghai-Shanghai City-Pudong-Lujiazui Street",
                ((TextView) form.findViewById(R.id.tv_address_area)).getText().toString());
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("88 Century Avenue");
        form.findViewById(R.id.btn_address_save).performClick();
        ShopTestSupport.waitFor(form::isFinishing);
        // The form shows a "Saved" toast and finishes itself once the server accepts the address.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Robolectric does not deliver results on its own, so the list receives the form's result
        // by hand and reloads.
        Shadows.shadowOf(list).receiveResult(add.intent, Shadows.shadowOf(form).getResultCode(), null);
        Carts.awaitText(list, "Wang Fang");
        // The list row runs province, city, district and the detail together without separators.
        assertTrue(Carts.texts(list).contains("ShanghaiShanghai CityPudong88 Century Avenue"));
        DeliveryAddress saved = serverAddresses()[0];
        // The picked street is stored by its id, not by its names.
        assertEquals("310115001", saved.getStreetId());
        assertEquals("13960600001", saved.getPhone());
    }

    @Test
    public void anAddressWithoutItsAreaIsNotSaved() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960600002");
        // The form is opened directly with an empty argument, so no area has been chosen yet.
        AddressModifyActivity form = started.start(AddressModifyActivity.class, AddressModifyActivity.createIntent(app, ""));
        ((EditText) form.findViewById(R.id.et_address_name)).setText("Wang Fang");
        ((EditText) form.findViewById(R.id.et_address_phone)).setText("13960600002");
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("88 Century Avenue");
        form.findViewById(R.id.btn_address_save).performClick();
        // Saving without an area is refused with a toast before anything reaches the server.
        assertEquals("Please choose the province, city and district", ShadowToast.getTextOfLatestToast());
        // the area picker opens for the missing area
        Carts.awaitDialogFragment(form, "dialog");
        assertTrue(!form.isFinishing());
        // The server list stays empty, which confirms nothing was sent.
        assertEquals(0, serverAddresses().length);
    }

    @Test
    public void anAddressIsEditedAndDeleted() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960600003");
        // The helper's address has the Guangdong area that the edit form shows when it opens.
        Carts.addAddress("13960600003", "Liu Yang");
        final DeliveryAddressActivity list = started.start(DeliveryAddressActivity.class,
                DeliveryAddressActivity.createIntent(app, false));
        Carts.awaitText(list, "Liu Yang");
        row(list, 0).findViewById(R.id.edit_button).performClick();
        // The edit button, like the add button, starts the form for a result.
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(list).getNextStartedActivityForResult();

        AddressModifyActivity form = started.start(AddressModifyActivity.class, edit.intent);
        Carts.awaitText(form, "Guangdong-Guangzhou-Tianhe-Shipai Street");
        form.findViewById(R.id.tv_address_area).performClick();
        // the picker opens at the saved street; its province label goes back to the provinces
        Carts.awaitDialogFragment(form, "dialog").findViewById(R.id.tv_area_province).performClick();
        Carts.pickArea(form, "Beijing");
        Carts.pickArea(form, "Beijing City");
        Carts.pickArea(form, "Dongcheng");
        Carts.pickArea(form, "Jingshan Street");
        form.findViewById(R.id.btn_address_save).performClick();
        ShopTestSupport.waitFor(form::isFinishing);
        Shadows.shadowOf(list).receiveResult(edit.intent, Shadows.shadowOf(form).getResultCode(), null);
        // The list only shows the new area once it has received the form's result and reloaded.
        Carts.awaitText(list, "BeijingBeijing CityDongcheng");
        assertEquals("110101001", serverAddresses()[0].getStreetId());

        row(list, 0).findViewById(R.id.delete_button).performClick();
        Carts.clickPositive(Carts.awaitDialog());
        // The test waits for the server first and then for the list, because the row disappears
        // only after the delete is answered.
        ShopTestSupport.waitFor(() -> serverAddresses().length == 0);
        ShopTestSupport.waitFor(() -> !Carts.texts(list).contains("Liu Yang"));
    }

    @Test
    public void theDefaultPickedForTheCartIsItsAddress() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960600004");
        Carts.addAddress("13960600004", "First Home");
        Carts.addAddress("13960600004", "Second Home");
        // the cart opens the list in pick mode
        DeliveryAddressActivity list = started.start(DeliveryAddressActivity.class,
                DeliveryAddressActivity.createIntent(app, true));
        Carts.awaitText(list, "Second Home");
        // Row 1 is the second address added, the one the test expects the cart to take.
        row(list, 1).findViewById(R.id.default_icon).performClick();
        ShopTestSupport.waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());
        // The cart's delivery address is read back from the server to confirm the pick reached it.
        CartDetail cart = ShopTestSupport.call((RequestCallback<CartDetail> cb) -> CartApi.getCartDetail(cb));
        assertEquals("Second Home", cart.getDeliveryAddress().getReceiverName());
    }
}
