// Part of the stand-in for the app's shop server: login, registration and the user's account.
package com.tordelix.server;

import static com.tordelix.server.Call.m;

import com.tordelix.server.ShopServer.Fail;
import com.tordelix.server.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** AccountApi, the password login of NetworkTask (get_random_key/, login/), Weixin login. */
final class AccountHandlers {

    private AccountHandlers() {
    }

    static Fail codeError() {
        return new Fail(40002, "The verification code is wrong");
    }

    static void checkCode(Call c, String phone) {
        if (!Store.code(phone).equals(c.str("verify_code"))) {
            throw codeError();
        }
    }

    static Map<String, Object> userInfo(Call c, User u) {
        Catalogue.RankRule rank = c.store.cat.rank(u.points);
        return m("uid", u.uid, "phone", u.phone == null ? "" : u.phone, "email", u.email,
                "empty_password", u.pass == null, "phone_verify", u.phoneVerified,
                "nickname", u.nickname, "avatar", c.img(u.avatar), "vip", u.vip,
                "rank", rank.id, "rank_name", rank.name);
    }

    static void register(ShopServer s, final Store st) {
        // ---- m.shop.example JSON actions
        s.api("/get_random_key/", c -> {
            c.session.randomKey = ShopServer.newId();
            return m("key", c.session.randomKey);
        });
        s.api("/login/", c -> {
            String key = c.session.randomKey;
            c.session.randomKey = null;
            User u = st.userByAccount(c.need("porm"));
            if (key == null || u == null || u.pass == null
                    || !ShopServer.md5(key + u.pass).equalsIgnoreCase(c.str("password"))) {
                throw new Fail(3, "Wrong account or password");
            }
            st.login(c.session, u);
            return null;
        });
        s.api("/phone_gen_code/", c -> {
            String phone = c.need("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail(3, "Please enter a valid phone number");
            }
            ShopServer.log("verify code for " + phone + ": " + Store.code(phone));
            return null;
        });
        s.api("/login_with_verify_code/", c -> {
            String phone = c.need("phone");
            checkCode(c, phone);
            User u = st.userByPhone(phone);
            u = u != null ? u : st.createUser(phone, null);
            u.phoneVerified = true;
            st.login(c.session, u);
            return null;
        });
        s.api("/get_account_name/", c -> {
            User u = c.user();
            return m("account", u.phone != null ? u.phone : u.email);
        });
        s.api("/app_support/sync_uid/", c -> null);

        // ---- api.shop.example
        s.api("/api/get_kefu_common_question", c -> {
            Catalogue.Support sup = st.cat.support;
            List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
            for (Catalogue.Question q : sup.questions) {
                questions.add(m("question", q.question, "reply", q.reply));
            }
            // msg_id is the version of this info: the app drops a reply whose version is not above
            // the one it has cached (it sends that as msg_id, 0 when it has none)
            return m("info", m("msg_id", 1, "phone", sup.phone,
                    "on_call_time", sup.onCallTime, "email", sup.email, "questions", questions));
        });
        s.api("GET", "/api/deliver_interest", c -> {
            User u = c.user();
            return m("deliver_interest", m("deliver_interest", u.deliverInterest,
                    "default_deliver_interest", u.defaultDeliverInterest));
        });
        s.api("POST", "/api/deliver_interest", c -> {
            User u = c.user();
            String mode = c.need("deliver_interest");
            if (!mode.equals("merge_send") && !mode.equals("dispatch_send")) {
                throw new Fail(3, "Unknown delivery mode");
            }
            u.deliverInterest = mode;
            u.defaultDeliverInterest = c.integer("default_deliver_interest", 0);
            return null;
        });
        final String[] infoKeys = {"sex", "age", "height", "weight", "bust_size", "weist_size",
                "occupation", "income", "has_baby", "baby_sex", "baby_age"};
        s.api("GET", "/api/personal_info", c -> {
            User u = c.user();
            Map<String, Object> info = m();
            if (u.personalInfo != null) {
                for (String k : infoKeys) {
                    info.put(k, k.equals("has_baby") ? (Object) "true".equals(u.personalInfo.get(k))
                            : u.personalInfo.get(k));
                }
            }
            return m("info", info);
        });
        s.api("POST", "/api/personal_info", c -> {
            User u = c.user();
            boolean first = u.personalInfo == null;
            u.personalInfo = new HashMap<String, String>();
            for (String k : infoKeys) {
                u.personalInfo.put(k, c.str(k));
            }
            int coins = first ? 50 : 0;
            if (coins > 0) {
                st.coins(u, coins, "task");
            }
            return m("add_hercoin", coins);
        });
        s.api("/api/modify_password", c -> {
            User u = c.user();
            String password = c.need("password");
            if (!password.equals(c.str("password2"))) {
                throw new Fail(3, "The two passwords differ");
            }
            if (u.pass != null && !u.pass.equalsIgnoreCase(c.str("old_password"))) {
                throw new Fail(3, "The old password is wrong");
            }
            u.pass = Store.passwordHash(password);
            return null;
        });
        s.api("/api/bind_account_with_phone_verify_code/", c -> {
            String openid = c.need("openid");
            String phone = c.need("phone");
            checkCode(c, phone);
            User u = st.userByPhone(phone);
            if (u == null) {
                u = st.createUser(phone, null);
            }
            u.openid = openid;
            u.phoneVerified = true;
            st.login(c.session, u);
            return null;
        });
        // the interests to choose from (InterestLeadActivity and ShoppingInterestFragment show them as the grid)
        s.api("GET", "/api/interest", c -> m("interest", st.cat.interests));
        s.api("POST", "/api/interest", c -> {
            List<String> chosen = new ArrayList<String>();
            for (String i : c.str("interest").split(",")) {
                if (!i.trim().isEmpty()) {
                    chosen.add(i.trim());
                }
            }
            User u = c.userOrNull();
            if (u != null) {
                u.interests = chosen;
            } else {
                c.session.interests = chosen;
            }
            return null;
        });
        s.api("/api/user_info", c -> m("user_info", userInfo(c, c.user())));
        s.api("/api/login_with_weixin/", c -> {
            String openid = "wx" + ShopServer.md5(c.need("code")).substring(0, 16);
            for (User u : st.users.values()) {
                if (openid.equals(u.openid)) {
                    st.login(c.session, u);
                    return m("bind", 1, "user_info", m("openid", openid, "nickname", u.nickname,
                            "headimgurl", c.img(u.avatar), "sex", 0, "country", "", "province", "",
                            "city", "", "language", "en"));
                }
            }
            return m("bind", 0, "user_info", m("openid", openid, "nickname", "Weixin user",
                    "headimgurl", "", "sex", 0, "country", "", "province", "", "city", "",
                    "language", "en"));
        });
        s.api("/api/fill_phone", c -> {
            String phone = c.need("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail(3, "Please enter a valid phone number");
            }
            if (st.userByPhone(phone) != null) {
                throw new Fail(10013, "This phone is registered; please log in");
            }
            User u = st.createUser(phone, null);
            if (!c.str("username").isEmpty()) {
                u.nickname = c.str("username");
            }
            st.login(c.session, u);
            return null;
        });
        s.api("/api/immediate_login/", c -> {
            String phone = c.need("phone");
            if (!phone.equals(c.session.verifiedPhone)) {
                throw codeError();
            }
            User u = st.userByPhone(phone);
            u = u != null ? u : st.createUser(phone, null);
            u.phoneVerified = true;
            st.login(c.session, u);
            return null;
        });
        s.api("/api/request_reset_password_by_email/", c -> {
            User u = st.userByAccount(c.need("email"));
            if (u == null || u.email.isEmpty()) {
                throw new Fail(3, "No account uses this email");
            }
            // No mail is sent here; the request only reaches the server log.
            ShopServer.log("password reset mail for " + u.email);
            return null;
        });
        s.api("/api/is_phone_exists/", c -> {
            String phone = c.need("phone");
            if (st.userByPhone(phone) != null) {
                throw new Fail(10013, "This phone is already registered");
            }
            boolean ok = Store.code(phone).equals(c.str("verify_code"));
            if (ok) {
                c.session.verifiedPhone = phone;
            }
            return m("exist", ok ? 1 : 0);
        });
        s.api("/api/register_and_login/", c -> {
            String phone = c.need("phone");
            if (!phone.equals(c.session.verifiedPhone)) {
                throw codeError();
            }
            if (st.userByPhone(phone) != null) {
                throw new Fail(10013, "This phone is already registered");
            }
            User u = st.createUser(phone, Store.passwordHash(c.need("password")));
            u.phoneVerified = true;
            st.login(c.session, u);
            return null;
        });
        s.api("/api/user_rank", c -> {
            User u = c.user();
            Catalogue.RankRule rank = st.cat.rank(u.points);
            return m("rank", rank.id, "point", u.points, "rank_rules", rankRules(st),
                    "point_explain", st.cat.pointExplain, "point_way", st.cat.pointWay);
        });
        s.api("/api/request_reset_password/", c -> {
            String phone = c.need("phone");
            if (st.userByPhone(phone) == null) {
                throw new Fail(3, "No account uses this phone");
            }
            checkCode(c, phone);
            c.session.resetPhone = phone;
            return null;
        });
        s.api("/api/reset_password/", c -> {
            String phone = c.need("phone");
            if (!phone.equals(c.session.resetPhone)) {
                throw codeError();
            }
            st.userByPhone(phone).pass = Store.passwordHash(c.need("password"));
            c.session.resetPhone = null;
            return null;
        });
        s.api("GET", "/api/identity", c -> {
            User u = c.user();
            return m("identity", m("realname", u.realName, "id_card", u.idCard));
        });
        s.api("/api/identity_verify", c -> {
            User u = c.user();
            String name = c.need("realname");
            String idCard = c.need("id_card");
            if (!idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
                throw new Fail(3, "The ID card number is not valid");
            }
            u.realName = name;
            u.idCard = idCard.toUpperCase();
            return null;
        });
        // The avatar upload: this server stands in for the storage host too (the app points the
        // storage SDK at its api host:port). Tokens have the SDK's shape: access key, signature,
        // URL-safe base64 of the put policy with scope and deadline.
        final Map<String, String> uploadTokens = new HashMap<String, String>();
        final Set<String> uploadedKeys = new HashSet<String>();
        s.api("GET", "/api/avatar_uptoken", c -> {
            User u = c.user();
            String key = "avatar_" + u.uid + "_" + st.nextId();
            String policy = ShopServer.GSON.toJson(m("scope", "avatar:" + key, "deadline", Store.now() + 3600));
            // The middle part is a fresh random id, not a signature computed over the policy with
            // a secret key as a storage host's token would carry. This server accepts the token
            // only by looking it up in uploadTokens.
            String token = "shop:" + ShopServer.newId() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            uploadTokens.put(token, key);
            return m("uptoken", m("avatar_key", key, "token", token));
        });
        // The SDK's form upload: a multipart POST to the host's root with key, token and file.
        s.page("/", c -> {
            String key = formField(c.body, "key");
            // Only the token-to-key lookup is checked. The policy's deadline is never read, unlike
            // a storage host, which turns an expired token away.
            if (!key.equals(uploadTokens.get(formField(c.body, "token")))) {
                throw new Fail(401, "bad token");
            }
            uploadedKeys.add(key);
            ShopServer.log("avatar upload " + key + ", " + c.body.length() + " chars");
            // The uploaded picture is not kept, only its key. The hash is the MD5 of the whole
            // multipart body, boundaries and fields included, not a hash of the file alone.
            return m("key", key, "hash", ShopServer.md5(c.body));
        });
        // The SDK's block upload (mkblk, bput, mkfile), for files above its put threshold, is not
        // taken: the SDK goes on to the next chunk only with an "X-Reqid" reply header in exactly
        // that case, which this server's HTTP library cannot send (it writes "X-reqid"), and it
        // retries a 2xx-4xx reply without one for ever. A server error ends its retries; the
        // profile update then finds no picture for the key.
        s.pages("/mkblk/", c -> {
            throw new IllegalStateException("block uploads are not taken; send the avatar in one form upload");
        });
        s.api("/api/user_update", c -> {
            User u = c.user();
            if (!c.str("avatar_key").isEmpty()) {
                if (!uploadedKeys.contains(c.str("avatar_key"))) {
                    throw new Fail(3, "The avatar picture did not arrive");
                }
                u.avatar = c.str("avatar_key");
            }
            if (!c.str("nickname").isEmpty()) {
                u.nickname = c.str("nickname");
            }
            return null;
        });
    }

    /** A text field of a multipart/form-data body. */
    static String formField(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : body.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : body.indexOf("\r\n", start + 4);
        return end < 0 ? "" : body.substring(start + 4, end);
    }

    static List<Map<String, Object>> rankRules(Store st) {
        List<Map<String, Object>> rules = new ArrayList<Map<String, Object>>();
        for (Catalogue.RankRule r : st.cat.ranks) {
            rules.add(m("id", r.id, "name", r.name, "point", r.point, "rebate", r.rebate * 100));
        }
        return rules;
    }
}
