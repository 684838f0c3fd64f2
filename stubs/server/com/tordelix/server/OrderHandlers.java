// Part of the stand-in for the app's shop server: placing, paying, cancelling and returning orders.
package com.tordelix.server;

import static com.tordelix.server.Call.m;

import com.tordelix.server.ShopServer.Fail;
import com.tordelix.server.Store.Address;
import com.tordelix.server.Store.Cart;
import com.tordelix.server.Store.Line;
import com.tordelix.server.Store.Order;
import com.tordelix.server.Store.OrderLine;
import com.tordelix.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** OrderApi, CartApi.addOrder / submitPaymentCallback and GoldCartApi.addGoldCardOrder. */
final class OrderHandlers {

    private static final String WAREHOUSE = "Returns desk, No. 8 Warehouse Road, Tianhe, Guangzhou";
    private static final long RETURN_DAYS = 7;

    private OrderHandlers() {
    }

    static String statusText(Order o) {
        switch (o.status) {
            case "unpay":
                return "Awaiting payment";
            case "pending":
                return "Awaiting shipment";
            case "wait_receive":
                return "Shipped";
            case "complete":
                return "Complete";
            default:
                return "Cancelled";
        }
    }

    static int remainingPay(Order o) {
        return "unpay".equals(o.status) ? (int) Math.max(0, o.created + Store.PAY_WINDOW - Store.now()) : 0;
    }

    /** The merchant key the Alipay SDK signs its order info with (PKCS#8, Base64), made once. */
    private static final String ALIPAY_KEY = alipayKey();

    /**
     * A new random RSA key is made each time this stub starts, so order info signed with it
     * matches no registered merchant, whereas the Alipay SDK's real use expects the merchant's own
     * key, which Alipay checks the signature against.
     */
    private static String alipayKey() {
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return java.util.Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The order's reply to orders/add, gold_card_order/add and pay_redirect, for the chosen method of
     * an unpaid order: Alipay (1) pays on the web page order_info_url, Weixin (4) through its SDK, the
     * Alipay wallet (6) through the Alipay SDK; a paid or cash-on-delivery order needs none of them.
     */
    static Map<String, Object> addOrderResult(Call c, Order o) {
        Map<String, Object> r = m("order_no", o.no, "order_info_url", "",
                "signature", ShopServer.sha256(o.no + "&" + Call.money(o.pay)),
                "payment_method", "unpay".equals(o.status) ? o.payment : -1); // nothing left to pay: no method
        if ("unpay".equals(o.status) && o.payment == 1) {
            r.put("order_info_url", c.base + "/order_info?order_no=" + o.no);
        } else if ("unpay".equals(o.status) && o.payment == 4) {
            // CartApi's parser reads these from the reply itself, GoldCartApi's Gson parse from "weixin"
            Map<String, Object> weixin = m("partnerId", "1000000001", "prepayid", "wx" + o.payCode,
                    "package", "Sign=WXPay", "noncestr", ShopServer.newId().substring(0, 16),
                    "timestamp", String.valueOf(Store.now()), "sign", ShopServer.md5(o.no + o.payCode).toUpperCase(),
                    "addtion", o.payCode);
            // The partner id is fixed and the sign is an MD5 of the order number and pay code
            // alone, so these fields only satisfy the app's parsers; WeChat Pay checks "sign" over
            // the request parameters with the merchant's API key, which nothing here uses.
            r.putAll(weixin);
            r.put("weixin", weixin);
        } else if ("unpay".equals(o.status) && o.payment == 6) {
            r.put("alipay", m("partner", "2088000000000001", "seller", "pay@shop.example", "rsa_private", ALIPAY_KEY,
                    "subject", o.lines.get(0).name, "body", "Order " + o.no, "total_fee", Call.money(o.pay),
                    "notify_url", c.base + "/api/payment_callback", "it_b_pay", "30m"));
        }
        return r;
    }

    /** The caller's unpaid order named in the call, moved to the pay method asked for (cash is paid at once). */
    private static Order changePayment(Call c, Store st) {
        User u = c.user();
        Order o = st.order(u, c.need("order_no"));
        if (!"unpay".equals(o.status)) {
            throw new Fail(3, "This order needs no payment");
        }
        CartHandlers.paymentName(c.integer("payment_method", -1));
        o.payment = c.integer("payment_method", -1);
        if (o.payment == 0) {
            st.paid(u, o);
        }
        return o;
    }

    private static List<String> orderButtons(Order o, boolean list) {
        List<String> b = new ArrayList<String>();
        if ("unpay".equals(o.status)) {
            b.add("pay");
            if (!list) {
                b.add("cancel_order");
            }
        } else if ("pending".equals(o.status) && !list) {
            b.add("cancel_order");
        } else if (list && returnable(o).size() > 0) {
            b.add("return");
        }
        return b;
    }

    private static List<String> packageButtons(Order o, OrderLine l) {
        List<String> b = new ArrayList<String>();
        if (l.cancelled) {
            return b;
        }
        if ("pending".equals(o.status)) {
            b.add("cancel_goods");
        } else if ("wait_receive".equals(o.status)) {
            b.add("deliver");
            if (!l.received) {
                b.add("confirm");
            }
        } else if ("complete".equals(o.status) && o.kind.equals("goods")) {
            if (l.ret.isEmpty()) {
                if (returnable(o).contains(l)) {
                    b.add("return");
                }
            } else {
                b.add("return_info");
                if (l.ret.equals("returning")) {
                    b.add("cancel_return");
                }
            }
        }
        return b;
    }

    static List<OrderLine> returnable(Order o) {
        List<OrderLine> lines = new ArrayList<OrderLine>();
        if ("complete".equals(o.status) && o.kind.equals("goods") && Store.now() < o.shippedAt + RETURN_DAYS * 86400) {
            for (OrderLine l : o.lines) {
                if (!l.cancelled && l.received && l.ret.isEmpty()) {
                    lines.add(l);
                }
            }
        }
        return lines;
    }

    private static Map<String, Object> listItem(Call c, Order o, List<OrderLine> lines, List<String> buttons) {
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        int count = 0;
        for (OrderLine l : lines) {
            goods.add(m("count", l.num, "image", c.img(l.image), "name", l.name));
            count += l.num;
        }
        return m("total_price", Call.money(o.sumPrice), "total_pay", Call.money(o.pay + o.byWallet),
                "order_no", o.no, "timestamp", remainingPay(o), "create_time", Store.time(o.created),
                "sign_time", "complete".equals(o.status) && o.shippedAt > 0 ? Store.time(o.shippedAt) : "",
                "order_status", statusText(o), "count", count, "packages", lines.size(), "goods", goods,
                "display_button", buttons, "type", o.status);
    }

    private static Map<String, Object> orderList(Call c, List<Map<String, Object>> all) {
        return m("record_num", all.size(), "page_count", Call.pageCount(all.size()),
                "orders", Call.page(all, c.page()));
    }

    /** The wallet / coins / payment choices sent with an order. */
    private static void payOptions(Call c, Cart cart) {
        cart.byWallet = c.flag("paid_by_wallet");
        cart.byHercoin = c.flag("paid_by_hercoin");
        if (!c.str("payment_method").isEmpty()) {
            CartHandlers.paymentName(c.integer("payment_method", -1));
            cart.payment = c.integer("payment_method", -1);
        }
    }

    private static List<OrderLine> lines(Order o, String goodsIds) {
        Set<String> ids = new HashSet<String>(Arrays.asList(goodsIds.split(",")));
        List<OrderLine> lines = new ArrayList<OrderLine>();
        for (OrderLine l : o.lines) {
            // the return form sends "<goodsId>_<size>", the other screens the goods id alone
            if ((ids.contains(String.valueOf(l.goodsId)) || ids.contains(l.goodsId + "_" + l.size)) && !l.cancelled) {
                lines.add(l);
            }
        }
        if (lines.isEmpty()) {
            throw new Fail(3, "No such goods in this order");
        }
        return lines;
    }

    static void register(ShopServer s, final Store st) {
        s.api("/orders/add", c -> {
            User u = c.user();
            Cart cart = u.cart;
            payOptions(c, cart);
            if (cart.lines.isEmpty()) {
                throw new Fail(3, "Your cart is empty");
            }
            Address a = c.str("address_id").isEmpty() ? st.defaultAddress(u) : st.address(u, c.str("address_id"));
            if (a == null) {
                throw new Fail(3, "Please add a delivery address");
            }
            for (Line l : cart.lines) {
                Catalogue.Item g = st.cat.item(l.goodsId);
                if (!st.online(g)) {
                    throw new Fail(3, g.name + ": the sale is over");
                }
                if (l.num > st.stock(l.goodsId, l.size)) {
                    throw new Fail(3, g.name + ": only " + st.stock(l.goodsId, l.size) + " left in size " + l.size);
                }
            }
            Order o = st.placeOrder(u, cart, false, a);
            if (!c.str("deliver_time_preference").isEmpty()) {
                o.deliverTime = c.str("deliver_time_preference");
            }
            return addOrderResult(c, o);
        });
        s.api("/gold_card_order/add", c -> {
            User u = c.user();
            payOptions(c, u.goldCart);
            if (u.goldCart.payment == 0) {
                throw new Fail(3, "Please choose an online payment");
            }
            return addOrderResult(c, st.placeOrder(u, u.goldCart, true, st.defaultAddress(u)));
        });
        s.api("GET", "/api/payment_callback", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            if ("unpay".equals(o.status)) {
                if (o.payCode == null || !o.payCode.equals(c.str("addtion"))) {
                    throw new Fail(3, "The payment is not confirmed");
                }
                st.paid(u, o);
            } else if ("cancelled".equals(o.status)) {
                throw new Fail(3, "This order is cancelled");
            }
            return null;
        });
        s.api("/api/get_orders_badge/", c -> {
            User u = c.user();
            int unpay = 0;
            int pending = 0;
            int delivering = 0;
            int returning = 0;
            for (Order o : u.orders) {
                unpay += "unpay".equals(o.status) ? 1 : 0;
                pending += "pending".equals(o.status) ? 1 : 0;
                delivering += "wait_receive".equals(o.status) ? 1 : 0;
                for (OrderLine l : o.lines) {
                    returning += "returning".equals(l.ret) ? 1 : 0;
                }
            }
            return m("unpay", unpay, "pending", pending, "delivering", delivering, "more", returning);
        });
        s.api("/api/get_orders/", c -> {
            User u = c.user();
            String type = c.str("type");
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Order o : u.orders) {
                if (type.isEmpty() || type.equals("all") || type.equals(o.status)) {
                    all.add(listItem(c, o, o.lines, orderButtons(o, true)));
                }
            }
            return orderList(c, all);
        });
        s.api("/api/get_order_return/", c -> {
            User u = c.user();
            String type = c.str("type");
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Order o : u.orders) {
                List<OrderLine> lines = new ArrayList<OrderLine>();
                if (type.equals("can_return")) {
                    lines = returnable(o);
                } else {
                    for (OrderLine l : o.lines) {
                        if (type.equals(l.ret)) {
                            lines.add(l);
                        }
                    }
                }
                if (!lines.isEmpty()) {
                    all.add(listItem(c, o, lines, type.equals("can_return")
                            ? Arrays.asList("return") : new ArrayList<String>()));
                }
            }
            Map<String, Object> reply = orderList(c, all);
            reply.put("prompt", m("content", "Returns are accepted within " + RETURN_DAYS + " days of receipt."));
            reply.put("return_address", WAREHOUSE);
            return reply;
        });
        s.api("/cancel_order/", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            if ("cancelled".equals(o.status)) {
                throw new Fail(3010, "The order is already cancelled");
            }
            if (!"unpay".equals(o.status) && !"pending".equals(o.status)) {
                throw new Fail(3, "The order has shipped and cannot be cancelled");
            }
            st.cancel(u, o);
            return null;
        });
        s.api("/pay_redirect", c -> addOrderResult(c, changePayment(c, st)));
        s.api("/confirm_harvest/", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            String pkg = c.str("package_id");
            if ("complete".equals(o.status)) {
                throw new Fail(3010, "Already received");
            }
            if (!"wait_receive".equals(o.status)) {
                throw new Fail(3, "The order has not shipped yet");
            }
            for (OrderLine l : o.lines) {
                if (l.id.equals(pkg) && l.received) {
                    throw new Fail(3010, "Already received");
                }
            }
            st.receive(u, o, pkg);
            return null;
        });
        s.api("/cancel_goods/", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            String lineId = c.need("order_goods_id");
            for (OrderLine l : o.lines) {
                if (l.id.equals(lineId) || (String.valueOf(l.goodsId).equals(lineId) && l.size.equals(c.str("size")))) {
                    if (l.cancelled) {
                        throw new Fail(3010, "The goods are already cancelled");
                    }
                    if (!"pending".equals(o.status) && !"unpay".equals(o.status)) {
                        throw new Fail(3, "The order has shipped; please return the goods instead");
                    }
                    // the line's price comes off what is still due (or was paid online), then off the wallet part
                    double amount = Call.r2(l.price * l.num);
                    double back = Math.min(amount, o.pay);
                    double fromWallet = Math.min(Call.r2(amount - back), o.byWallet);
                    o.pay = Call.r2(o.pay - back);
                    o.byWallet = Call.r2(o.byWallet - fromWallet);
                    o.sumPrice = Call.r2(o.sumPrice - amount);
                    double refund = fromWallet + (o.paidAt > 0 && o.payment != 0 ? back : 0);
                    if (refund > 0) {
                        st.wallet(u, refund, "Refund " + o.no);
                    }
                    if ("unpay".equals(o.status) && o.pay <= 0) {
                        st.paid(u, o);
                    }
                    l.cancelled = true;
                    st.takeStock(l.goodsId, l.size, -l.num);
                    boolean all = true;
                    for (OrderLine other : o.lines) {
                        all &= other.cancelled;
                    }
                    if (all) {
                        st.cancel(u, o);
                    }
                    return null;
                }
            }
            throw new Fail(3, "No such goods in this order");
        });
        s.api("/user_order_return_goods", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            List<OrderLine> lines = lines(o, c.need("product_ids"));
            List<OrderLine> open = returnable(o);
            int started = 0;
            for (OrderLine l : lines) {
                if (open.contains(l)) {
                    l.ret = "returning";
                    l.retAt = Store.now();
                    l.reason = c.integer("reason", 0);
                    l.method = c.integer("method", 0);
                    started++;
                } else if (l.ret.isEmpty()) {
                    throw new Fail(3, l.name + " cannot be returned");
                }
            }
            if (started == 0) {
                throw new Fail(3010, "The return is already requested");
            }
            return null;
        });
        s.api("/user_order_list_return", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            int cancelled = 0;
            for (OrderLine l : lines(o, c.need("goods_id"))) {
                if ("returned".equals(l.ret)) {
                    throw new Fail(3, "The return is already refunded");
                }
                if ("returning".equals(l.ret)) {
                    l.ret = "";
                    cancelled++;
                }
            }
            if (cancelled == 0) {
                throw new Fail(3010, "The return is already cancelled");
            }
            return null;
        });
        s.api("/api/order_complete/", c -> {
            User u = c.user();
            st.order(u, c.need("order_no"));
            Map<String, Object> reply = m("deliver_msg", "Your order ships within 48 hours.",
                    "invite_msg", "Invite friends and both of you get coupons.",
                    "award_coupons", new ArrayList<Object>());
            // the delivery choice is asked for until the user keeps one for every order
            if (u.defaultDeliverInterest == 0) {
                reply.put("deliver_interest", m("deliver_interest", u.deliverInterest,
                        "default_deliver_interest", u.defaultDeliverInterest));
            }
            return reply;
        });
        s.api("/api/change_order_payment/", c -> {
            Order o = changePayment(c, st);
            return m("total_pay", o.pay, "cargo_fee", o.fare, "timestamp", remainingPay(o));
        });
        s.api("/api/check_order_status/", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            String state = "unpay".equals(o.status) ? "fail" : "cancelled".equals(o.status) ? "timeout" : "success";
            return m("order_status", state, "order_detail", m("total_pay", o.pay, "cargo_fee", o.fare,
                    "payment_method", o.payment, "timestamp", remainingPay(o),
                    "payment_detail", CartHandlers.paymentDetail(o.kind.equals("goods"))));
        });
        s.api("GET", "/api/get_deliver_info", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            if (o.deliverNo == null) {
                throw new Fail(3, "The order has not shipped yet");
            }
            List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
            if ("complete".equals(o.status)) {
                steps.add(m("context", "Delivered and signed for", "time", Store.time(Store.now())));
            }
            steps.add(m("context", "Left the warehouse", "time", Store.time(o.shippedAt)));
            steps.add(m("context", "Packed at the warehouse", "time", Store.time(Math.max(o.paidAt, o.created))));
            return m("order_no", o.no, "create_time", Store.time(o.created), "deliver", "SF Express",
                    "deliver_no", o.deliverNo, "list", steps);
        });
        s.api("GET", "/api/get_order_detail", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            List<Map<String, Object>> packages = new ArrayList<Map<String, Object>>();
            int count = 0;
            for (OrderLine l : o.lines) {
                count += l.cancelled ? 0 : l.num;
                int pace = l.cancelled || "unpay".equals(o.status) ? 0 : "pending".equals(o.status) ? 1
                        : l.received ? 3 : 2;
                packages.add(m("package_id", l.id, "deliver_no", o.deliverNo, "pace", pace,
                        "return_progress", l.ret.isEmpty() ? 0 : l.ret.equals("returning") ? 1 : 2,
                        "goods", Arrays.asList(m("order_goods_id", l.id, "id", String.valueOf(l.goodsId),
                                "count", l.num, "image", c.img(l.image), "name", l.name + (l.cancelled ? " (cancelled)" : ""),
                                "price", Call.money(l.price), "mark", l.size)),
                        "display_button", packageButtons(o, l)));
            }
            Address a = o.address;
            return m("order_no", o.no, "count", count, "total_price", Call.money(o.sumPrice),
                    "total_pay", Call.money(o.pay), "paid_by_coupon", partPaid(o.coupon),
                    "paid_by_wallet", partPaid(o.byWallet), "paid_by_hercoin", partPaid(o.byHercoin),
                    "cargo_fee", Call.money(o.fare), "payment_method", CartHandlers.paymentName(o.payment),
                    "timestamp", remainingPay(o), "display_button", orderButtons(o, false),
                    "phone", a == null ? "" : a.phone, "receiver_name", a == null ? "" : a.receiverName,
                    "address", a == null ? "" : a.full(), "create_time", Store.time(o.created),
                    "order_status", statusText(o), "deliver_preference", deliverText(o.deliverTime),
                    "packages", packages);
        });
        s.api("GET", "/api/return_goods_detail", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            OrderLine l = lines(o, c.need("goods_id")).get(0);
            boolean returning = "returning".equals(l.ret);
            List<String> content = new ArrayList<String>();
            content.add("Return requested " + Store.time(l.retAt));
            if ("returned".equals(l.ret)) {
                content.add("Refund of " + Call.money(Store.refund(o, l)) + " paid to your wallet");
            } else if (returning) {
                content.add("Please send the goods to the returns desk");
            }
            return m("can_cancel", returning, "return_pace", l.ret.isEmpty() ? 0 : returning ? 1 : 3,
                    "title", returning ? "Return in progress" : l.ret.isEmpty() ? "No return" : "Refunded",
                    "content", content, "receiver", "Returns desk", "address", WAREHOUSE,
                    "kefu_phone", st.cat.support.phone, "stock_phone", st.cat.support.phone,
                    "count", l.num, "price", Call.money(l.price), "should_return", Call.money(Store.refund(o, l)));
        });
        s.api("/api/get_return_goods", c -> {
            User u = c.user();
            Order o = st.order(u, c.need("order_no"));
            List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
            for (OrderLine l : returnable(o)) {
                goods.add(m("count", l.num, "name", l.name, "goods_id", String.valueOf(l.goodsId),
                        "image", c.img(l.image), "price", Call.money(l.price), "size", l.size));
            }
            return m("alert_msg", m("title", "Returns", "content", "Choose the goods, a reason and how you send them."),
                    "return_reason", Arrays.asList(m("reason", "Wrong size", "value", 1),
                            m("reason", "Not as described", "value", 2), m("reason", "Changed my mind", "value", 3)),
                    "return_method", Arrays.asList(m("method", "Courier pick-up", "value", 1),
                            m("method", "Send it myself", "value", 2)),
                    "return_complete", m("stock_phone", st.cat.support.phone, "kefu_phone", st.cat.support.phone,
                            "prompt", "Your return is requested.", "return_prompt",
                            Arrays.asList("Pack the goods with their tags.", "The refund goes to your wallet."),
                            "address", WAREHOUSE),
                    "orders", m("order_no", o.no, "goods", goods));
        });
    }

    /** A part of the payment: empty when that way was not used, so the detail screen hides its row. */
    private static String partPaid(double amount) {
        return amount > 0 ? Call.money(amount) : "";
    }

    static String deliverText(String preference) {
        switch (preference) {
            case "1":
                return "Weekends and holidays";
            case "2":
                return "Working days";
            default:
                return "Any day";
        }
    }
}
