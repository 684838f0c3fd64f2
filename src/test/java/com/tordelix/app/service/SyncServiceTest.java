/*
 * Drives SyncService against the local server that startServerAndPointApp starts before each test.
 * A test first queues start intents through SyncService's static start methods, and
 * runStartedServices then hands them all to one running service. The test polls with waitFor until
 * the results appear in the application object, the location helper or on the event bus. Setup
 * requests go through the app's own queue by way of succeed, which blocks until success, so server
 * state such as cart contents exists before the sync asks for it.
 */
package com.tordelix.app.service;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.SignStatusEvent;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LocationHelp;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.tordelix.app.service.ServiceTestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SyncService: one request per action; the results land where the screens read their badges. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * The Robolectric application records the service intents that the start methods issue;
     * runStartedServices reads them back from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app singleton whose getters the assertions read; succeed also sends its setup requests
     * through it.
     */
    private final TordeLixApplication shop = TordeLixApplication.getInstance();

    @Before
    public void pointAppAtServer() {
        // Because this runs before every test, each test's requests, the location lookup included,
        // reach a freshly started local server.
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** Sends a request through the app's queue and waits for its success. */
    private <T> void succeed(RequestFactory<T> factory) throws Exception {
        // A one-element array, because the anonymous callback can only capture an effectively
        // final local and still has to flip the flag.
        final boolean[] done = new boolean[1];
        // Only onSuccess sets the flag, so a refused request never satisfies the wait below.
        shop.addToRequestQueue(factory.create(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                done[0] = true;
            }
        }));
        ShopTestSupport.waitFor(() -> done[0]);
    }

    /**
     * Lets a test pass an API call as a lambda over the callback, for example cb ->
     * SignApi.sign(cb), so that succeed can supply its own callback.
     */
    private interface RequestFactory<T> {
        Request create(RequestCallback<T> callback);
    }

    @Test
    public void eachActionBringsItsStateForTheScreens() throws Exception {
        // Logging in first makes the two setup requests below run as this user.
        ShopTestSupport.login("13990000401");
        // The explicit type argument fixes T for the callback, because the lambda alone does not
        // tell succeed the result type.
        this.<EmptyResult>succeed(cb -> CartApi.addToCart(101, "M", 2, cb));
        this.<Integer>succeed(cb -> SignApi.sign(cb));

        // Each start method only queues an intent; nothing runs until runStartedServices hands all
        // six to a single SyncService with start ids 1 to 6.
        SyncService.startSyncCartCount(app);
        SyncService.startSyncOrdersBadge(app);
        SyncService.startSyncMessageBadge(app);
        SyncService.startSyncSignStatus(app);
        SyncService.startSyncUserInfo(app);
        SyncService.startGetLocation(app);
        runStartedServices(app);
        // The wait combines every result because the six requests may finish in any order, and the
        // assertions below read values only after all of them have landed.
        ShopTestSupport.waitFor(() -> shop.getCartCount() == 2 && shop.isSignedIn()
                && shop.getMessageBadge() != null && shop.getOrdersBadge() != null && shop.getUserInfo() != null
                && LocationHelp.getCounty(app) != null);

        assertTrue(shop.getCartCountdownSeconds() > 0);
        // 2 and 0 are the local server's answers for this user's message activity badge and unpaid
        // orders.
        assertEquals(2, shop.getMessageBadge().getActivity());
        assertEquals(0, shop.getOrdersBadge().getUnpay());
        // The synced user info carries the logged-in phone, which shows that the sync ran as that
        // user.
        assertEquals("13990000401", shop.getUserInfo().getPhone());
        // the IP lookup's replacement answers through the developer server setting
        assertEquals("Guangdong", LocationHelp.getProvince(app));
        assertEquals("Shenzhen", LocationHelp.getCity(app));
        assertEquals("Nanshan", LocationHelp.getCounty(app));
    }

    /**
     * greenrobot EventBus finds the handler by its name through reflection, so onEvent must stay
     * public and keep that name.
     */
    public static class SignStatusRecorder {
        final List<Boolean> signed = new ArrayList<Boolean>();

        public void onEvent(SignStatusEvent event) {
            signed.add(event.signed);
        }
    }

    @Test
    public void guestIsReportedNotSigned() throws Exception {
        final SignStatusRecorder recorder = new SignStatusRecorder();
        // The recorder is registered before the sync starts, so the event that the service posts
        // cannot be missed.
        EventBus.getDefault().register(recorder);
        try {
            SyncService.startSyncSignStatus(app);
            runStartedServices(app);
            ShopTestSupport.waitFor(() -> !recorder.signed.isEmpty());
            // No login happened in this test, so the first reported status is expected to be
            // false.
            assertFalse(recorder.signed.get(0));
        } finally {
            // The recorder is unregistered in finally so that the default bus, which is shared
            // across tests, keeps no stale subscriber after a failure.
            EventBus.getDefault().unregister(recorder);
        }
    }

    @Test
    public void browsedGoodsAreUploadedOnlyWhenThereAreAny() throws Exception {
        // Collects the URL of every request that the app's queue finishes, in order.
        final List<String> finished = new ArrayList<String>();
        VolleyHelp.getInstance(app).getRequestQueue().addRequestFinishedListener(
                new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        finished.add(request.getUrl());
                    }
                });
        // An empty id array must send nothing, so only the second call's upload is expected to
        // finish.
        SyncService.startUploadBrowsedGoods(app, new long[0]);
        SyncService.startUploadBrowsedGoods(app, new long[]{101, 102});
        runStartedServices(app);
        ShopTestSupport.waitFor(() -> !finished.isEmpty());
        // After the first request finishes, the test idles a further 200 ms so that a second,
        // unexpected upload has time to show up before the count is checked.
        ShopTestSupport.idleFor(200);
        assertEquals(1, finished.size());
        // The ids are joined with a comma, which appears URL-encoded as %2C; passing the URL as
        // the message prints it if the check fails.
        assertTrue(finished.get(0), finished.get(0).contains("/api/user_behavior/?behavior_type=goods&ids=101%2C102"));
    }
}
