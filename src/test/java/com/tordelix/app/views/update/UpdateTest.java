/*
 * Robolectric tests follow the update flow against the test server: a check from the about screen
 * or the home screen starts UpdateService, whose run leads to the NewVersionActivity offer, and
 * accepting it ends in an install intent for the downloaded package file. The helpers pull started
 * service and activity intents off the shadow application, passing over the ones other screens
 * start, and run the update service by hand. A download completion with another id starts nothing,
 * and skipping the offer stops the home screen from offering it again.
 */
package com.tordelix.app.views.update;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.about.AboutActivity;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app update: the offer of a newer version (NewVersionActivity), its download through the
 * app's DownloadManager and the install when it is done (UpdateCompleteReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** Runs the started update check as Android runs a started service. */
    private void runUpdateService() throws Exception {
        // A one-element array lets the lambda hand back the intent it took, since a lambda cannot
        // assign a local variable.
        final Intent[] service = new Intent[1];
        // Each poll takes the next started service off the queue, so intents for other services
        // are consumed and dropped until the update service's appears.
        waitFor(() -> (service[0] = Shadows.shadowOf(app).getNextStartedService()) != null
                && UpdateService.class.getName().equals(service[0].getComponent().getClassName()));
        // Robolectric starts no service on its own, so the update check runs here with its own
        // intent as start 1.
        Robolectric.buildService(UpdateService.class, service[0]).create().startCommand(0, 1);
    }

    /** The offer of the new version, among the screens the app started (the home also starts others). */
    private Activity awaitOffer() throws Exception {
        Intent offer;
        do {
            // Screens the home starts are passed over the same way until the offer's intent comes.
            offer = ShopTestSupport.awaitNextActivity(app);
        } while (!NewVersionActivity.class.getName().equals(offer.getComponent().getClassName()));
        return ShopTestSupport.start(offer);
    }

    @Test
    public void updateNowDownloadsTheNewVersionAndInstallsItWhenDone() throws Exception {
        AboutActivity settings = Robolectric.buildActivity(AboutActivity.class).setup().get();
        settings.findViewById(R.id.check_update).performClick();
        runUpdateService();
        Activity offer = awaitOffer();

        offer.findViewById(R.id.btn_update_to_new).performClick();

        // After the click, the next started screen is the installer, with the downloaded file as
        // its data.
        Intent install = ShopTestSupport.awaitNextActivity(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI's path is a local file whose bytes are read back as UTF-8 text and compared
        // with the served package.
        File apk = new File(install.getData().getPath());
        assertEquals("stand-in update package /download/shop-1.1.apk",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFinishedDownloadThatIsNotTheUpdateIsNotInstalled() {
        // A completion broadcast whose download id is not the update's must start no activity.
        new UpdateCompleteReceiver().onReceive(app, new Intent(app.getPackageName() + ".action.DOWNLOAD_COMPLETE")
                .putExtra("extra_download_id", 424242L));

        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHomeScreenOffersTheNewVersionUntilItIsSkipped() throws Exception {
        Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup();
        runUpdateService();
        Activity offer = awaitOffer();

        offer.findViewById(R.id.btn_ignore).performClick();

        Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup();
        runUpdateService();
        // Idling gives the second check time to start the offer, if it would, before the queue is
        // drained.
        ShopTestSupport.idleFor(2000);
        Intent next;
        // Every intent started since is drained, and none may be the offer.
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(false, NewVersionActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
