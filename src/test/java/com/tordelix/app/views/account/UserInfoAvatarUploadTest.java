package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.UserInfo;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile's avatar: the storage SDK uploads the picked picture to the selected server's api
 * host:port, then the profile is saved with its key. Native graphics give the picture real PNG
 * bytes of a real size (the legacy shadow writes 640 KB, which the SDK sends in blocks instead).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Ignore("native graphics make a second Robolectric sandbox, which cannot load libencrypt once the"
        + " legacy sandbox of the other tests has; passes alone (-Dtest=UserInfoAvatarUploadTest) or"
        + " with graphicsMode=NATIVE for the whole run")
public class UserInfoAvatarUploadTest {

    @Test
    public void aPickedAvatarIsUploadedToTheSelectedServerAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13940000403");
        Activity profile = ShopTestSupport.start(new Intent(app, UserInfoActivity.class));
        ShopTestSupport.waitFor(() -> profile.findViewById(R.id.layout_change_avatar).isShown());
        Accounts.click(profile, R.id.layout_change_avatar);
        Intent pick = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "40");
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ShopTestSupport.idleFor(100);
        Accounts.click(profile, R.id.btn_save_user_info);

        // the server refuses an avatar key whose picture never reached it
        Accounts.awaitDialog("Your profile has been saved.");
        UserInfo user = Accounts.call((RequestCallback<UserInfo> cb) -> AccountApi.getUserInfo(cb));
        assertTrue(user.getAvatar(), user.getAvatar().contains("/avatar_"));
    }
}
