/*
 * Drives the message center and one category's message list under Robolectric, against a test
 * server started before each test. Each test opens a screen and then waits for the asynchronous
 * loads before it reads row texts: the started services for the center, and connectivity plus the
 * presenter for a list. The helpers rowView, row and clickRow scroll a row into view before
 * reading or clicking it. openList is the shared path that starts a list activity and blocks until
 * its rows are loaded and laid out. Navigation is checked through the intents the app records, not
 * by running the target screens.
 */
package com.tordelix.app.views.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.supportchat.SupportChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.tordelix.app.service.ServiceTestSupport.awaitActivity;
import static com.tordelix.app.service.ServiceTestSupport.deliverConnectivity;
import static com.tordelix.app.service.ServiceTestSupport.runStartedServices;
import static com.tordelix.app.service.ServiceTestSupport.startedActivity;
import static com.tordelix.app.service.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The message center (categories with unread badges) and the message list of one category. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Item positions in the center's list: the support row is first and the activities row is
     * fourth. The tests read and click these positions directly, so reordering the center breaks
     * them.
     */
    private static final int SUPPORT_ROW = 0;
    private static final int ACTIVITY_ROW = 3;

    /**
     * Robolectric's application, used by every helper here that starts activities or services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtServer() {
        // Runs before each test, so every test talks to a freshly started server.
        ShopTestSupport.startServerAndPointApp(app);
    }

    /**
     * setup() runs the full create, start and resume lifecycle, so the views exist on return,
     * though their contents may still be loading.
     */
    private Activity openCenter() {
        return Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(app, MessageCenterActivity.class)).setup().get();
    }

    /** The row of the item at the position, scrolled into view (the message list opens at its end). */
    private static View rowView(ListView list, int item) {
        // Header views come before adapter items, so with one header, item 1 is at list position
        // 2.
        int position = item + list.getHeaderViewsCount();
        // A ListView only holds child views for visible positions, so an off-screen row has no
        // view to read until the list scrolls to it.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            // setSelection only requests the scroll; the short idle lets the layout pass run
            // before the child is fetched.
            ShopTestSupport.idleFor(100);
        }
        // Children are indexed from the first visible position: with positions 5 to 9 visible,
        // position 7 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String row(Activity activity, int listId, int position) {
        // texts gives the row's texts in the bracketed form the assertions compare, such as
        // "[2][Activities]".
        return texts(rowView((ListView) activity.findViewById(listId), position));
    }

    private static void clickRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Passes the item index as both the position and the id, which matches the list only while
        // it has no header rows.
        list.performItemClick(rowView(list, position), position, position); // no header rows
    }

    /**
     * Delivers connectivity and then blocks until the presenter reports its data loaded, so the
     * callers can read the rows directly.
     */
    private Activity openList(Intent intent) throws Exception {
        final MessageListActivity list = (MessageListActivity) ShopTestSupport.start(intent);
        deliverConnectivity(app);
        ShopTestSupport.waitFor(() -> list.presenter.isDataLoaded());
        ShopTestSupport.idleFor(100); // lays the rows out
        return list;
    }

    @Test
    public void centerShowsUnreadActivitiesAndTheirListOpensALink() throws Exception {
        ShopTestSupport.login("13990000101");
        final Activity center = openCenter();
        // The center's rows are filled by services it starts, and the test has to run those by
        // hand; without this step the wait below never ends.
        runStartedServices(app);
        ShopTestSupport.waitFor(() -> row(center, R.id.listview, ACTIVITY_ROW).equals("[2][Activities]"));
        assertEquals("[Customer service]", row(center, R.id.listview, SUPPORT_ROW));

        clickRow(center, ACTIVITY_ROW);
        // awaitActivity returns the intent the click recorded, and openList then starts that
        // intent as a real activity.
        Activity list = openList(awaitActivity(app, MessageListActivity.class));
        // oldest first, so the newest message is at the bottom
        String shown = texts(list.findViewById(R.id.lvMessage));
        // The regex only passes if the autumn message comes before the linen one, which pins the
        // oldest-first order.
        assertTrue(shown, shown.matches(".*\\[Autumn Preview opens soon\\].*\\[Linen Summer is on\\].*"));

        ListView rows = (ListView) list.findViewById(R.id.lvMessage);
        // Item 1 is the newer message; rowView scrolls to it. Clicking a message that has a link
        // starts the web view, with the link in the "url" extra.
        rowView(rows, 1).findViewById(R.id.message_container).performClick();
        Intent web = startedActivity(app, WebViewActivity.class);
        assertEquals("http://m.shop.example/sale?id=1", web.getStringExtra("url"));

        // the newest message is kept for the center, and the messages are now read
        final Activity again = openCenter();
        runStartedServices(app);
        // The middle bracket accepts any non-empty text, so the check does not depend on what that
        // field holds.
        ShopTestSupport.waitFor(() -> row(again, R.id.listview, ACTIVITY_ROW)
                .matches("\\[Activities\\]\\[[^\\]]+\\]\\[Up to 55% off linen dresses and tops.\\]"));
    }

    @Test
    public void supportRowOpensTheChat() {
        Activity center = openCenter();
        // Runs without a login, so the support row works whether or not a user is logged in.
        clickRow(center, SUPPORT_ROW);
        assertNotNull(startedActivity(app, SupportChatActivity.class));
    }

    @Test
    public void messageWithoutLinkOpensNothing() throws Exception {
        ShopTestSupport.login("13990000102");
        Activity list = openList(MessageListActivity.createIntent(app, Message.MessageType.ACTIVITY));
        ListView rows = (ListView) list.findViewById(R.id.lvMessage);
        // Item 0 is the message without a link. Its link indicator is GONE, and clicking it
        // records no web view intent.
        View autumn = rowView(rows, 0);
        assertEquals(View.GONE, autumn.findViewById(R.id.indicator_link).getVisibility());
        autumn.findViewById(R.id.message_container).performClick();
        assertNull(startedActivity(app, WebViewActivity.class));
    }

    @Test
    public void emptyCategoryShowsItsTip() throws Exception {
        ShopTestSupport.login("13990000103");
        Activity list = openList(MessageListActivity.createIntent(app, Message.MessageType.DELIVERY));
        // Reads the whole window, because the title and the empty-category tip are not rows of the
        // list.
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Delivery updates]") && shown.contains("[No delivery updates yet]"));
    }
}
