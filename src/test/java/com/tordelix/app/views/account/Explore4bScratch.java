package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.FindPasswordActivity;
import com.tordelix.app.views.ModifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Explore4bScratch {

    static void dumpDialog(String tag) {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("== dialog " + tag + ": " + (d == null ? "none" : d.isShowing() + "\n" + Accounts.texts(d.getWindow().getDecorView())));
        System.out.println("== toast " + tag + ": " + ShadowToast.getTextOfLatestToast());
    }

    static void pause(int n) {
        for (int i = 0; i < n; i++) {
            ShopTestSupport.idleFor(100);
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void profile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.startServer(app);
        ShopTestSupport.login("13940000101");
        Intent i = LoginActivity.createIntent(app, new Intent(app, UserInfoActivity.class));
        System.out.println("intent " + i);
        Activity a = ShopTestSupport.start(i);
        pause(20);
        System.out.println("== userinfo ==\n" + Accounts.texts(a));
        Accounts.click(a, R.id.layout_change_avatar);
        Intent pick = Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("pick " + pick);
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(new byte[]{(byte)0x89,'P','N','G',1,2,3,4}));
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        pause(2);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Accounts.type(a, R.id.edtName, "Newnick");
        Accounts.click(a, R.id.btn_save_user_info);
        pause(20);
        dumpDialog("save");
        final com.tordelix.app.net.model.UserInfo[] ui = new com.tordelix.app.net.model.UserInfo[1];
        ui[0] = Accounts.call((com.tordelix.app.net.core.RequestCallback<com.tordelix.app.net.model.UserInfo> cb) -> com.tordelix.app.net.api.AccountApi.getUserInfo(cb));
        System.out.println("user avatar " + ui[0].getAvatar() + " nick " + ui[0].getNickName());
        org.robolectric.shadows.ShadowLog.stream = null;
        // password
        Accounts.click(a, R.id.layout_password);
        Intent pw = Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("pw intent " + pw);
        Activity p = ShopTestSupport.start(pw);
        pause(5);
        System.out.println("== modify pw ==\n" + Accounts.texts(p));
        Accounts.type(p, R.id.editview_new_password, "abcdef1");
        Accounts.type(p, R.id.editview_confirm_password, "abcdef1");
        Accounts.click(p, R.id.button_finish);
        pause(20);
        dumpDialog("set pw");
        System.out.println("finishing " + p.isFinishing());
        // identity
        Accounts.click(a, R.id.layout_verify_identity);
        Intent idi = Shadows.shadowOf(app).getNextStartedActivity();
        Activity v = ShopTestSupport.start(idi);
        pause(20);
        System.out.println("== identity ==\n" + Accounts.texts(v));
        Accounts.type(v, R.id.edtName, "Li Lei");
        Accounts.type(v, R.id.edtCard, "12345");
        Accounts.click(v, 2131558611);
        pause(20);
        dumpDialog("bad card");
        Accounts.type(v, R.id.edtCard, "110101199001011234");
        Accounts.click(v, 2131558611);
        pause(20);
        dumpDialog("good card");
        // rank
        Accounts.click(a, R.id.layout_rank);
        Activity r = ShopTestSupport.start(Shadows.shadowOf(app).getNextStartedActivity());
        pause(20);
        System.out.println("== rank ==\n" + Accounts.texts(r));
        // fill info
        Accounts.click(a, R.id.layout_fill_info);
        Activity f = ShopTestSupport.start(Shadows.shadowOf(app).getNextStartedActivity());
        pause(20);
        System.out.println("== fill ==\n" + Accounts.texts(f));
        Accounts.click(f, R.id.btn_save);
        pause(3);
        dumpDialog("fill empty");
        Accounts.click(f, R.id.tv_sex);
        pause(3);
        dumpDialog("sex");
        // find password from the modify screen
        Activity p2 = ShopTestSupport.start(ModifyPasswordActivity.createModifyIntent(app));
        pause(5);
        System.out.println("== modify pw 2 ==\n" + Accounts.texts(p2));
        Accounts.type(p2, R.id.editview_old_password, "wrongold");
        Accounts.type(p2, R.id.editview_new_password, "abcdef2");
        Accounts.type(p2, R.id.editview_confirm_password, "abcdef2");
        Accounts.click(p2, R.id.button_finish);
        pause(20);
        dumpDialog("wrong old");
        Accounts.click(p2, R.id.button_find_password);
        Activity fp = ShopTestSupport.start(Shadows.shadowOf(app).getNextStartedActivity());
        System.out.println("== find pw ==\n" + Accounts.texts(fp));
        Accounts.type(fp, R.id.edt_find_password_phone, "13940000101");
        Accounts.click(fp, R.id.btn_find_password_get_code);
        pause(20);
        dumpDialog("fp code");
        Accounts.type(fp, R.id.edt_find_password_code, "1234");
        Accounts.click(fp, R.id.btn_find_password_verify);
        pause(20);
        dumpDialog("fp wrong code");
        Accounts.type(fp, R.id.edt_find_password_code, "0101");
        Accounts.click(fp, R.id.btn_find_password_verify);
        pause(20);
        System.out.println("== find pw 2 ==\n" + Accounts.texts(fp));
        Accounts.type(fp, R.id.edt_find_password_new, "newpass9");
        Accounts.type(fp, R.id.edt_find_password_confirm, "newpass9");
        Accounts.click(fp, R.id.btn_find_password_reset);
        pause(20);
        dumpDialog("fp reset");
        System.out.println("fp finishing " + fp.isFinishing());
        // register
        android.webkit.CookieManager.getInstance().removeAllCookie();
        Activity lg = Robolectric.buildActivity(LoginActivity.class, LoginActivity.buildLoginIntent(app, new Intent(app, UserInfoActivity.class))).setup().get();
        Accounts.click(lg, R.id.btn_login_register);
        Activity rg = ShopTestSupport.start(Shadows.shadowOf(app).getNextStartedActivity());
        System.out.println("== register ==\n" + Accounts.texts(rg));
        Accounts.type(rg, R.id.edt_register_phone, "13940000102");
        Accounts.click(rg, R.id.btn_register_get_code);
        pause(20);
        dumpDialog("reg code");
        Accounts.type(rg, R.id.edt_register_code, "0102");
        Accounts.click(rg, R.id.btn_register_submit);
        pause(20);
        System.out.println("== register 2 ==\n" + Accounts.texts(rg));
        dumpDialog("reg verify");
        Accounts.click(rg, R.id.btn_register_login);
        pause(20);
        dumpDialog("reg login");
        System.out.println("rg finishing " + rg.isFinishing() + " loggedIn " + LoginUtils.isLoggedIn());
        Accounts.type(rg, R.id.edt_register_phone, "13940000101");
        Activity rg2 = ShopTestSupport.start(new Intent(app, RegisterActivity.class));
        Accounts.type(rg2, R.id.edt_register_phone, "13940000101");
        Accounts.type(rg2, R.id.edt_register_code, "0101");
        Accounts.click(rg2, R.id.btn_register_submit);
        pause(20);
        dumpDialog("reg exists");
    }
}
