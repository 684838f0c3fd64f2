// Part of the stand-in for the app's shop server: the web pages the app opens, images, the update file.
package com.tordelix.server;

import com.tordelix.server.ShopServer.Raw;
import com.tordelix.server.Store.Order;
import com.tordelix.server.Store.OrderLine;
import com.tordelix.server.Store.User;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** The m.shop.example pages (unsigned), /img/<name>.png and /download/<file>.apk. */
final class Pages {

    private Pages() {
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Raw orderPage(Call c) {
        User u = c.userOrNull();
        if (u == null) {
            return html("Order", "<p>Please log in to see this order.</p>");
        }
        for (Order o : u.orders) {
            if (o.no.equals(c.str("order_no"))) {
                StringBuilder sb = new StringBuilder("<p>Order " + esc(o.no) + ": " + OrderHandlers.statusText(o) + "</p><ul>");
                for (OrderLine l : o.lines) {
                    sb.append("<li>").append(esc(l.name)).append(" (").append(esc(l.size)).append(") x ")
                            .append(l.num).append(" &middot; ").append(Call.money(l.price)).append("</li>");
                }
                sb.append("</ul><p>To pay: ").append(Call.money(o.pay)).append("</p>");
                return html("Order", sb.toString());
            }
        }
        return html("Order", "<p>No such order.</p>");
    }

    /**
     * The register page (an invite link adds ?inviter=uid): phone, the code sent to it, a password.
     * A friend registered through a link earns both the invite coupons.
     */
    private static Raw registerPage(Call c) {
        String phone = c.str("phone");
        String note = "";
        if (c.method.equals("POST")) {
            if (!phone.matches("1\\d{10}")) {
                note = "Please enter a valid phone number";
            } else if (c.store.userByPhone(phone) != null) {
                note = "This phone is already registered";
            } else if (c.flag("send_code")) {
                ShopServer.log("verify code for " + phone + ": " + Store.code(phone));
                note = "A verification code was sent to " + phone;
            } else if (!Store.code(phone).equals(c.str("verify_code"))) {
                note = "The verification code is wrong";
            } else if (c.str("password").isEmpty()) {
                note = "Please enter a password";
            } else {
                User u = c.store.createUser(phone, Store.passwordHash(c.str("password")));
                u.phoneVerified = true;
                User inviter = c.store.users.get(c.str("inviter"));
                if (inviter != null) {
                    c.store.invited(inviter, u);
                }
                return html("Register", "<p>Welcome! Log in to the app with " + esc(phone) + ".</p>");
            }
        }
        return html("Register", "<p>" + esc(note) + "</p><form method=\"post\" action=\"/register/\">"
                + "<input type=\"hidden\" name=\"inviter\" value=\"" + esc(c.str("inviter")) + "\">"
                + "<p><input name=\"phone\" placeholder=\"Phone\" value=\"" + esc(phone) + "\">"
                + " <button name=\"send_code\" value=\"1\">Send code</button></p>"
                + "<p><input name=\"verify_code\" placeholder=\"Verification code\"></p>"
                + "<p><input type=\"password\" name=\"password\" placeholder=\"Password\"></p>"
                + "<p><button>Register</button></p></form>");
    }

    static void register(ShopServer s, final Store st) {
        s.page("/about", c -> html("About us", "<p>A shop of daily sales: new brands every day, up to 55% off.</p>"
                + "<p>Service: " + esc(st.cat.support.phone) + ", " + esc(st.cat.support.email) + "</p>"));
        s.page("/coin_rules", c -> html("Coin rules", "<ul><li>Sign in every day for coins; more days in a row give more.</li>"
                + "<li>Share sales and do tasks for coins.</li><li>100 coins pay 1 yuan of an order.</li></ul>"));
        s.page("/coupon_rules", c -> html("Coupon rules", "<ul><li>A coupon takes its amount off an order of at least its limit.</li>"
                + "<li>One coupon per order, before its last day.</li></ul>"));
        s.page("/wallet_withdraw", c -> {
            User u = c.userOrNull();
            return html("Withdraw", u == null ? "<p>Please log in first.</p>"
                    : "<p>Balance: " + Call.money(u.wallet) + "</p><p>Withdrawals go to the bank card of your account within 3 working days.</p>");
        });
        s.page("/wallet_phone_verify", c -> {
            User u = c.userOrNull();
            return html("Verify your phone", u == null ? "<p>Please log in first.</p>"
                    : "<p>A verification code goes to " + esc(u.phone == null ? "" : u.phone) + ".</p>");
        });
        s.page("/rebate_withdraw", c -> {
            User u = c.userOrNull();
            return html("Rebate to bank", u == null ? "<p>Please log in first.</p>"
                    : "<p>Rebate available: " + Call.money(u.rebate) + "</p>");
        });
        // Weibo and QQ are outside services: their post functions (called by the app once the page
        // has loaded) show on the page what would be posted where
        s.page("/get_share_statistic", c -> html("Invite friends", "<p>" + esc(st.cat.inviteText(st.cat.invite.msg))
                + "</p><p id=\"post\"></p><script>function post(to, url) {"
                + " document.getElementById('post').textContent = 'To ' + to + ': ' + "
                + ShopServer.GSON.toJson(st.cat.invite.title + " " + st.cat.inviteText(st.cat.invite.shareMsg) + " ")
                + " + url; }\nfunction postToSinaWb(url) { post('Weibo', url); }"
                + "\nfunction postToQQWb(url) { post('QQ', url); }"
                + "\nfunction postToQQSpace(url) { post('Qzone', url); }</script>"));
        s.page("/user_order_list_unreceive_detail", Pages::orderPage);
        s.page("/user_order_new_detail", Pages::orderPage);
        s.page("/order_info", Pages::orderPage);
        s.page("/register", Pages::registerPage);
        s.page("/forget_password", c -> html("Forgot password", "<p>Reset your password with a code sent to your phone.</p>"));
        s.page("/goods_detail", c -> {
            Catalogue.Item g = st.cat.item(c.integer("id", -1));
            return g == null ? html("Goods", "<p>No such goods.</p>")
                    : html(g.name, "<img src=\"" + c.img(g.image) + "\"><p>" + esc(g.desc) + "</p><p>"
                    + Call.money(g.price) + " (was " + Call.money(g.marketPrice) + ")</p>");
        });
        s.page("/sale", c -> {
            StringBuilder sb = new StringBuilder("<ul>");
            for (Catalogue.Activity a : st.cat.activities) {
                if (st.online(a) && (c.str("id").isEmpty() || c.str("id").equals(String.valueOf(a.id)))) {
                    sb.append("<li>").append(esc(a.name)).append(": ").append(esc(a.promotion)).append("</li>");
                }
            }
            return html("Sales", sb.append("</ul>").toString());
        });
        s.pages("/img/", c -> new Raw("image/png", png(c.path.substring("/img/".length()))));
        s.pages("/download/", c -> new Raw("application/vnd.android.package-archive",
                ("stand-in update package " + c.path).getBytes(StandardCharsets.UTF_8)));
    }

    /** A 48x48 PNG of one colour derived from the name; banners are 64x24 (the app's 640x240 shape). */
    static byte[] png(String name) throws IOException {
        byte[] rgb = ShopServer.md5(name).substring(0, 6).getBytes(StandardCharsets.US_ASCII);
        int r = 96 + Integer.parseInt(new String(rgb, 0, 2, StandardCharsets.US_ASCII), 16) / 2;
        int g = 96 + Integer.parseInt(new String(rgb, 2, 2, StandardCharsets.US_ASCII), 16) / 2;
        int b = 96 + Integer.parseInt(new String(rgb, 4, 2, StandardCharsets.US_ASCII), 16) / 2;
        int size = name.startsWith("banner_") ? 64 : 48;
        int height = name.startsWith("banner_") ? 24 : 48;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
        for (int y = 0; y < height; y++) {
            deflate.write(0);
            for (int x = 0; x < size; x++) {
                deflate.write(r);
                deflate.write(g);
                deflate.write(b);
            }
        }
        deflate.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
