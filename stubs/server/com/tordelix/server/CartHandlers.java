// Part of the stand-in for the app's shop server: cart, coupons, delivery addresses, gold card.
package com.tordelix.server;

import static com.tordelix.server.Call.m;

import com.tordelix.server.Catalogue.Item;
import com.tordelix.server.ShopServer.Fail;
import com.tordelix.server.Store.Address;
import com.tordelix.server.Store.Cart;
import com.tordelix.server.Store.Line;
import com.tordelix.server.Store.OwnedCoupon;
import com.tordelix.server.Store.Totals;
import com.tordelix.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** CartApi (but orders/add), CouponApi, DeliveryAddressApi, AddressApi, GoldCartApi (but the order). */
final class CartHandlers {

    private CartHandlers() {
    }

    /** The user's cart, or the session's guest cart before login. */
    static Cart cart(Call c) {
        User u = c.userOrNull();
        return u != null ? u.cart : c.session.guestCart;
    }

    static List<Map<String, Object>> paymentDetail(boolean cashOnDelivery) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (cashOnDelivery) {
            list.add(m("payment", 0, "name", "Cash on delivery", "msg", "", "icon", "", "desc", "Pay when it arrives", "native", true));
        }
        list.add(m("payment", 1, "name", "Alipay", "msg", "", "icon", "", "desc", "Pay with Alipay", "native", true));
        list.add(m("payment", 4, "name", "Weixin pay", "msg", "", "icon", "", "desc", "Pay with Weixin", "native", true));
        list.add(m("payment", 6, "name", "Alipay wallet", "msg", "", "icon", "", "desc", "Pay in the Alipay app", "native", true));
        return list;
    }

    static String paymentName(int payment) {
        switch (payment) {
            case 0:
                return "Cash on delivery";
            case 1:
                return "Alipay";
            case 4:
                return "Weixin pay";
            case 6:
                return "Alipay wallet";
            default:
                throw new Fail(3, "Unknown payment method");
        }
    }

    static Map<String, Object> line(Call c, Line l) {
        Item g = c.store.cat.item(l.goodsId);
        Catalogue.Activity a = c.store.cat.activity(g.activity);
        return m("id", g.id, "goods_name", g.name, "mark", l.size, "price", c.store.unitPrice(g, c.userOrNull()),
                "market_price", g.marketPrice, "vip_price", g.vipPrice, "image", Arrays.asList(c.img(g.image)),
                "num", l.num, "brand_name", a.brand, "brand_id", a.brandId,
                "real_stock", c.store.stock(g.id, l.size), "event_id", a.id);
    }

    static Map<String, Object> cartAll(Call c, Cart cart, Totals t) {
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        for (Line l : cart.lines) {
            lines.add(line(c, l));
        }
        return m("cart", lines, "goods_num", cart.count(), "sum_price", t.sumPrice,
                "sum_market_price", t.sumMarket, "sum_save", Call.r2(t.sumMarket - t.sumPrice + t.couponAmount),
                "fare", t.fare, "min_amount", Store.FREE_FARE_FROM,
                "fare_msg", t.fare > 0 ? "Shipping 10, free from 99" : "Free shipping",
                "fare_explain", "Orders from 99 ship free", "fare_pormpt", "Add " + Call.money(
                        Math.max(0, Store.FREE_FARE_FROM - t.sumPrice)) + " more for free shipping",
                "coupon", t.couponAmount, "timestamp", c.store.remainingHold(cart),
                "create_time", cart.heldSince > 0 ? Store.time(cart.heldSince) : "", "id", 0,
                "paid_by_wallet", t.byWallet, "paid_by_hercoin", t.byHercoin, "sum_pay", t.pay,
                "payment_method", cart.payment, "payment_detail", paymentDetail(true));
    }

    static Map<String, Object> coupon(Totals t) {
        OwnedCoupon cp = t.coupon;
        return m("coupon_id", cp == null ? "" : cp.id, "coupon_amount", t.couponAmount,
                "total_coupons", t.usableCoupons, "can_user_coupons", t.usableCoupons > 0,
                "min_amount", cp == null ? 0 : cp.def.limit, "min_limited_order_price", cp == null ? 0 : cp.def.limit);
    }

    static Map<String, Object> changed(Call c, Cart cart, long id, String size, int num) {
        User u = c.userOrNull();
        Totals t = c.store.totals(cart, u);
        return m("goods", m("id", id, "size", size, "num", num), "cart", cartAll(c, cart, t),
                "coupon", coupon(t), "user_hercoin", u == null ? 0 : u.hercoin,
                "user_hercoin_deductible", t.hercoinDeductible);
    }

    static Map<String, Object> address(Address a) {
        return a == null ? null : m("address_id", a.id, "province", a.province, "city", a.city,
                "district", a.district, "street", a.street, "address", a.full(),
                "province_id", a.provinceId, "city_id", a.cityId, "district_id", a.districtId,
                "street_id", a.streetId, "postal_code", a.postalCode, "detailed", a.detailed,
                "phone", a.phone, "receiver_name", a.receiverName, "default", a.isDefault);
    }

    private static List<Map<String, Object>> regions(Store st, String parent) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Catalogue.Region r : st.cat.regions) {
            if (r.parent.equals(parent)) {
                list.add(m("code", r.code, "name", r.name));
            }
        }
        return list;
    }

    private static Item item(Store st, Call c) {
        Item g = st.cat.item(c.id("id"));
        if (g == null) {
            throw new Fail(3, "No such goods");
        }
        return g;
    }

    static void register(ShopServer s, final Store st) {
        // ---- cart (api.store.example); a guest cart until login
        s.api("/api/add_to_cart", c -> {
            Item g = item(st, c);
            String size = c.need("size");
            int num = Math.max(1, c.integer("num", 1));
            if (!st.online(g)) {
                throw new Fail(3, "This sale is not open");
            }
            if (!g.sizes.contains(size)) {
                throw new Fail(3, "Please choose a size");
            }
            Cart cart = cart(c);
            Line l = cart.find(cart.lines, g.id, size);
            int want = num + (l == null ? 0 : l.num);
            if (want > st.stock(g.id, size)) {
                throw new Fail(3, "Only " + st.stock(g.id, size) + " left in size " + size);
            }
            if (l == null) {
                cart.lines.add(new Line(g.id, size, num));
            } else {
                l.num = want;
            }
            Line old = cart.find(cart.deleted, g.id, size);
            cart.deleted.remove(old);
            cart.heldSince = Store.now();
            return null;
        });
        s.api("/api/cart", c -> {
            User u = c.userOrNull();
            Cart cart = cart(c);
            Totals t = st.totals(cart, u);
            List<Map<String, Object>> deleted = new ArrayList<Map<String, Object>>();
            for (Line l : cart.deleted) {
                deleted.add(line(c, l));
            }
            return m("address_info", u == null ? null : address(st.defaultAddress(u)),
                    "wallet_balance", u == null ? 0 : u.wallet, "cart", cartAll(c, cart, t),
                    "wish_goods_num", u == null ? 0 : u.wishes.size(), "user_hercoin", u == null ? 0 : u.hercoin,
                    "user_hercoin_deductible", t.hercoinDeductible, "coupon", coupon(t),
                    "del_cart", deleted, "pay_online", true);
        });
        s.api("/api/cart/change", c -> {
            Cart cart = cart(c);
            long id = c.id("id");
            String size = c.need("size");
            Line l = cart.find(cart.lines, id, size);
            if (l == null) {
                throw new Fail(3, "Not in your cart");
            }
            int num = c.integer("num", l.num);
            if (num > st.stock(id, size)) {
                throw new Fail(3, "Only " + st.stock(id, size) + " left in size " + size);
            }
            if (num <= 0) {
                cart.lines.remove(l);
            } else {
                l.num = num;
            }
            cart.heldSince = Store.now();
            return changed(c, cart, id, size, Math.max(0, num));
        });
        s.api("/api/cart/del", c -> {
            Cart cart = cart(c);
            long id = c.id("id");
            String size = c.need("size");
            Line l = cart.find(cart.lines, id, size);
            if (l == null) {
                throw new Fail(3, "Not in your cart");
            }
            cart.lines.remove(l);
            if (cart.find(cart.deleted, id, size) == null) {
                cart.deleted.add(0, l);
            }
            return changed(c, cart, id, size, 0);
        });
        s.api("/api/delcart/remove", c -> {
            Cart cart = cart(c);
            Line l = cart.find(cart.deleted, c.id("id"), c.need("mark"));
            if (l == null) {
                throw new Fail(3, "Not in your removed goods");
            }
            cart.deleted.remove(l);
            return null;
        });
        s.api("/api/get_cart_goods_count", c -> {
            Cart cart = cart(c);
            return m("cart_goods_count", cart.count(), "timestamp", st.remainingHold(cart));
        });
        s.api("/api/change_payment_method", c -> {
            Cart cart = cart(c);
            int payment = c.integer("payment_method", -1);
            paymentName(payment);
            cart.payment = payment;
            Totals t = st.totals(cart, c.userOrNull());
            return m("fare", t.fare, "sum_pay", t.pay, "fare_explain", "Orders from 99 ship free",
                    "payment_explain", paymentName(payment));
        });
        s.api("/api/order_consume_detail", c -> {
            Cart cart = cart(c);
            cart.byWallet = c.flag("paid_by_wallet");
            cart.byHercoin = c.flag("paid_by_hercoin");
            if (!c.str("payment_method").isEmpty()) {
                paymentName(c.integer("payment_method", -1));
                cart.payment = c.integer("payment_method", -1);
            }
            Totals t = st.totals(cart, c.userOrNull());
            return m("sum_pay", t.pay, "sum_price", t.sumPrice, "coupon_mount", t.couponAmount,
                    "paid_by_wallet", t.byWallet, "paid_by_hercoin", t.byHercoin, "payment_method", cart.payment);
        });
        s.api("/api/cancel_cart_coupon", c -> {
            cart(c).couponCancelled = true;
            return null;
        });

        // ---- coupons (api.store.example)
        s.api("GET", "/api/cart_bonus/", c -> {
            User u = c.user();
            String type = c.str("type");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (OwnedCoupon cp : u.coupons) {
                String state = cp.orderNo != null ? "consumed" : Store.usable(cp) ? "available" : "expired";
                if (type.isEmpty() || type.equals(state)) {
                    list.add(m("id", cp.id, "amount", Call.money(cp.def.amount),
                            "limit", cp.def.limit > 0 ? "Orders from " + Call.money(cp.def.limit) : "Any order",
                            "source", cp.def.source, "time", Store.day(cp.from) + " - " + Store.day(cp.to),
                            "rank", cp.def.rank, "explain", cp.def.explain));
                }
            }
            return m("coupons", list);
        });
        // the cart's coupon: the given one, or none when the id is empty
        s.api("POST", "/api/cart_bonus/", c -> {
            User u = c.user();
            String id = c.str("coupon_id");
            if (id.isEmpty()) {
                u.cart.couponCancelled = true;
                return null;
            }
            for (OwnedCoupon cp : u.coupons) {
                if (cp.id.equals(id) && Store.usable(cp)) {
                    Totals t = st.totals(u.cart, u);
                    if (t.sumPrice < cp.def.limit) {
                        throw new Fail(3, "This coupon is for orders from " + Call.money(cp.def.limit));
                    }
                    u.cart.couponId = id;
                    u.cart.couponCancelled = false;
                    return null;
                }
            }
            throw new Fail(3, "This coupon cannot be used");
        });
        s.api("/api/redeem_coupon/", c -> {
            User u = c.user();
            Catalogue.CouponDef def = st.cat.coupon(c.need("gift_code"));
            if (def == null || !def.gift) {
                throw new Fail(3, "This gift code is not valid");
            }
            for (OwnedCoupon cp : u.coupons) {
                if (cp.def.code.equals(def.code)) {
                    throw new Fail(3, "This gift code has been used");
                }
            }
            st.giveCoupon(u, def);
            u.cart.couponCancelled = false;
            return null;
        });

        // ---- delivery addresses (api.shop.example)
        s.api("/api/address", c -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Address a : c.user().addresses) {
                list.add(address(a));
            }
            return m("address", list);
        });
        s.api("/api/add_address", c -> {
            User u = c.user();
            String id = c.str("address_id");
            Address a = id.isEmpty() || id.equals("0") ? new Address() : st.address(u, id);
            if (a == null) {
                throw new Fail(3, "No such address");
            }
            a.receiverName = c.need("receiver_name");
            a.phone = c.need("phone");
            a.detailed = c.need("detailed");
            a.postalCode = c.str("postal_code");
            a.province = c.str("province");
            a.city = c.str("city");
            a.district = c.str("district");
            a.street = c.str("street");
            st.setRegions(a, c.str("province_id"), c.str("city_id"), c.str("district_id"), c.str("street_id"));
            return m("address_id", st.saveAddress(u, a));
        });
        s.api("/api/delete_address", c -> {
            User u = c.user();
            Address a = st.address(u, c.need("address_id"));
            if (a == null) {
                throw new Fail(3, "No such address");
            }
            u.addresses.remove(a);
            if (a.isDefault && !u.addresses.isEmpty()) {
                u.addresses.get(0).isDefault = true;
            }
            return null;
        });
        s.api("/api/set_default_address", c -> {
            User u = c.user();
            Address a = st.address(u, c.need("address_id"));
            if (a == null) {
                throw new Fail(3, "No such address");
            }
            for (Address other : u.addresses) {
                other.isDefault = other == a;
            }
            return null;
        });
        s.api("/api/edit_address", c -> {
            User u = c.user();
            Address a = st.address(u, c.str("address_id"));
            Map<String, Object> reply = m("cur_address", address(a), "all_provinces", regions(st, "0"));
            if (a != null) {
                reply.put("all_citys", regions(st, a.provinceId));
                reply.put("all_districts", regions(st, a.cityId));
                reply.put("all_streets", regions(st, a.districtId));
            }
            return reply;
        });
        s.api("/api/get_address", c -> {
            String id = c.str("areaid").isEmpty() ? "0" : c.str("areaid");
            Catalogue.Region r = st.cat.region(id);
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            for (Catalogue.Region child : st.cat.regions) {
                if (child.parent.equals(id)) {
                    children.add(m("id", child.code, "name", child.name));
                }
            }
            return m("_id", id, "list", children, "info", m("code", id, "name", r == null ? "" : r.name,
                    "full_name", r == null ? "" : r.name, "parent_code", r == null ? "" : r.parent,
                    "has_children", children.isEmpty() ? 0 : 1, "is_cod", 1, "is_app", 1, "postage", Store.FARE,
                    "state", 1));
        });

        // ---- gold card (api.shop.example); its order is in OrderHandlers
        s.api("GET", "/api/gold_card/cart", c -> {
            User u = c.user();
            Totals t = st.goldTotals(u.goldCart, u);
            Catalogue.GoldCard card = st.cat.goldCard;
            Address a = st.defaultAddress(u);
            // the card is held for the user like cart goods; a lapsed hold starts again on the next look
            if (u.goldCart.heldSince + Store.CART_HOLD <= Store.now()) {
                u.goldCart.heldSince = Store.now();
            }
            return m("timestamp", (int) (u.goldCart.heldSince + Store.CART_HOLD - Store.now()), "address_info", a == null ? null : m("address_id", a.id, "phone", a.phone,
                    "receiver_name", a.receiverName, "address", a.full()),
                    "user_hercoin", u.hercoin, "user_hercoin_deductible", t.hercoinDeductible,
                    "wallet_balance", u.wallet, "fare", 0.0, "fare_msg", "", "fare_explain", "",
                    "sum_pay", t.pay, "sum_save", Call.r2(t.sumMarket - t.sumPrice), "sum_price", t.sumPrice,
                    "sum_market_price", t.sumMarket, "paid_by_wallet", t.byWallet, "paid_by_hercoin", t.byHercoin,
                    "payment_method", u.goldCart.payment, "deliver_time", new ArrayList<Object>(),
                    "payment_detail", paymentDetail(false), "del_cart", new ArrayList<Object>(),
                    "goods", Arrays.asList(m("id", card.id, "goods_name", card.name, "mark", "", "price", card.price,
                            "market_price", card.marketPrice, "image", c.img(card.image), "num", 1,
                            "real_stock", 1, "edit", false)));
        });
        s.api("/api/gold_card/change_payment", c -> {
            User u = c.user();
            Cart cart = u.goldCart;
            cart.byWallet = c.flag("paid_by_wallet");
            cart.byHercoin = c.flag("paid_by_hercoin");
            if (!c.str("payment_method").isEmpty()) {
                paymentName(c.integer("payment_method", -1));
                cart.payment = c.integer("payment_method", -1);
            }
            Totals t = st.goldTotals(cart, u);
            return m("sum_pay", t.pay, "sum_price", t.sumPrice, "coupon_mount", 0.0,
                    "paid_by_wallet", t.byWallet, "paid_by_hercoin", t.byHercoin, "payment_method", cart.payment);
        });
    }
}
