// Part of the stand-in for the app's shop server: the seed data read from catalogue.json.
package com.tordelix.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue and seed accounts. Read from the class path resource /catalogue.json, else from
 * the file stubs/server/catalogue.json under the working directory.
 */
final class Catalogue {
    List<HomeCategory> homeCategories = new ArrayList<HomeCategory>();
    List<Activity> activities = new ArrayList<Activity>();
    List<Item> goods = new ArrayList<Item>();
    List<Cat> categories = new ArrayList<Cat>();
    List<Style> styles = new ArrayList<Style>();
    List<AgeGroup> classifies = new ArrayList<AgeGroup>();
    List<String> hotKeywords = new ArrayList<String>();
    List<FuliDef> fuli = new ArrayList<FuliDef>();
    List<BannerDef> banners = new ArrayList<BannerDef>();
    List<CouponDef> coupons = new ArrayList<CouponDef>();
    String signupCoupon;
    List<Region> regions = new ArrayList<Region>();
    List<SeedAccount> accounts = new ArrayList<SeedAccount>();
    List<TaskDef> tasks = new ArrayList<TaskDef>();
    Support support;
    List<SeedComment> comments = new ArrayList<SeedComment>();
    List<SeedMessage> messages = new ArrayList<SeedMessage>();
    List<RankRule> ranks = new ArrayList<RankRule>();
    String pointExplain;
    String pointWay;
    List<String> rebateExplains = new ArrayList<String>();
    List<String> pointExplains = new ArrayList<String>();
    String rebateTime;
    List<SignRule> signRules = new ArrayList<SignRule>();
    UpdateDef update;
    GoldCard goldCard;
    Invite invite;
    List<String> interests = new ArrayList<String>();

    static final class HomeCategory {
        String category;
        String name;
    }

    static final class Activity {
        long id;
        String name;
        String brand;
        int brandId;
        String brandDesc;
        String category;
        String desc;
        String promotion;
        String label;
        String badge;
        String image;
        int startsInHours;
        int days;
        /** Epoch seconds, set from startsInHours and days when the server starts. */
        transient long start;
        transient long end;
    }

    static final class Item {
        long id;
        long activity;
        String name;
        String category;
        int style;
        int sex;
        Integer startAge;
        Integer endAge;
        double price;
        double marketPrice;
        Double vipPrice;
        List<String> sizes = new ArrayList<String>();
        int stock;
        String material;
        String color;
        String season;
        String desc;
        String sellPoint;
        String image;
        int hot;
    }

    static final class Cat {
        String id;
        String name;
        String image;
        List<Cat> list = new ArrayList<Cat>();
    }

    static final class Style {
        int id;
        String name;
        String image;
    }

    static final class AgeGroup {
        String name;
        String desc;
        String icon;
        List<AgeClass> list = new ArrayList<AgeClass>();
    }

    static final class AgeClass {
        String name;
        String category;
        Integer startAge;
        Integer endAge;
        Integer sex;
        String leimuName;
    }

    static final class FuliDef {
        long id;
        String title;
        String image;
        List<Long> goods = new ArrayList<Long>();
    }

    static final class BannerDef {
        long id;
        String type;
        String title;
        String image;
        String url;
    }

    static final class CouponDef {
        String code;
        double amount;
        double limit;
        int days;
        String source;
        String rank;
        String explain;
        boolean gift;
    }

    static final class Region {
        String code;
        String name;
        String parent;
    }

    static final class SeedAccount {
        String phone;
        String password;
        String nickname;
        String email;
        double wallet;
        int hercoin;
        double rebate;
        double points;
        List<String> coupons = new ArrayList<String>();
        SeedAddress address;
    }

    static final class SeedAddress {
        String receiverName;
        String phone;
        String provinceId;
        String cityId;
        String districtId;
        String streetId;
        String detailed;
        String postalCode;
    }

    static final class TaskDef {
        int id;
        String kind;
        String title;
        String award;
        int coin;
        String icon;
    }

    static final class Support {
        String phone;
        String email;
        String onCallTime;
        List<Question> questions = new ArrayList<Question>();
    }

    static final class Question {
        String question;
        String reply;
    }

    static final class SeedComment {
        long goods;
        String user;
        int rank;
        String text;
        int daysAgo;
    }

    static final class SeedMessage {
        long id;
        String title;
        String content;
        String image;
        String link;
        int hoursAgo;
    }

    static final class RankRule {
        int id;
        String name;
        double point;
        double rebate;
    }

    static final class SignRule {
        int days;
        int coinNum;
    }

    static final class UpdateDef {
        String version;
        String message;
    }

    static final class GoldCard {
        long id;
        String name;
        double price;
        double marketPrice;
        String image;
    }

    /** The coupons an invitation gives the inviter and the invited friend; texts show their amounts. */
    static final class Invite {
        String inviterCoupon;
        String receiverCoupon;
        String image;
        String msg;
        String title;
        String shareMsg;
    }

    static Catalogue load() throws IOException {
        InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/catalogue.json"));
        }
        try {
            Catalogue c = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
                    .fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
            long now = System.currentTimeMillis() / 1000;
            for (Activity a : c.activities) {
                a.start = now + a.startsInHours * 3600L;
                a.end = a.start + a.days * 86400L;
            }
            return c;
        } finally {
            in.close();
        }
    }

    Activity activity(long id) {
        for (Activity a : activities) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Item item(long id) {
        for (Item g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Region region(String code) {
        for (Region r : regions) {
            if (r.code.equals(code)) {
                return r;
            }
        }
        return null;
    }

    /** An invite text with the inviter's (%1$d) and the friend's (%2$d) coupon amounts put in. */
    String inviteText(String text) {
        return String.format(text, (int) coupon(invite.inviterCoupon).amount, (int) coupon(invite.receiverCoupon).amount);
    }

    CouponDef coupon(String code) {
        for (CouponDef d : coupons) {
            if (d.code.equalsIgnoreCase(code)) {
                return d;
            }
        }
        return null;
    }

    /** Name of a goods category (child) id, or of a top category; the id when unknown. */
    String categoryName(String id) {
        for (Cat top : categories) {
            if (top.id.equals(id)) {
                return top.name;
            }
            for (Cat child : top.list) {
                if (child.id.equals(id)) {
                    return child.name;
                }
            }
        }
        return id;
    }

    /** The top category holding child category {@code id} (or {@code id} itself if top). */
    String topCategory(String id) {
        for (Cat top : categories) {
            if (top.id.equals(id)) {
                return top.id;
            }
            for (Cat child : top.list) {
                if (child.id.equals(id)) {
                    return top.id;
                }
            }
        }
        return null;
    }

    RankRule rank(double points) {
        RankRule best = ranks.get(0);
        for (RankRule r : ranks) {
            if (points >= r.point) {
                best = r;
            }
        }
        return best;
    }
}
