// Part of the stand-in for the app's shop server: the in-memory state and the shop's rules.
package com.tordelix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Users, sessions, tokens, stock, carts and orders. All access happens under the lock of this
 * object (ShopServer.serve and ChatServer synchronize on it).
 *
 * Rules: the verify code sent to a phone is its last four digits. An online-paid order not paid
 * within PAY_WINDOW seconds is cancelled. The warehouse ships a paid (or cash-on-delivery) order
 * SHIP_DELAY seconds after it is placed or paid, and refunds a return request SHIP_DELAY seconds
 * after it is made. 100 coins pay 1 yuan.
 */
final class Store {
    static final int PAGE_SIZE = 20;
    static final long PAY_WINDOW = 30 * 60;
    static final long SHIP_DELAY = 10;
    static final long CART_HOLD = 20 * 60;
    static final double FREE_FARE_FROM = 99;
    static final double FARE = 10;

    final Catalogue cat;
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Set<String> tokens = new LinkedHashSet<String>();
    /** Stock per "goodsId|size". */
    private final Map<String, Integer> stock = new HashMap<String, Integer>();
    /** Recent purchases shown as toasts: avatar, text, time. */
    final List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
    /** Comments on goods, newest first. */
    final List<Comment> comments = new ArrayList<Comment>();
    final Map<String, String> devices = new HashMap<String, String>();
    private int seq = 1000;

    static final class Session {
        final String sid;
        String uid;
        String randomKey;
        String verifiedPhone;
        String resetPhone;
        /** Where in the catalogue's hot keywords the last answer began. */
        int hotKeywordsFrom;
        final Cart guestCart = new Cart();
        List<String> interests = new ArrayList<String>();

        Session(String sid) {
            this.sid = sid;
        }
    }

    static final class User {
        String uid;
        String phone;
        /** md5 lowercase hex of the password; null when none is set. */
        String pass;
        /** Whether the owner has proved the phone with a code (code login, register, bind, phone check). */
        boolean phoneVerified;
        String nickname;
        String email = "";
        String avatar = "";
        String openid;
        /** uid of the user whose invite link this user registered through, or null. */
        String inviter;
        boolean vip;
        double wallet;
        double withdrawing;
        boolean walletVerified;
        int hercoin;
        int signCoins;
        int shareCoins;
        double rebate;
        double rebateExtracted;
        double points;
        String realName;
        String idCard;
        Map<String, String> personalInfo;
        List<String> interests = new ArrayList<String>();
        String deliverInterest = "merge_send";
        int defaultDeliverInterest;
        final List<Address> addresses = new ArrayList<Address>();
        final Set<Long> goodsCollection = new LinkedHashSet<Long>();
        final Set<Long> activityCollection = new LinkedHashSet<Long>();
        /** Wish ids (activity or goods id) wished, and whether their opening was told. */
        final Map<Long, Boolean> wishes = new LinkedHashMap<Long, Boolean>();
        final List<OwnedCoupon> coupons = new ArrayList<OwnedCoupon>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Map<String, Object>> walletHistory = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> shareHistory = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> boughtHistory = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> rebateHistory = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> rebateMoves = new ArrayList<Map<String, Object>>();
        final Set<Long> readBroadcasts = new LinkedHashSet<Long>();
        String payPassword;
        /** Sign-in days "yyyy-MM-dd" with the coins each gave. */
        final TreeMap<String, Integer> signs = new TreeMap<String, Integer>();
        boolean signNotify = true;
        final Set<String> taskClaims = new LinkedHashSet<String>();
        final Set<String> shareDays = new LinkedHashSet<String>();
        final Set<String> jhWant = new LinkedHashSet<String>();
        final Set<String> jhHave = new LinkedHashSet<String>();
        final List<Msg> messages = new ArrayList<Msg>();
        final Cart cart = new Cart();
        final Cart goldCart = new Cart();

        {
            goldCart.payment = 1;
        }
    }

    static final class Address {
        String id;
        String provinceId = "";
        String cityId = "";
        String districtId = "";
        String streetId = "";
        String province = "";
        String city = "";
        String district = "";
        String street = "";
        String detailed = "";
        String receiverName = "";
        String phone = "";
        String postalCode = "";
        boolean isDefault;

        String full() {
            return province + " " + city + " " + district + " " + street + " " + detailed;
        }
    }

    static final class OwnedCoupon {
        String id;
        CouponView def;
        long from;
        long to;
        String orderNo;
    }

    /** The parts of a coupon definition an owned coupon needs. */
    static final class CouponView {
        final String code;
        final double amount;
        final double limit;
        final String source;
        final String rank;
        final String explain;

        CouponView(Catalogue.CouponDef d) {
            code = d.code;
            amount = d.amount;
            limit = d.limit;
            source = d.source;
            rank = d.rank;
            explain = d.explain;
        }
    }

    static final class Line {
        long goodsId;
        String size;
        int num;

        Line(long goodsId, String size, int num) {
            this.goodsId = goodsId;
            this.size = size;
            this.num = num;
        }
    }

    static final class Cart {
        final List<Line> lines = new ArrayList<Line>();
        final List<Line> deleted = new ArrayList<Line>();
        String couponId;
        boolean couponCancelled;
        int payment = 0;
        boolean byWallet;
        boolean byHercoin;
        long heldSince;

        Line find(List<Line> list, long goodsId, String size) {
            for (Line l : list) {
                if (l.goodsId == goodsId && l.size.equals(size)) {
                    return l;
                }
            }
            return null;
        }

        int count() {
            int n = 0;
            for (Line l : lines) {
                n += l.num;
            }
            return n;
        }
    }

    /** The money of a cart (or gold-card cart) as it would be paid now. */
    static final class Totals {
        double sumPrice;
        double sumMarket;
        double fare;
        OwnedCoupon coupon;
        double couponAmount;
        int usableCoupons;
        double hercoinDeductible;
        double byHercoin;
        double byWallet;
        double pay;
    }

    static final class Order {
        String no;
        String kind = "goods";
        long created;
        String status;
        final List<OrderLine> lines = new ArrayList<OrderLine>();
        double sumPrice;
        double fare;
        double coupon;
        String couponId;
        double byWallet;
        double byHercoin;
        int hercoinUsed;
        double pay;
        int payment;
        Address address;
        String deliverTime = "0";
        long paidAt;
        long shippedAt;
        String deliverNo;
        String payCode;
    }

    static final class OrderLine {
        String id;
        long goodsId;
        String name;
        String image;
        String size;
        double price;
        int num;
        boolean cancelled;
        boolean received;
        /** "", "returning" or "returned". */
        String ret = "";
        long retAt;
        int reason;
        int method;
    }

    static final class Msg {
        int id;
        String source;
        String title;
        String content;
        String link;
        String image;
        long time;
        boolean read;
    }

    static final class Comment {
        long goodsId;
        String uid;
        String user;
        String avatar;
        String rank;
        String text;
        long time;
    }

    Store(Catalogue cat) {
        this.cat = cat;
        for (Catalogue.Item g : cat.goods) {
            for (String size : g.sizes) {
                stock.put(g.id + "|" + size, g.stock);
            }
        }
        long now = now();
        for (Catalogue.SeedComment c : cat.comments) {
            Comment comment = new Comment();
            comment.goodsId = c.goods;
            comment.user = c.user;
            comment.avatar = "avatar_" + c.user.toLowerCase();
            comment.rank = String.valueOf(c.rank);
            comment.text = c.text;
            comment.time = now - c.daysAgo * 86400L;
            comments.add(comment);
            // who commented bought it: the "recent orders" of the home ticker (visit_msg)
            visits.add(Call.m("avatar", comment.avatar, "text",
                    c.user.charAt(0) + "*** bought " + cat.item(c.goods).name, "time", comment.time));
        }
        for (Catalogue.SeedAccount a : cat.accounts) {
            User u = createUser(a.phone, ShopServer.md5(a.password));
            u.nickname = a.nickname;
            u.email = a.email;
            u.wallet = a.wallet;
            u.hercoin = a.hercoin;
            u.rebate = a.rebate;
            u.points = a.points;
            for (String code : a.coupons) {
                boolean owned = false;
                for (OwnedCoupon c : u.coupons) {
                    owned |= c.def.code.equals(code);
                }
                if (!owned) {
                    giveCoupon(u, cat.coupon(code));
                }
            }
            if (a.address != null) {
                Address addr = new Address();
                addr.receiverName = a.address.receiverName;
                addr.phone = a.address.phone;
                addr.detailed = a.address.detailed;
                addr.postalCode = a.address.postalCode;
                setRegions(addr, a.address.provinceId, a.address.cityId, a.address.districtId, a.address.streetId);
                saveAddress(u, addr);
            }
            ShopServer.log("seeded account " + a.phone + " / password " + a.password);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return day(now());
    }

    static String day(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000));
    }

    static String time(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000));
    }

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    // ---- sessions, tokens, users

    Session session(String sid) {
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null) {
            s = new Session(ShopServer.newId());
            sessions.put(s.sid, s);
        }
        return s;
    }

    String issueToken() {
        String token = ShopServer.newId();
        tokens.add(token);
        return token;
    }

    Collection<String> tokens() {
        return tokens;
    }

    /** The verify code of a phone: its last four digits. */
    static String code(String phone) {
        return phone.length() <= 4 ? phone : phone.substring(phone.length() - 4);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User userByAccount(String account) {
        for (User u : users.values()) {
            if (account.equals(u.phone) || account.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    User createUser(String phone, String md5Pass) {
        User u = new User();
        u.uid = String.valueOf(100000 + users.size() + 1);
        u.phone = phone;
        u.pass = md5Pass;
        u.nickname = phone == null ? "user" + u.uid : "user" + code(phone);
        users.put(u.uid, u);
        if (cat.signupCoupon != null) {
            giveCoupon(u, cat.coupon(cat.signupCoupon));
        }
        return u;
    }

    /** Logs the session in; what the session's guest cart held moves into the user's cart. */
    void login(Session s, User u) {
        s.uid = u.uid;
        for (Line l : s.guestCart.lines) {
            Line mine = u.cart.find(u.cart.lines, l.goodsId, l.size);
            if (mine == null) {
                u.cart.lines.add(l);
            } else {
                mine.num += l.num;
            }
        }
        if (!s.guestCart.lines.isEmpty()) {
            u.cart.heldSince = now();
        }
        s.guestCart.lines.clear();
        s.guestCart.deleted.clear();
    }

    /** Stores a password given either as md5 hex or as plain text, as md5 lowercase hex. */
    static String passwordHash(String password) {
        return password.matches("[0-9a-fA-F]{32}") ? password.toLowerCase() : ShopServer.md5(password);
    }

    // ---- money records

    void wallet(User u, double amount, String type) {
        u.wallet = Call.r2(u.wallet + amount);
        u.walletHistory.add(0, Call.m("created_time", time(now()),
                "amount", (amount >= 0 ? "+" : "") + Call.money(amount),
                "cur_balance", u.wallet, "detail_type", type));
    }

    /** Adds coins; "sign" and "share" coins also count in their totals (shares in the history). */
    void coins(User u, int coins, String type) {
        u.hercoin += coins;
        if (type.equals("sign")) {
            u.signCoins += coins;
        } else if (type.equals("share")) {
            u.shareCoins += coins;
            u.shareHistory.add(0, Call.m("share_type", "Share", "date", day(now()), "amount", "+" + coins));
        }
    }

    OwnedCoupon giveCoupon(User u, Catalogue.CouponDef def) {
        OwnedCoupon c = new OwnedCoupon();
        c.id = nextId();
        c.def = new CouponView(def);
        c.from = now();
        c.to = c.from + def.days * 86400L;
        u.coupons.add(c);
        return c;
    }

    /** A friend registered through the inviter's link: both get the invite coupons (Catalogue.invite). */
    void invited(User inviter, User friend) {
        friend.inviter = inviter.uid;
        giveCoupon(inviter, cat.coupon(cat.invite.inviterCoupon));
        giveCoupon(friend, cat.coupon(cat.invite.receiverCoupon));
    }

    static boolean usable(OwnedCoupon c) {
        return c.orderNo == null && c.to > now();
    }

    void message(User u, String source, String title, String content, String link, String image) {
        Msg m = new Msg();
        m.id = Integer.parseInt(nextId());
        m.source = source;
        m.title = title;
        m.content = content;
        m.link = link;
        m.image = image;
        m.time = now();
        u.messages.add(0, m);
    }

    // ---- addresses

    void setRegions(Address a, String provinceId, String cityId, String districtId, String streetId) {
        a.provinceId = provinceId;
        a.cityId = cityId;
        a.districtId = districtId;
        a.streetId = streetId;
        a.province = regionName(provinceId, a.province);
        a.city = regionName(cityId, a.city);
        a.district = regionName(districtId, a.district);
        a.street = regionName(streetId, a.street);
    }

    private String regionName(String code, String def) {
        Catalogue.Region r = cat.region(code);
        return r != null ? r.name : def;
    }

    String saveAddress(User u, Address a) {
        if (a.id == null) {
            a.id = nextId();
            u.addresses.add(a);
        }
        if (u.addresses.size() == 1) {
            a.isDefault = true;
        }
        return a.id;
    }

    Address address(User u, String id) {
        for (Address a : u.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    Address defaultAddress(User u) {
        for (Address a : u.addresses) {
            if (a.isDefault) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    // ---- stock and cart

    int stock(long goodsId, String size) {
        Integer n = stock.get(goodsId + "|" + size);
        return n == null ? 0 : n;
    }

    int stock(Catalogue.Item g) {
        int n = 0;
        for (String size : g.sizes) {
            n += stock(g.id, size);
        }
        return n;
    }

    void takeStock(long goodsId, String size, int num) {
        stock.put(goodsId + "|" + size, stock(goodsId, size) - num);
    }

    boolean online(Catalogue.Activity a) {
        long now = now();
        return a != null && a.start <= now && now < a.end;
    }

    boolean online(Catalogue.Item g) {
        return online(cat.activity(g.activity));
    }

    double unitPrice(Catalogue.Item g, User u) {
        return u != null && u.vip && g.vipPrice != null ? g.vipPrice : g.price;
    }

    Totals totals(Cart cart, User u) {
        Totals t = new Totals();
        for (Line l : cart.lines) {
            Catalogue.Item g = cat.item(l.goodsId);
            t.sumPrice += unitPrice(g, u) * l.num;
            t.sumMarket += g.marketPrice * l.num;
        }
        applyPayment(t, cart, u, cart.lines.isEmpty() || t.sumPrice >= FREE_FARE_FROM ? 0 : FARE, true);
        return t;
    }

    /** The gold-card cart: one card, no coupons. */
    Totals goldTotals(Cart cart, User u) {
        Totals t = new Totals();
        t.sumPrice = cat.goldCard.price;
        t.sumMarket = cat.goldCard.marketPrice;
        applyPayment(t, cart, u, 0, false);
        return t;
    }

    private void applyPayment(Totals t, Cart cart, User u, double fare, boolean coupons) {
        t.sumPrice = Call.r2(t.sumPrice);
        t.sumMarket = Call.r2(t.sumMarket);
        t.fare = fare;
        if (u != null && coupons) {
            OwnedCoupon best = null;
            OwnedCoupon picked = null;
            for (OwnedCoupon c : u.coupons) {
                if (usable(c) && t.sumPrice > 0 && t.sumPrice >= c.def.limit) {
                    t.usableCoupons++;
                    if (c.id.equals(cart.couponId)) {
                        picked = c;
                    }
                    if (best == null || c.def.amount > best.def.amount) {
                        best = c;
                    }
                }
            }
            OwnedCoupon chosen = picked != null ? picked : best;
            if (!cart.couponCancelled && chosen != null) {
                t.coupon = chosen;
                t.couponAmount = Math.min(chosen.def.amount, t.sumPrice);
            }
        }
        double due = Call.r2(t.sumPrice + t.fare - t.couponAmount);
        if (u != null) {
            t.hercoinDeductible = Call.r2(Math.min(u.hercoin / 100.0, Math.floor(t.sumPrice * 10) / 100.0));
            if (cart.byHercoin) {
                t.byHercoin = Math.min(t.hercoinDeductible, due);
                due = Call.r2(due - t.byHercoin);
            }
            if (cart.byWallet) {
                t.byWallet = Call.r2(Math.min(u.wallet, due));
                due = Call.r2(due - t.byWallet);
            }
        }
        t.pay = due;
    }

    int remainingHold(Cart cart) {
        return cart.lines.isEmpty() ? 0 : (int) Math.max(0, cart.heldSince + CART_HOLD - now());
    }

    // ---- orders

    Order order(User u, String no) {
        for (Order o : u.orders) {
            if (o.no.equals(no)) {
                return o;
            }
        }
        throw new ShopServer.Fail(3, "No such order");
    }

    /** Makes an order from a cart's lines (or the gold card), paying what the cart says. */
    Order placeOrder(User u, Cart cart, boolean gold, Address address) {
        Totals t = gold ? goldTotals(cart, u) : totals(cart, u);
        Order o = new Order();
        o.no = new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId();
        o.kind = gold ? "gold_card" : "goods";
        o.created = now();
        o.address = address;
        o.sumPrice = t.sumPrice;
        o.fare = t.fare;
        o.coupon = t.couponAmount;
        o.byWallet = t.byWallet;
        o.byHercoin = t.byHercoin;
        o.hercoinUsed = (int) Math.round(t.byHercoin * 100);
        o.pay = t.pay;
        o.payment = cart.payment;
        if (gold) {
            OrderLine line = new OrderLine();
            line.id = nextId();
            line.goodsId = cat.goldCard.id;
            line.name = cat.goldCard.name;
            line.image = cat.goldCard.image;
            line.size = "F";
            line.price = t.sumPrice;
            line.num = 1;
            o.lines.add(line);
        } else {
            for (Line l : cart.lines) {
                Catalogue.Item g = cat.item(l.goodsId);
                OrderLine line = new OrderLine();
                line.id = nextId();
                line.goodsId = g.id;
                line.name = g.name;
                line.image = g.image;
                line.size = l.size;
                line.price = unitPrice(g, u);
                line.num = l.num;
                o.lines.add(line);
                takeStock(g.id, l.size, l.num);
            }
            cart.lines.clear();
            cart.couponId = null;
            cart.couponCancelled = false;
        }
        if (t.coupon != null) {
            t.coupon.orderNo = o.no;
            o.couponId = t.coupon.id;
        }
        if (o.byWallet > 0) {
            wallet(u, -o.byWallet, "Order " + o.no);
        }
        if (o.hercoinUsed > 0) {
            u.hercoin -= o.hercoinUsed;
            u.boughtHistory.add(0, Call.m("image", o.lines.get(0).image, "name", o.lines.get(0).name,
                    "date", day(now()), "amount", "-" + o.hercoinUsed));
        }
        if (o.pay <= 0 || o.payment == 0) {
            paid(u, o);
        } else {
            o.status = "unpay";
            o.payCode = ShopServer.newId().substring(0, 12);
        }
        u.orders.add(0, o);
        visits.add(0, Call.m("avatar", "avatar_buyer", "text",
                (u.nickname.length() > 1 ? u.nickname.charAt(0) + "***" : "***") + " bought " + o.lines.get(0).name,
                "time", now()));
        return o;
    }

    /** Payment done (or cash on delivery chosen): the order waits for shipping. */
    void paid(User u, Order o) {
        o.paidAt = now();
        if (o.kind.equals("gold_card")) {
            o.status = "complete";
            o.shippedAt = o.paidAt;
            u.vip = true;
            for (OrderLine l : o.lines) {
                l.received = true;
            }
        } else {
            o.status = "pending";
        }
    }

    /** Cancels an unpaid or unshipped order: coupon, coins, wallet money and stock go back. */
    void cancel(User u, Order o) {
        o.status = "cancelled";
        for (OrderLine l : o.lines) {
            if (!l.cancelled && o.kind.equals("goods")) {
                takeStock(l.goodsId, l.size, -l.num);
            }
            l.cancelled = true;
        }
        refundPaid(u, o);
    }

    private void refundPaid(User u, Order o) {
        for (OwnedCoupon c : u.coupons) {
            if (c.id.equals(o.couponId)) {
                c.orderNo = null;
            }
        }
        if (o.hercoinUsed > 0) {
            u.hercoin += o.hercoinUsed;
            u.boughtHistory.add(0, Call.m("image", o.lines.get(0).image, "name", "Refund " + o.no,
                    "date", day(now()), "amount", "+" + o.hercoinUsed));
            o.hercoinUsed = 0;
        }
        double money = o.byWallet + (o.payment != 0 && o.paidAt > 0 ? o.pay : 0);
        if (money > 0) {
            wallet(u, money, "Refund " + o.no);
        }
    }

    /** Moves time-driven states: unpaid orders expire, paid ones ship, returns get refunded. */
    void tick() {
        long now = now();
        for (User u : users.values()) {
            for (Order o : u.orders) {
                if ("unpay".equals(o.status) && now >= o.created + PAY_WINDOW) {
                    cancel(u, o);
                } else if ("pending".equals(o.status) && now >= Math.max(o.paidAt, o.created) + SHIP_DELAY) {
                    o.status = "wait_receive";
                    o.shippedAt = now;
                    o.deliverNo = "SF" + o.no;
                    message(u, "logistics", "Your order has shipped",
                            "Order " + o.no + " is on its way, waybill " + o.deliverNo + ".", "", o.lines.get(0).image);
                }
                for (OrderLine l : o.lines) {
                    if ("returning".equals(l.ret) && now >= l.retAt + SHIP_DELAY) {
                        l.ret = "returned";
                        wallet(u, refund(o, l), "Return " + o.no);
                        message(u, "logistics", "Return refunded",
                                "The refund for " + l.name + " is in your wallet.", "", l.image);
                    }
                }
            }
        }
    }

    /** What a returned line gives back: its share of the money paid (coupon and coins kept). */
    static double refund(Order o, OrderLine l) {
        double paid = o.pay + o.byWallet;
        return o.sumPrice <= 0 ? 0 : Call.r2(Math.min(paid, l.price * l.num * paid / (o.sumPrice + o.fare)));
    }

    /** Marks packages received; when every live line is received the order is complete. */
    void receive(User u, Order o, String packageId) {
        for (OrderLine l : o.lines) {
            if (!l.cancelled && (packageId.isEmpty() || l.id.equals(packageId))) {
                l.received = true;
            }
        }
        for (OrderLine l : o.lines) {
            if (!l.cancelled && !l.received) {
                return;
            }
        }
        o.status = "complete";
        double paidAll = Call.r2(o.pay + o.byWallet);
        Catalogue.RankRule rank = cat.rank(u.points);
        double rebate = Call.r2(paidAll * rank.rebate);
        u.points += paidAll;
        if (rebate > 0) {
            u.rebate = Call.r2(u.rebate + rebate);
            u.rebateHistory.add(0, Call.m("time", day(now()), "image", o.lines.get(0).image,
                    "balance", u.rebate, "amount", rebate, "ratio", rank.rebate));
            u.rebateMoves.add(0, Call.m("name", "Order " + o.no, "time", time(now()),
                    "balance", u.rebate, "amount", rebate));
        }
    }
}
