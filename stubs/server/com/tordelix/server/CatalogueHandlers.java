// Part of the stand-in for the app's shop server: sales, goods, search, collections, comments.
package com.tordelix.server;

import static com.tordelix.server.Call.m;

import com.tordelix.server.Catalogue.Activity;
import com.tordelix.server.Catalogue.Item;
import com.tordelix.server.ShopServer.Fail;
import com.tordelix.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * ActivityApi, ActivityDetailApi, GoodsDetailApi, CategoryApi, FuliApi, CollectionApi, CommentApi
 * and JianHuoApi (host api.goods.example).
 */
final class CatalogueHandlers {

    /** The host of the app's own links (net.UrlMap), whichever server the app is pointed at. */
    static final String APP_LINKS = "http://m.shopapp.example";
    /** Hot keywords given at a time; each "switch" (click=true) gives the next ones. */
    static final int HOT_KEYWORDS = 5;

    private CatalogueHandlers() {
    }

    // ---- shared views of the models

    static Map<String, Object> goods(Call c, Item g) {
        Activity a = c.store.cat.activity(g.activity);
        return m("id", g.id, "name", g.name, "image", c.img(g.image),
                "price", c.store.unitPrice(g, c.userOrNull()), "market_price", g.marketPrice,
                "vip_price", g.vipPrice, "stock", c.store.stock(g), "online", c.store.online(g),
                "material_label", g.material, "size_label", join(g.sizes, " / "),
                "start_time_sec", startsLater(a));
    }

    static Map<String, Object> product(Call c, Activity a) {
        boolean soldout = true;
        for (Item g : c.store.cat.goods) {
            if (g.activity == a.id && c.store.stock(g) > 0) {
                soldout = false;
            }
        }
        return m("id", a.id, "name", a.name, "banner", c.img(a.image), "banner2", c.img(a.image),
                "badge", a.badge, "promotion", a.promotion, "label", a.label, "desc", a.desc,
                "url", APP_LINKS + "/show/" + a.id, "soldout", soldout, "online", c.store.online(a),
                "end_timestamp", a.end, "start_time_sec", startsLater(a));
    }

    /** The opening time of a sale not open yet (the lists show it as a coming-soon notice), else 0. */
    static long startsLater(Activity a) {
        return a.start > Store.now() ? a.start : 0;
    }

    static List<Map<String, Object>> goodsList(Call c, List<Item> items) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Item g : items) {
            list.add(goods(c, g));
        }
        return list;
    }

    static List<Map<String, Object>> products(Call c, List<Activity> activities) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Activity a : activities) {
            list.add(product(c, a));
        }
        return list;
    }

    /** The "activity" object of a goods list: a sale's header, or just counts and sizes. */
    static Map<String, Object> listHeader(Call c, Activity a, List<Item> all, int count) {
        Set<String> marks = new LinkedHashSet<String>();
        for (Item g : all) {
            marks.addAll(g.sizes);
        }
        Map<String, Object> header = m("marks", marks, "page_count", Call.pageCount(count), "count", count);
        if (a != null) {
            User u = c.userOrNull();
            header.putAll(m("end_timestamp", a.end, "banner", c.img(a.image), "banner2", c.img(a.image),
                    "brand", a.brand, "brand_name", a.brand, "brand_desc", a.brandDesc, "desc", a.desc,
                    "collected", u != null && u.activityCollection.contains(a.id) ? 1 : 0));
        }
        return header;
    }

    /** The stock / sort / size filters of the goods lists (stock, hot, price, discount, mark). */
    static List<Item> filter(Call c, List<Item> in) {
        List<Item> out = new ArrayList<Item>();
        Set<String> marks = new LinkedHashSet<String>();
        for (String mark : c.str("mark").split("\\$")) {
            if (!mark.isEmpty()) {
                marks.add(mark);
            }
        }
        for (Item g : in) {
            if (c.flag("stock") && c.store.stock(g) <= 0) {
                continue;
            }
            if (!marks.isEmpty() && Collections.disjoint(marks, g.sizes)) {
                continue;
            }
            out.add(g);
        }
        Comparator<Item> order = null;
        if (!c.str("hot").isEmpty() && !c.str("hot").equals("0")) {
            order = (x, y) -> Integer.compare(x.hot, y.hot);
            order = c.str("hot").equals("-1") ? order.reversed() : order;
        } else if (!c.str("price").isEmpty() && !c.str("price").equals("0")) {
            order = (x, y) -> Double.compare(x.price, y.price);
            order = c.str("price").equals("-1") ? order.reversed() : order;
        } else if (!c.str("discount").isEmpty() && !c.str("discount").equals("0")) {
            order = (x, y) -> Double.compare(x.price / x.marketPrice, y.price / y.marketPrice);
            order = c.str("discount").equals("-1") ? order.reversed() : order;
        }
        if (order != null) {
            Collections.sort(out, order);
        }
        return out;
    }

    static Map<String, Object> goodsPage(Call c, Activity a, List<Item> items, int page) {
        List<Item> filtered = filter(c, items);
        return m("activity", listHeader(c, a, items, filtered.size()),
                "goods", goodsList(c, Call.page(filtered, page)));
    }

    static Map<String, Object> banner(Call c, Catalogue.BannerDef b) {
        String url = b.url == null ? null : b.url.startsWith("/") ? c.base + b.url : b.url;
        return m("id", b.id, "image", c.img(b.image), "type", b.type, "title", b.title, "url", url);
    }

    static Map<String, Object> comment(Call c, Store.Comment cm) {
        Item g = c.store.cat.item(cm.goodsId);
        return m("avatar", c.img(cm.avatar), "user", cm.user, "rank", cm.rank, "text", cm.text,
                "create_time", Store.time(cm.time), "goods", g == null ? null
                        : m("goods_id", String.valueOf(g.id), "image", c.img(g.image), "name", g.name,
                        "num", 1, "price", Call.money(g.price), "commented", true));
    }

    static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() > 0 ? sep : "").append(p);
        }
        return sb.toString();
    }

    private static List<Activity> online(Store st, String category) {
        List<Activity> list = new ArrayList<Activity>();
        for (Activity a : st.cat.activities) {
            if (st.online(a) && (category == null || category.equals(a.category))) {
                list.add(a);
            }
        }
        return list;
    }

    private static Activity activity(Store st, long id) {
        Activity a = st.cat.activity(id);
        if (a == null) {
            throw new Fail(3, "No such sale");
        }
        return a;
    }

    private static Item item(Store st, long id) {
        Item g = st.cat.item(id);
        if (g == null) {
            throw new Fail(3, "No such goods");
        }
        return g;
    }

    static void register(ShopServer s, final Store st) {
        final Catalogue cat = st.cat;

        // ---- sales (api.shop.example)
        s.api("/api/get_activity", c -> {
            List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> wishes = new ArrayList<Map<String, Object>>();
            if (c.page() == 1) {
                for (Catalogue.BannerDef b : cat.banners) {
                    banners.add(banner(c, b));
                }
                for (Catalogue.HomeCategory hc : cat.homeCategories) {
                    categories.add(m("category", hc.category, "name", hc.name,
                            "list", products(c, online(st, hc.category))));
                }
                User u = c.userOrNull();
                long now = Store.now();
                for (Activity a : cat.activities) {
                    if (a.start > now) {
                        wishes.add(m("id", String.valueOf(a.id), "cover", c.img(a.image),
                                "interval", (int) (a.start - now),
                                "wished", u != null && u.wishes.containsKey(a.id), "url", ""));
                    }
                }
            }
            List<Map<String, Object>> wishList = new ArrayList<Map<String, Object>>();
            if (!wishes.isEmpty()) {
                wishList.add(m("title", "Opening soon", "list", wishes));
            }
            return m("fuli_list", banners, "list", categories, "wish_list", wishList);
        });
        s.api("/api/get_category_activity", c ->
                m("list", products(c, Call.page(online(st, c.need("category")), c.page()))));
        s.api("/api/get_activity_goods", c -> {
            Activity a = activity(st, c.id("id"));
            List<Item> items = new ArrayList<Item>();
            for (Item g : cat.goods) {
                if (g.activity == a.id) {
                    items.add(g);
                }
            }
            return goodsPage(c, a, items, c.page());
        });
        s.api("/api/hs/", c -> {
            List<Item> items = new ArrayList<Item>();
            for (Item g : cat.goods) {
                if (st.online(g)) {
                    items.add(g);
                }
            }
            Collections.sort(items, (x, y) -> Integer.compare(y.hot, x.hot));
            return m("goods", goodsList(c, Call.page(items, c.page())));
        });
        s.api("/api/get_goods", c -> {
            Item g = item(st, c.id("id"));
            Activity a = cat.activity(g.activity);
            User u = c.userOrNull();
            List<Map<String, Object>> sizes = new ArrayList<Map<String, Object>>();
            for (String size : g.sizes) {
                int n = st.stock(g.id, size);
                sizes.add(m("mark", size, "stock", n, "real_stock", n, "stock_limit", Math.min(n, 5),
                        "attr", Arrays.asList(m("name", "Size", "value", size))));
            }
            return m("goods", m("id", g.id, "goods_id", g.id, "activity_id", g.activity, "name", g.name,
                    "brand_name", a.brand, "code", "SKU" + g.id, "color", g.color, "season", g.season,
                    "fabric", g.material, "species", cat.categoryName(g.category),
                    "goods_type", cat.categoryName(g.category), "cloth_type", cat.categoryName(g.category),
                    "body_type", "Regular", "price", st.unitPrice(g, u), "market_price", g.marketPrice,
                    "vip_price", g.vipPrice, "price_label", "Sale price", "material_label", g.material,
                    "desc_label", "Details", "desc", g.desc, "sell_point", g.sellPoint,
                    "image", Arrays.asList(c.img(g.image), c.img(g.image + "_b")),
                    "detail_img", Arrays.asList(c.img(g.image + "_d")), "size", sizes,
                    "size_hide", g.sizes.size() == 1, "stock", st.stock(g), "real_stock", st.stock(g),
                    "age", g.startAge == null ? 0 : g.startAge, "end_timestamp", a.end,
                    "big_good_msg", "", "deliver_msg", "Ships within 48 hours",
                    "collected", u != null && u.goodsCollection.contains(g.id) ? 1 : 0,
                    "extra_msg", Arrays.asList(m("title", "Returns", "content", "7-day returns")),
                    "material", Arrays.asList(m("title", "Material", "content", g.material))));
        });
        s.api("/api/guess_u_like", c -> {
            Item g = item(st, c.id("id"));
            List<Item> like = new ArrayList<Item>();
            for (Item o : cat.goods) {
                if (o.id != g.id && st.online(o) && like.size() < 6
                        && cat.topCategory(o.category).equals(cat.topCategory(g.category))) {
                    like.add(o);
                }
            }
            return m("goods", goodsList(c, like));
        });
        s.api("/api/get_fuli_activity_goods", c -> {
            long id = c.id("id");
            for (Catalogue.FuliDef f : cat.fuli) {
                if (f.id == id) {
                    List<Item> items = new ArrayList<Item>();
                    for (Long gid : f.goods) {
                        items.add(cat.item(gid));
                    }
                    Map<String, Object> page = goodsPage(c, null, items, c.page());
                    page.put("fuli", m("id", f.id, "image", c.img(f.image)));
                    return page;
                }
            }
            throw new Fail(3, "No such offer");
        });

        // ---- categories and search (api.store.example)
        s.api("/api/get_search_goods", c -> {
            String type = c.need("type");
            String id = c.need("id");
            List<Item> items = new ArrayList<Item>();
            for (Item g : cat.goods) {
                boolean match = type.equals("style") ? String.valueOf(g.style).equals(id)
                        : g.category.equals(id) || id.equals(cat.topCategory(g.category));
                if (match && st.online(g)) {
                    items.add(g);
                }
            }
            return goodsPage(c, null, items, c.page());
        });
        s.api("/api/get_style/", c -> {
            List<Map<String, Object>> styles = new ArrayList<Map<String, Object>>();
            for (Catalogue.Style style : cat.styles) {
                styles.add(m("id", String.valueOf(style.id), "name", style.name, "image", c.img(style.image)));
            }
            return m("style", styles);
        });
        s.api("/api/search_category/", c -> {
            String category = c.str("category");
            List<Activity> found = new ArrayList<Activity>();
            for (Activity a : online(st, null)) {
                for (Item g : cat.goods) {
                    if (g.activity == a.id && !found.contains(a)
                            && (category.isEmpty() || category.equals(g.category) || category.equals(cat.topCategory(g.category)))
                            && (c.str("sex").isEmpty() || String.valueOf(g.sex).equals(c.str("sex")))
                            && (c.str("leimu_name").isEmpty() || c.str("leimu_name").equals(g.category))
                            && (c.str("start_age").isEmpty() || (g.endAge != null && g.endAge >= c.integer("start_age", 0)))
                            && (c.str("end_age").isEmpty() || (g.startAge != null && g.startAge <= c.integer("end_age", 99)))) {
                        found.add(a);
                    }
                }
            }
            return m("count", found.size(), "result", products(c, Call.page(found, c.page())));
        });
        s.api("/api/search/", c -> {
            String word = c.str("n").toLowerCase(Locale.ROOT);
            List<Item> items = new ArrayList<Item>();
            for (Item g : cat.goods) {
                String text = (g.name + " " + g.desc + " " + g.material + " " + cat.categoryName(g.category)
                        + " " + cat.activity(g.activity).brand).toLowerCase(Locale.ROOT);
                if (!word.isEmpty() && text.contains(word)) {
                    items.add(g);
                }
            }
            int page = Math.max(1, c.integer("p", 1));
            return m("count", items.size(), "goods", goodsList(c, Call.page(items, page)));
        });
        s.api("/api/get_hot_keyword/", c -> {
            List<String> all = cat.hotKeywords;
            int from = (c.flag("click") ? c.session.hotKeywordsFrom + HOT_KEYWORDS : 0) % all.size();
            c.session.hotKeywordsFrom = from;
            List<String> keywords = new ArrayList<String>();
            for (int i = 0; i < Math.min(HOT_KEYWORDS, all.size()); i++) {
                keywords.add(all.get((from + i) % all.size()));
            }
            return m("keywords", keywords);
        });
        s.api("/api/get_category/", c -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Catalogue.Cat top : cat.categories) {
                list.add(m("name", top.name, "image", c.img(top.image), "list", children(c, top)));
            }
            return m("category", list);
        });
        s.api("/api/get_specific_category/", c -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Catalogue.Cat top : cat.categories) {
                list.add(m("display", true, "id", top.id, "name", top.name, "image", c.img(top.image),
                        "list", children(c, top)));
            }
            return m("category", list);
        });
        s.api("/api/get_classify/", c -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Catalogue.AgeGroup group : cat.classifies) {
                List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();
                for (Catalogue.AgeClass a : group.list) {
                    childs.add(m("name", a.name, "category", a.category, "start_age", a.startAge,
                            "end_age", a.endAge, "sex", a.sex, "leimu_name", a.leimuName));
                }
                list.add(m("name", group.name, "desc", group.desc, "icon", c.img(group.icon), "list", childs));
            }
            return m("result", list);
        });

        // ---- collections and wish lists (api.store.example)
        s.api("GET", "/api/show_user_collection", c -> {
            User u = c.user();
            List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
            if (c.str("collection_type").equals("activity")) {
                for (Long id : Call.page(reversed(u.activityCollection), c.page())) {
                    res.add(product(c, cat.activity(id)));
                }
            } else {
                for (Long id : Call.page(reversed(u.goodsCollection), c.page())) {
                    res.add(goods(c, cat.item(id)));
                }
            }
            return m("res", res);
        });
        s.api("/api/oper_user_collection", c -> {
            User u = c.user();
            boolean save = c.need("oper_flag").equals("save");
            Set<Long> set;
            long id;
            if (!c.str("activity_id").isEmpty()) {
                id = activity(st, c.id("activity_id")).id;
                set = u.activityCollection;
            } else {
                id = item(st, c.id("goods_id")).id;
                set = u.goodsCollection;
            }
            if (save && !set.add(id)) {
                throw new Fail(50000, "Already in your collection");
            }
            if (!save && !set.remove(id)) {
                throw new Fail(50001, "Not in your collection");
            }
            return null;
        });
        s.api("GET", "/api/show_user_wishlist", c -> {
            User u = c.user();
            boolean activities = c.str("type").equals("activity");
            List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
            for (Long id : Call.page(reversed(u.wishes.keySet()), c.page())) {
                Activity a = cat.activity(id);
                Item g = cat.item(id);
                Map<String, Object> entry = activities ? (a == null ? null : product(c, a))
                        : (g == null ? null : goods(c, g));
                if (entry != null) {
                    entry.put("wish_id", String.valueOf(id));
                    res.add(entry);
                }
            }
            return m("res", res);
        });
        s.api("/api/oper_user_wishlist", c -> {
            User u = c.user();
            long id = c.id("wishlist_id");
            if (cat.activity(id) == null && cat.item(id) == null) {
                throw new Fail(3, "Nothing to wish for");
            }
            if (c.need("oper_flag").equals("save")) {
                if (u.wishes.containsKey(id)) {
                    throw new Fail(50002, "Already on your wish list");
                }
                u.wishes.put(id, false);
            } else if (u.wishes.remove(id) == null) {
                throw new Fail(50001, "Not on your wish list");
            }
            return null;
        });

        // ---- comments (api.store.example)
        s.api("GET", "/api/user_comments", c -> {
            User u = c.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Store.Comment cm : st.comments) {
                if (u.uid.equals(cm.uid)) {
                    list.add(comment(c, cm));
                }
            }
            return m("comments", Call.page(list, c.page()));
        });
        s.api("GET", "/api/visit_msg", c -> m("msg", toasts(c, st, 0)));
        s.api("GET", "/api/post_order_msg", c -> m("msg", toasts(c, st, item(st, c.id("id")).id)));
        s.api("GET", "/api/goods_comment", c -> {
            long id = item(st, c.id("id")).id;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Store.Comment cm : st.comments) {
                if (cm.goodsId == id) {
                    list.add(comment(c, cm));
                }
            }
            return m("msg", Call.page(list, c.page()));
        });
        s.api("POST", "/api/goods_comment", c -> {
            User u = c.user();
            Item g = item(st, c.id("id"));
            if (!bought(u, g.id)) {
                throw new Fail(3, "You can comment only on goods you have received");
            }
            Store.Comment cm = new Store.Comment();
            cm.goodsId = g.id;
            cm.uid = u.uid;
            cm.user = u.nickname;
            cm.avatar = u.avatar;
            cm.rank = String.valueOf(cat.rank(u.points).id);
            cm.text = c.need("comment");
            cm.time = Store.now();
            st.comments.add(0, cm);
            return null;
        });
        s.api("GET", "/api/comment_goodses", c -> {
            User u = c.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Set<Long> seen = new LinkedHashSet<Long>();
            for (Store.Order o : u.orders) {
                for (Store.OrderLine l : o.lines) {
                    Item g = cat.item(l.goodsId);
                    if (g != null && "complete".equals(o.status) && !l.cancelled && seen.add(g.id)) {
                        boolean commented = false;
                        for (Store.Comment cm : st.comments) {
                            commented |= cm.goodsId == g.id && u.uid.equals(cm.uid);
                        }
                        list.add(m("goods_id", String.valueOf(g.id), "image", c.img(g.image), "name", g.name,
                                "num", l.num, "price", Call.money(l.price), "commented", commented));
                    }
                }
            }
            return m("page_count", Call.pageCount(list.size()), "goodses", Call.page(list, c.page()));
        });

        // ---- "want / have" goods (api.goods.example)
        s.api("/api/post/category/list", c -> {
            List<Map<String, Object>> female = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> male = new ArrayList<Map<String, Object>>();
            for (Catalogue.Cat top : cat.categories) {
                for (Catalogue.Cat child : top.list) {
                    for (int sex = 0; sex < 2; sex++) {
                        int n = jhGoods(st, child.id + "-" + sex, null, -1).size();
                        if (n > 0) {
                            (sex == 0 ? female : male).add(m("id", child.id + "-" + sex, "name", child.name,
                                    "goods_num", n, "time", Store.today(), "banner", c.img(child.image),
                                    "sex", String.valueOf(sex)));
                        }
                    }
                }
            }
            return m("female_categories", female, "male_categories", male);
        });
        s.api("GET", "/api/get/category/goods/list/", c ->
                m("goods_list", jhList(c, Call.page(jhGoods(st, c.need("category_id"), null, -1), c.page()))));
        s.api("/api/post/goods/list", c ->
                m("goods_list", jhList(c, Call.page(jhGoods(st, null, c.str("name"), c.integer("sex", 0)), c.page()))));
        s.api("GET", "/api/get/goods/detail/", c ->
                m("goods", jhGoods(c, item(st, c.id("source_id")))));
        s.api("/api/post/goods/want/", c -> jhMark(c, st, c.user().jhWant, true));
        s.api("/api/post/goods/want/cancel", c -> jhMark(c, st, c.user().jhWant, false));
        s.api("/api/post/goods/have/", c -> jhMark(c, st, c.user().jhHave, true));
        s.api("/api/post/goods/have/cancel", c -> jhMark(c, st, c.user().jhHave, false));
    }

    private static List<Map<String, Object>> children(Call c, Catalogue.Cat top) {
        List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();
        for (Catalogue.Cat child : top.list) {
            childs.add(m("id", child.id, "name", child.name, "image", c.img(child.image)));
        }
        return childs;
    }

    static <T> List<T> reversed(Set<T> set) {
        List<T> list = new ArrayList<T>(set);
        Collections.reverse(list);
        return list;
    }

    static boolean bought(User u, long goodsId) {
        for (Store.Order o : u.orders) {
            for (Store.OrderLine l : o.lines) {
                if (l.goodsId == goodsId && !l.cancelled && l.received) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Recent purchases (of one goods when goodsId > 0), newest first, at most 10. */
    private static List<Map<String, Object>> toasts(Call c, Store st, long goodsId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : st.visits) {
            if (list.size() < 10 && (goodsId <= 0 || String.valueOf(v.get("text")).endsWith(
                    " " + st.cat.item(goodsId).name))) {
                // "time": the seconds the app waits before showing this one (TabHome, GoodsDetail tickers)
                list.add(m("avatar", c.img((String) v.get("avatar")), "text", v.get("text"), "time", 3));
            }
        }
        return list;
    }

    /** Goods of a "category-sex" id, or of a sex whose name holds {@code name}. */
    private static List<Item> jhGoods(Store st, String categoryId, String name, int sex) {
        List<Item> list = new ArrayList<Item>();
        for (Item g : st.cat.goods) {
            boolean match = categoryId != null ? categoryId.equals(g.category + "-" + g.sex)
                    : g.sex == sex && (name == null || name.isEmpty()
                    || g.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)));
            if (match && st.online(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> jhList(Call c, List<Item> items) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Item g : items) {
            list.add(jhGoods(c, g));
        }
        return list;
    }

    private static Map<String, Object> jhGoods(Call c, Item g) {
        Activity a = c.store.cat.activity(g.activity);
        User u = c.userOrNull();
        String key = "shop:" + g.id;
        return m("brand_id", String.valueOf(a.brandId), "brand_name", a.brand, "jpg_image", c.img(g.image),
                "png_image", c.img(g.image), "source_name", "Shop", "source", "shop",
                "source_id", String.valueOf(g.id), "source_url", c.base + "/goods_detail?id=" + g.id,
                "price", Call.money(g.price), "want", u != null && u.jhWant.contains(key),
                "have", u != null && u.jhHave.contains(key));
    }

    private static Object jhMark(Call c, Store st, Set<String> set, boolean on) {
        String key = c.need("source") + ":" + item(st, c.id("source_id")).id;
        if (on ? !set.add(key) : !set.remove(key)) {
            throw new Fail(3010, on ? "Already marked" : "Not marked");
        }
        return null;
    }
}
