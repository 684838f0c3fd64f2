/*
 * Robolectric tests of the goods share card ShareQRActivity. openShareCard opens goods 101, waits
 * until its GoodsDetailFragment has resolved image URLs, taps the title bar's right button and
 * starts the ShareQRActivity intent that tap produced. The tests decode the card's QR image with
 * ZXing and compare it to the extra.link extra, and check the saved snapshot through the file
 * named in the last broadcast. They also follow the picture and link sends to a Weixin chat and
 * the ShareMultiActivity timeline share. A sale's card is checked to size its cover grid like its
 * cover.
 */
package com.tordelix.app.views.share;

import android.app.Activity;
import com.tordelix.app.views.goods.ActivityGoods;
import android.view.ViewGroup;
import android.view.View;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.ButterKnifeClicks;
import com.tordelix.app.views.GoodsDetailFragment;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The share card of a goods (ShareQRProgressFragment, then ShareQRActivity): a QR code of the
 * goods link, a saved snapshot, and its "more pictures" screen (ShareMultiActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQRActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        // Enabled in setUp, so it is on before any screen in a test is started.
        ButterKnifeClicks.enable();
    }

    /** Opens goods 101 and taps its share button; returns the share card screen it opens. */
    private Activity openShareCard() throws Exception {
        final GoodsDetailActivity goods = (GoodsDetailActivity) ShopTestSupport.start(
                GoodsDetailActivity.createIntentById(app, 101, ""));
        // Any fragment type may be in the list, so only a GoodsDetailFragment with image URLs ends
        // the wait.
        waitFor(() -> {
            for (Fragment f : goods.getSupportFragmentManager().getFragments()) {
                if (f instanceof GoodsDetailFragment && ((GoodsDetailFragment) f).getResolvedImageUrls() != null) {
                    return true;
                }
            }
            return false;
        });
        goods.findViewById(R.id.base_title).findViewById(R.id.titlebar_right).performClick();
        Intent card = ShopTestSupport.awaitNextActivity(app);
        // The target screen is checked before the intent is started.
        assertEquals(ShareQRActivity.class.getName(), card.getComponent().getClassName());
        return ShopTestSupport.start(card);
    }

    /** Reads the QR code of a picture as it shows on a white page (clear pixels are white). */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        // getPixels fills the array row by row with a stride of the bitmap width, matching the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // RGBLuminanceSource reads only the colour channels, so a transparent black pixel
            // would count as dark; turning it white keeps the code readable.
            if (Color.alpha(pixels[i]) == 0) {
                pixels[i] = Color.WHITE;
            }
        }
        // HybridBinarizer thresholds the luminance, and QRCodeReader throws if it finds no code,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theCardShowsTheGoodsLinkAsQrCodeAndSavesASnapshot() throws Exception {
        Activity card = openShareCard();
        String link = card.getIntent().getStringExtra("extra.link");
        assertTrue(link, link.endsWith("/goods_detail?id=101"));
        assertEquals("Linen wrap dress for only 59.00", card.getIntent().getStringExtra("extra.desc"));
        // The casts assume the QR view holds a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.ivQr)).getDrawable()).getBitmap();
        assertEquals(link, decodeQr(qr));

        ScreenTexts.relayout(card.getWindow().getDecorView());
        card.findViewById(R.id.btnShareSave).performClick();

        assertEquals("Picture saved", ScreenTexts.latestToast());
        List<Intent> broadcasts = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the saved picture's file URI, and a non-empty file shows the
        // snapshot was written.
        Uri saved = broadcasts.get(broadcasts.size() - 1).getData();
        assertTrue(new File(saved.getPath()).length() > 0);
    }

    @Test
    public void thePictureAndTheLinkGoToAWeixinChat() throws Exception {
        WeixinApp.install(app);
        Activity card = openShareCard();
        ScreenTexts.relayout(card.getWindow().getDecorView());

        card.findViewById(R.id.btnShareFriends).performClick();
        Intent picture = WeixinApp.nextRequest(app);
        assertEquals(SendMessageToWX.Req.WXSceneSession, picture.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The identifier extra names the message type, which shows an image was sent rather than a
        // web page.
        assertEquals("com.tencent.mm.sdk.openapi.WXImageObject", picture.getStringExtra("_wxobject_identifier_"));

        // Idling between the two sends lets the first one finish.
        ShopTestSupport.idleFor(100);
        card.findViewById(R.id.btnShareWeixin).performClick();
        Intent webpage = WeixinApp.nextRequest(app);
        assertEquals(SendMessageToWX.Req.WXSceneSession, webpage.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(card.getIntent().getStringExtra("extra.link"),
                webpage.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Sending the link also finishes the card.
        assertTrue(card.isFinishing());
    }

    @Test
    public void morePicturesSendsAllGoodsPicturesToTheTimeline() throws Exception {
        WeixinApp.install(app);
        Activity card = openShareCard();

        card.findViewById(R.id.btnShareMulti).performClick();
        Intent multiIntent = ShopTestSupport.awaitNextActivity(app);
        assertEquals(ShareMultiActivity.class.getName(), multiIntent.getComponent().getClassName());
        final Activity multi = ShopTestSupport.start(multiIntent);
        // The expected text is the description, a space and the link, as the multi screen shows
        // it.
        String text = "Linen wrap dress for only 59.00 " + card.getIntent().getStringExtra("extra.link");
        assertTrue(ScreenTexts.of(multi.getWindow().getDecorView()).contains(text));

        multi.findViewById(R.id.btn_share_multi).performClick();
        // Finishing the multi screen is the signal that its share request has been started.
        waitFor(multi::isFinishing);

        Intent timeline = WeixinApp.nextRequest(app);
        // The request goes to a timeline screen inside Weixin, not through the SDK's send-message
        // call.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        assertEquals(text, timeline.getStringExtra("Kdescription"));
        ArrayList<Uri> pictures = timeline.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both goods pictures are attached, and the second one points to a file that was actually
        // written.
        assertEquals(2, pictures.size());
        assertTrue(new File(pictures.get(1).getPath()).length() > 0);
    }

    @Test
    public void aSalesCardShowsItsCoversInAGridOfTheCardsSize() throws Exception {
        // Sale 1 is opened by title, and the wait is for one of its goods so the list has loaded
        // before sharing.
        Activity sale = ShopTestSupport.start(ActivityGoods.newIntent(app, 1, "Linen Summer"));
        waitFor(() -> ScreenTexts.of(sale.getWindow().getDecorView()).contains("Striped cotton top"));
        sale.findViewById(R.id.title_view).findViewById(R.id.titlebar_right).performClick();
        Intent cardIntent = ShopTestSupport.awaitNextActivity(app);
        assertEquals(ShareQRActivity.class.getName(), cardIntent.getComponent().getClassName());
        Activity card = ShopTestSupport.start(cardIntent);
        View covers = card.findViewById(R.id.covers);
        assertTrue(covers.isShown());
        ViewGroup.LayoutParams cover = card.findViewById(R.id.ivCover).getLayoutParams();
        // A positive width shows the cover was measured, so the equal sizes that follow are not
        // both zero.
        assertTrue(cover.width > 0);
        assertEquals(cover.width, covers.getLayoutParams().width);
        assertEquals(cover.height, covers.getLayoutParams().height);
    }
}
