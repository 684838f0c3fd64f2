// Part of the stand-in for the app's shop server: wallet, coins, rebate, sign-in, tasks, messages,
// sharing, invitations and the app's start-up calls.
package com.tordelix.server;

import static com.tordelix.server.Call.m;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordelix.server.ShopServer.Fail;
import com.tordelix.server.Store.Msg;
import com.tordelix.server.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * WalletApi, HercoinApi, RebateApi, SignApi, TaskApi, MessageApi, ShareApi, InviteApi, SystemApi,
 * UpdateApi, BehaviorApi, the AppStart / StatisticsSave uploads (report_device, app_click), and
 * stand-ins for the IP and city lookups of location.GetCityByIpTask.
 */
final class MemberHandlers {

    private MemberHandlers() {
    }

    /** Days in a row signed, ending today (or yesterday when not signed today). */
    static int consecutive(User u) {
        Calendar day = Calendar.getInstance();
        if (!u.signs.containsKey(Store.today())) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        int n = 0;
        while (u.signs.containsKey(Store.day(day.getTimeInMillis() / 1000))) {
            n++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    /** Whether version a ("1.10") is newer than b ("1.9"); an empty b is older than any version. */
    static boolean newerVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return y.length == 0;
    }

    static int signReward(Store st, int days) {
        int coins = 0;
        for (Catalogue.SignRule r : st.cat.signRules) {
            if (days >= r.days) {
                coins = r.coinNum;
            }
        }
        return coins;
    }

    private static boolean taskDone(User u, Catalogue.TaskDef t) {
        switch (t.kind) {
            case "sign":
                return u.signs.containsKey(Store.today());
            case "share":
                return u.shareDays.contains(Store.today());
            case "info":
                return u.personalInfo != null;
            default:
                return u.taskClaims.contains(String.valueOf(t.id));
        }
    }

    private static Map<String, Object> message(Call c, Msg msg, User u, boolean broadcast) {
        // no "id": the app keeps its local row id there (MessageDAO saves a message without one)
        return m("msg_id", String.valueOf(msg.id), "type", msg.source,
                "created_time_millis", msg.time * 1000, "status", 0, "link", msg.link,
                "sender_id", "0", "sender_name", "Shop", "receiver_id", u == null ? "" : u.uid,
                "receiver_name", u == null ? "" : u.nickname,
                "read", broadcast ? (u != null && u.readBroadcasts.contains((long) msg.id) ? 1 : 0) : (msg.read ? 1 : 0),
                "title", msg.title, "content", msg.content, "image", new String[]{c.img(msg.image)});
    }

    private static List<Msg> broadcasts(Store st) {
        List<Msg> list = new ArrayList<Msg>();
        for (Catalogue.SeedMessage s : st.cat.messages) {
            Msg msg = new Msg();
            msg.id = (int) s.id;
            msg.source = "activity";
            msg.title = s.title;
            msg.content = s.content;
            msg.link = s.link;
            msg.image = s.image;
            msg.time = Store.now() - s.hoursAgo * 3600L;
            list.add(msg);
        }
        return list;
    }

    static void register(ShopServer s, final Store st) {
        final Catalogue cat = st.cat;

        // ---- wallet (WalletApi)
        s.api("/api/wallet", c -> {
            User u = c.user();
            return m("balance", u.wallet, "avail_balance", Call.r2(u.wallet - u.withdrawing),
                    "withdrawing", u.withdrawing, "isVeirfy", u.phone == null ? "" : u.phone);
        });
        s.api("/api/wallet_history", c -> {
            User u = c.user();
            // WalletApi reads "list"; "history" is the key the server was specified with
            return m("history", u.walletHistory, "list", u.walletHistory);
        });
        s.api("/api/wallet_phone_code", c -> {
            User u = c.user();
            String phone = c.need("phone");
            User holder = st.userByPhone(phone);
            if (holder != null && holder != u) {
                throw new Fail(3, "This phone is bound to another account");
            }
            ShopServer.log("wallet verify code for " + phone + ": " + Store.code(phone));
            return null;
        });
        s.api("/api/wallet_verify_phone", c -> {
            User u = c.user();
            String phone = c.need("phone");
            // WalletApi sends the verification code under "password"
            if (!c.need("password").equals(Store.code(phone))) {
                throw new Fail(3, "Wrong verification code");
            }
            User holder = st.userByPhone(phone);
            if (holder != null && holder != u) {
                throw new Fail(3, "This phone is bound to another account");
            }
            // a new phone (bind or change) becomes the account's phone
            u.phone = phone;
            u.phoneVerified = true;
            u.walletVerified = true;
            return null;
        });

        // ---- coins, rebate
        s.api("/api/hercoin_manage/", c -> {
            User u = c.user();
            List<Map<String, Object>> bought = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> h : u.boughtHistory) {
                Map<String, Object> copy = m();
                copy.putAll(h);
                copy.put("image", c.img((String) h.get("image")));
                bought.add(copy);
            }
            return m("hercoin_amount", u.hercoin, "share_amount", u.shareCoins, "sign_amount", u.signCoins,
                    "share_histories", u.shareHistory, "bought_histories", bought);
        });
        s.api("/api/rebate_wallet", c -> {
            User u = c.user();
            double amount = Call.r2(c.dbl("amount"));
            if (amount <= 0 || amount > u.rebate) {
                throw new Fail(3, "You can move at most " + Call.money(u.rebate));
            }
            u.rebate = Call.r2(u.rebate - amount);
            u.rebateExtracted = Call.r2(u.rebateExtracted + amount);
            u.rebateMoves.add(0, m("name", "To wallet", "time", Store.time(Store.now()),
                    "balance", u.rebate, "amount", -amount));
            st.wallet(u, amount, "Rebate");
            return null;
        });
        s.api("/api/rebate_history", c -> {
            User u = c.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> h : Call.page(u.rebateHistory, c.page())) {
                Map<String, Object> copy = m();
                copy.putAll(h);
                copy.put("image", c.img((String) h.get("image")));
                // RebateActivity reads "yyyy-MM-dd hh:mm:ss"; records keep only the day
                String day = (String) h.get("time");
                copy.put("time", day.length() == 10 ? day + " 00:00:00" : day);
                list.add(copy);
            }
            // "month": the months whose rebate is still being processed; rebates are credited as the
            // order completes, so none is
            return m("list", list, "month", new ArrayList<String>());
        });
        s.api("/api/rebate_overview", c -> {
            User u = c.user();
            return m("balance", Call.r2(u.rebate + u.rebateExtracted), "avail_balance", u.rebate,
                    "extract_balance", u.rebateExtracted, "empty_explain", "Complete an order to earn a rebate.");
        });
        s.api("/api/rebate_history_detail", c -> m("list", Call.page(c.user().rebateMoves, c.page())));
        s.api("/api/rebate_rule", c -> {
            User u = c.user();
            return m("point_explains", cat.pointExplains, "rebate_explains", cat.rebateExplains,
                    "rebate_time", cat.rebateTime, "rank_rules", AccountHandlers.rankRules(st),
                    "rank", cat.rank(u.points).id);
        });

        // ---- sign-in
        s.api("/api/sign", c -> {
            User u = c.user();
            if (u.signs.containsKey(Store.today())) {
                throw new Fail(2, "You have signed in today");
            }
            int coins = signReward(st, consecutive(u) + 1);
            u.signs.put(Store.today(), coins);
            st.coins(u, coins, "sign");
            return m("coin_num", coins);
        });
        s.api("/api/sign_notify", c -> {
            c.user().signNotify = c.flag("switch");
            return null;
        });
        s.api("/api/qiandao", c -> {
            User u = c.user();
            String month = Store.today().substring(0, 8);
            List<Map<String, Object>> calendar = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Integer> e : u.signs.entrySet()) {
                if (e.getKey().startsWith(month)) {
                    calendar.add(m("day", Integer.parseInt(e.getKey().substring(8)), "coins", e.getValue()));
                }
            }
            List<Map<String, Object>> rules = new ArrayList<Map<String, Object>>();
            for (Catalogue.SignRule r : cat.signRules) {
                rules.add(m("days", r.days, "coin_num", r.coinNum));
            }
            // currency: the worth of one coin in yuan (the screen shows what 10 coins are worth)
            return m("switch", u.signNotify, "currency", 0.01, "con_sign_count", consecutive(u),
                    "sign_today", u.signs.containsKey(Store.today()), "tordelix_coin", u.hercoin,
                    "sign_rule", rules, "calendar_sign", calendar, "timestamp", Store.now());
        });

        // ---- tasks
        s.api("GET", "/api/today_mission", c -> {
            User u = c.userOrNull();
            List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
            for (Catalogue.TaskDef t : cat.tasks) {
                tasks.add(m("id", t.id, "icon", c.img(t.icon), "title", t.title, "award", t.award, "link", "",
                        "done", u != null && taskDone(u, t)));
            }
            return m("misson", tasks);
        });
        s.api("POST", "/api/today_mission", c -> {
            User u = c.user();
            int id = c.integer("task_id", -1);
            for (Catalogue.TaskDef t : cat.tasks) {
                if (t.id == id) {
                    if (!t.kind.equals("follow")) {
                        throw new Fail(3, "This task gives its coins when it is done");
                    }
                    if (!u.taskClaims.add(String.valueOf(t.id))) {
                        throw new Fail(3010, "The coins are already yours");
                    }
                    st.coins(u, t.coin, "task");
                    return m("coin", t.coin);
                }
            }
            throw new Fail(3, "No such task");
        });

        // ---- messages
        s.api("GET", "/api/push_msg", c -> {
            User u = c.userOrNull();
            String source = c.str("source");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            if (u != null) {
                for (Msg msg : u.messages) {
                    if (msg.source.equals(source)) {
                        list.add(message(c, msg, u, false));
                        msg.read = true;
                    }
                }
            }
            if (source.equals("activity")) {
                for (Msg msg : broadcasts(st)) {
                    list.add(message(c, msg, u, true));
                    if (u != null) {
                        u.readBroadcasts.add((long) msg.id);
                    }
                }
            }
            return m("message", Call.page(list, c.page()));
        });
        s.api("GET", "/api/push_msg_count", c -> {
            User u = c.user();
            Map<String, Object> count = m("kefu", 0, "member", 0, "logistics", 0, "activity", 0);
            for (Msg msg : u.messages) {
                if (!msg.read) {
                    count.put(msg.source, (Integer) count.get(msg.source) + 1);
                }
            }
            for (Msg msg : broadcasts(st)) {
                if (!u.readBroadcasts.contains((long) msg.id)) {
                    count.put("activity", (Integer) count.get("activity") + 1);
                }
            }
            return m("count", count);
        });

        // ---- sharing and invitations
        s.api("/api/share_goods", c -> {
            String title;
            String text;
            String url;
            String icon;
            if (!c.str("goods_id").isEmpty()) {
                Catalogue.Item g = cat.item(c.id("goods_id"));
                if (g == null) {
                    throw new Fail(3, "No such goods");
                }
                title = g.name;
                text = g.name + " for only " + Call.money(g.price);
                url = c.base + "/goods_detail?id=" + g.id;
                icon = g.image;
            } else if (!c.str("activity_id").isEmpty()) {
                Catalogue.Activity a = cat.activity(c.id("activity_id"));
                if (a == null) {
                    throw new Fail(3, "No such sale");
                }
                title = a.name;
                text = a.name + ": " + a.promotion;
                url = c.base + "/sale?id=" + a.id;
                icon = a.image;
            } else {
                title = "Daily sales";
                text = "New sales every day, up to 55% off.";
                url = c.base + "/sale";
                icon = cat.activities.get(0).image;
            }
            return m("goods", m("title", title, "share_msg", text, "url", url, "icon", c.img(icon)),
                    "share_msg", text, "commission_explain", "Friends who buy through your link earn you coins.");
        });
        s.api("/api/share_goods_call_back", c -> {
            User u = c.userOrNull();
            int coins = 0;
            if (u != null && c.flag("share") && u.shareDays.add(Store.today())) {
                for (Catalogue.TaskDef t : cat.tasks) {
                    coins = t.kind.equals("share") ? t.coin : coins;
                }
                st.coins(u, coins, "share");
            }
            return m("add_hercoin", coins);
        });
        s.api("/api/yaoqing_rule", c -> {
            Catalogue.Invite inv = cat.invite;
            User u = c.userOrNull();
            return m("inviter", (int) cat.coupon(inv.inviterCoupon).amount, "receiver", (int) cat.coupon(inv.receiverCoupon).amount,
                    "yq_image", c.img(inv.image), "msg", cat.inviteText(inv.msg),
                    "share_msg", m("title", inv.title, "msg", cat.inviteText(inv.shareMsg),
                            "url", c.base + "/register/" + (u == null ? "" : "?inviter=" + u.uid)));
        });
        // friends who registered through the user's link, and the invite coupons it earned (amount, number)
        s.api("/get_share_statistic", c -> {
            User u = c.user();
            int count = 0;
            for (User friend : st.users.values()) {
                count += u.uid.equals(friend.inviter) ? 1 : 0;
            }
            double amount = 0;
            int coupons = 0;
            for (Store.OwnedCoupon oc : u.coupons) {
                if (oc.def.code.equals(cat.invite.inviterCoupon)) {
                    amount += oc.def.amount;
                    coupons++;
                }
            }
            return m("count", count, "coupons", (int) amount, "coupons_20", coupons, "url", c.base + "/register/?inviter=" + u.uid);
        });

        // ---- start-up, devices, statistics
        s.api("/api/get_secure_token", c -> m("token", st.issueToken(), "expire", 7 * 86400));
        s.api("/api/default_tab", c -> {
            List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
            for (Catalogue.HomeCategory hc : cat.homeCategories) {
                tabs.add(m("name", hc.name, "category", hc.category));
            }
            return m("tab", "home", "category_tab", tabs, "start_image", c.img("splash"), "style", "activity1",
                    "login_tab", "verify", "home_left_button", "sign", "home_right_button", "search");
        });
        // SystemApi.bootRequest (trailing '/', reads the whole reply) and UpdateApi.getUpdate (no '/',
        // reads "update") share this path: the reply carries both. The update goes only to an app
        // whose app_version is older; a current app gets one without app type ("no newer
        // version"). bootRequest also announces, once, each coupon the user was given.
        final Set<String> announcedCoupons = new HashSet<String>();
        s.api("/api/boot_request", c -> {
            List<Map<String, Object>> awarded = new ArrayList<Map<String, Object>>();
            User u = c.userOrNull();
            if (u != null && c.path.endsWith("/")) {
                for (Store.OwnedCoupon oc : u.coupons) {
                    if (announcedCoupons.add(oc.id)) {
                        awarded.add(m("amount", oc.def.amount, "limited_order_price", oc.def.limit,
                                "limited_count_per_order", 1, "source", oc.def.source,
                                "avail_from", Store.day(oc.from), "avail_to", Store.day(oc.to),
                                "url", c.base + "/coupon_rules"));
                    }
                }
            }
            boolean older = newerVersion(cat.update.version, c.str("app_version"));
            return m("app_award_coins", 0, "award_coupons", awarded,
                    "update", older ? m("app_type", "android", "version", cat.update.version, "enabled", 1,
                            "message", cat.update.message, "url", c.base + "/download/shop-" + cat.update.version + ".apk")
                            : m("app_type", "", "version", "", "enabled", 0, "message", "", "url", ""));
        });
        s.api("/api/device_flow/", c -> null);
        s.api("/api/start_msg_callback", c -> null);
        s.api("/api/wish_list/", c -> {
            User u = c.userOrNull();
            if (u != null) {
                for (Map.Entry<Long, Boolean> w : u.wishes.entrySet()) {
                    Catalogue.Activity a = cat.activity(w.getKey());
                    // an activity that opens later: "timestamp" is the seconds until it opens
                    if (!w.getValue() && a != null && a.start > Store.now()) {
                        w.setValue(true);
                        return m("wish", m("id", a.id, "type", "activity", "title", a.name + " is open",
                                "desc", a.promotion, "image", c.img(a.image), "timestamp", (int) (a.start - Store.now())));
                    }
                }
            }
            // no news: an explicit null, which the app reads as "nothing to tell"
            Map<String, Object> none = m();
            none.put("wish", null);
            return none;
        });
        s.api("/api/report_device/", c -> {
            String uuid = c.need("uuid");
            String id = st.devices.get(uuid);
            if (id == null) {
                id = "d" + ShopServer.md5(uuid).substring(0, 15);
                st.devices.put(uuid, id);
            }
            return m("device_id", id);
        });
        s.api("/api/app_click", c -> {
            if (c.body.trim().startsWith("{")) {
                JsonObject batch = JsonParser.parseString(c.body).getAsJsonObject();
                ShopServer.log("statistics: " + (batch.has("data") ? batch.getAsJsonArray("data").size() : 0) + " events");
            }
            return null;
        });
        s.api("/api/user_behavior/", c -> null);
        // the IP and city lookups of location.GetCityByIpTask (outside services in the app)
        s.page("/cityjson", c -> new ShopServer.Raw("text/javascript; charset=utf-8",
                "var returnCitySN = {\"cip\": \"127.0.0.1\", \"cid\": \"440300\", \"cname\": \"Shenzhen\"};"
                        .getBytes(StandardCharsets.UTF_8)));
        // Every lookup here gives the same fixed country, province, city and district, and returns
        // the asked ip as both ends of its range, whatever that address is; a real IP lookup
        // service answers with the range and place the address actually belongs to.
        s.page("/iplookup/iplookup.php", c -> new ShopServer.Raw("application/json; charset=utf-8",
                ShopServer.GSON.toJson(m("ret", 1, "start", c.str("ip"), "end", c.str("ip"), "country", "China",
                        "province", "Guangdong", "city", "Shenzhen", "district", "Nanshan", "isp", "", "type", "",
                        "desc", "")).getBytes(StandardCharsets.UTF_8)));
        s.api("/api/count_msg_click/", c -> null);
    }
}
