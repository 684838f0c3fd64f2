package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Explore4cScratch {

    static void pause(int n) {
        for (int i = 0; i < n; i++) {
            ShopTestSupport.idleFor(100);
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void avatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.startServer(app);
        ShopTestSupport.login("13940000201");
        Activity a = ShopTestSupport.start(LoginActivity.createIntent(app, new Intent(app, UserInfoActivity.class)));
        pause(10);
        Accounts.click(a, R.id.layout_change_avatar);
        Intent pick = Shadows.shadowOf(app).getNextStartedActivity();
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
        Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        System.out.println("png bytes " + png.size());
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        pause(2);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Accounts.click(a, R.id.btn_save_user_info);
        pause(40);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("== dialog " + (d == null ? "none" : d.isShowing() + "\n" + Accounts.texts(d.getWindow().getDecorView())));
        System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        com.tordelix.app.net.model.UserInfo ui = Accounts.call((com.tordelix.app.net.core.RequestCallback<com.tordelix.app.net.model.UserInfo> cb) -> com.tordelix.app.net.api.AccountApi.getUserInfo(cb));
        System.out.println("user avatar " + ui.getAvatar());
    }
}
