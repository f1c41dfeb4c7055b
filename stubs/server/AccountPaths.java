// Stand-in backend (see AppServer): the account and user paths, /login/* and /user/*.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static server.AppServer.obj;
import static server.AppServer.page;
import static server.AppServer.pick;
import static server.AppServer.str;

public class AccountPaths {
    static final String[] LOGIN = {"head", "nick", "token", "idcard", "name", "phone", "real_phone", "personnel_auth", "personnel_status"};

    public static void register(AppServer s) {
        s.route("/login/login", r -> {
            JsonObject u = s.find("users", "phone", r.need("phone"));
            if (u == null || !str(u, "password").equals(r.need("password"))) throw new Fail("手机号或密码错误");
            r.msg("登录成功");
            return pick(u, LOGIN);
        });
        s.route("/login/register_yzm", r -> sms(s, r));
        s.route("/login/forget_yzm", r -> {
            if (s.find("users", "phone", phone(r)) == null) throw new Fail("该手机号未注册");
            return sms(s, r);
        });
        s.route("/login/register", r -> {
            String phone = phone(r);
            if (s.find("users", "phone", phone) != null) throw new Fail("该手机号已注册");
            s.checkSms(phone, r.need("code"));
            JsonObject u = newUser(s, phone, r.need("pwd"));
            r.msg("注册成功");
            return pick(u, LOGIN);
        });
        s.route("/login/forget", r -> {
            JsonObject u = s.get("users", "phone", phone(r), "该手机号未注册");
            s.checkSms(str(u, "phone"), r.need("code"));
            u.addProperty("password", r.need("pwd"));
            r.msg("密码已重置");
            return pick(u, LOGIN);
        });
        // Without a phone: the user bound to the openid, or code 2 (bind a phone); with phone and code: binds.
        s.route("/login/qq_login", r -> {
            String openid = r.need("openid");
            JsonObject u = s.find("users", "qq_openid", openid);
            if (u == null && r.param("phone") == null) throw new Fail(2, "请绑定手机号", obj("openid", openid));
            if (u == null) {
                String phone = phone(r);
                s.checkSms(phone, r.need("code"));
                u = s.find("users", "phone", phone);
                if (u == null) u = newUser(s, phone, r.opt("pwd", ""));
                u.addProperty("qq_openid", openid);
            }
            r.msg("登录成功");
            JsonObject out = pick(u, LOGIN);
            out.addProperty("openid", openid);
            return out;
        });
        s.route("/login/zhucexieyi", r -> obj("yonghuxieyi", s.setting("yonghuxieyi"), "yinsishengming", s.setting("yinsishengming")));

        // The user's shop application (status -1: none, 0: under review, 1: open, 2: refused with a reason).
        s.route("/user", r -> {
            JsonObject shop = s.find("shops", "user_id", str(r.user(), "user_id"));
            JsonObject out = pick(shop == null ? obj("status", -1) : shop, "address", "desc", "jyxkz", "lat", "lng", "logo", "name", "shop_id", "status", "tel", "yyzz", "reason");
            return obj("shop", out);
        });
        s.route("/user/edit_nick", r -> {
            r.user().addProperty("nick", r.need("nick"));
            r.msg("昵称已修改");
            return null;
        });
        s.route("/user/edit_pwd", r -> {
            JsonObject u = r.user();
            if (!str(u, "password").equals(r.need("pwd"))) throw new Fail("原密码错误");
            if (!r.need("npwd").equals(r.need("z_npwd"))) throw new Fail("两次密码输入不一致");
            u.addProperty("password", r.need("npwd"));
            r.msg("密码已修改");
            return null;
        });
        s.route("/user/edit_phone_yzm", r -> {
            r.user();
            if (s.find("users", "phone", phone(r)) != null) throw new Fail("该手机号已注册");
            return sms(s, r);
        });
        s.route("/user/edit_phone", r -> {
            JsonObject u = r.user();
            if (!str(u, "password").equals(r.need("pwd"))) throw new Fail("登录密码错误");
            String phone = phone(r);
            if (s.find("users", "phone", phone) != null) throw new Fail("该手机号已注册");
            s.checkSms(phone, r.need("code"));
            u.addProperty("phone", phone);
            r.msg("手机号已修改");
            return null;
        });
        s.route("/user/edit_head", r -> {
            JsonObject u = r.user();
            String head = r.file("head");
            if (head == null) throw new Fail("请选择头像");
            u.addProperty("head", head);
            r.msg("头像已修改");
            return obj("head", head);
        });

        s.route("/user/address", r -> {
            List<JsonObject> mine = s.where("addresses", "user_id", str(r.user(), "user_id"));
            mine.sort((a, b) -> b.get("is_default").getAsInt() - a.get("is_default").getAsInt());
            return page(r, mine);
        });
        s.route("/user/add_address", r -> {
            JsonObject a = s.add("addresses", "address_id", obj("user_id", str(r.user(), "user_id")));
            address(s, r, a);
            r.msg("地址已添加");
            return null;
        });
        s.route("/user/address_edit", r -> {
            address(s, r, myAddress(s, r));
            r.msg("地址已修改");
            return null;
        });
        s.route("/user/address_del", r -> {
            s.remove("addresses", myAddress(s, r));
            r.msg("地址已删除");
            return null;
        });

        // The user's unused coupons in force, by shop.
        s.route("/user/coupon", r -> {
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject uc : s.where("user_coupons", "user_id", str(r.user(), "user_id"))) {
                JsonObject c = s.get("coupons", "coupon_id", str(uc, "coupon_id"), "优惠券不存在");
                if (couponStatus(uc, c) != 0) continue;
                JsonObject shop = s.get("shops", "shop_id", str(c, "shop_id"), "店铺不存在");
                JsonObject group = null;
                for (JsonObject g : shops) if (str(g, "shop_id").equals(str(shop, "shop_id"))) group = g;
                if (group == null) {
                    shops.add(group = pick(shop, "logo", "logo_thumb", "name", "shop_id"));
                    group.add("coupon", new JsonArray());
                }
                JsonObject out = pick(c, "coupon_id", "end_time", "money", "money_max", "start_time", "type");
                out.addProperty("status", 0);
                out.addProperty("user_coupon_id", str(uc, "user_coupon_id"));
                group.getAsJsonArray("coupon").add(out);
            }
            return page(r, shops);
        });
        // The user's used (1) and expired (2) coupons.
        s.route("/user/used_coupon", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject uc : s.where("user_coupons", "user_id", str(r.user(), "user_id"))) {
                JsonObject c = s.get("coupons", "coupon_id", str(uc, "coupon_id"), "优惠券不存在");
                if (couponStatus(uc, c) == 0) continue;
                JsonObject o = pick(c, "end_time", "money", "money_max", "start_time", "type");
                o.addProperty("shop_name", str(s.get("shops", "shop_id", str(c, "shop_id"), "店铺不存在"), "name"));
                o.addProperty("status", couponStatus(uc, c));
                o.addProperty("user_coupon_id", str(uc, "user_coupon_id"));
                out.add(o);
            }
            return page(r, out);
        });
        s.route("/user/add_coupon", r -> {
            String user = str(r.user(), "user_id");
            JsonObject c = s.get("coupons", "coupon_id", r.need("coupon_id"), "优惠券不存在");
            for (JsonObject uc : s.where("user_coupons", "user_id", user)) {
                if (str(uc, "coupon_id").equals(str(c, "coupon_id"))) throw new Fail("您已领取过该优惠券");
            }
            if (AppServer.millis(str(c, "end_time")) + 86400000L < System.currentTimeMillis()) throw new Fail("优惠券已过期");
            s.add("user_coupons", "user_coupon_id", obj("user_id", user, "coupon_id", str(c, "coupon_id"), "status", 0, "create_time", AppServer.now()));
            r.msg("领取成功");
            return null;
        });

        s.route("/user/goods_collect", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("goods_collects", "user_id", str(r.user(), "user_id"))) {
                JsonObject g = s.get("goods", "goods_id", str(c, "goods_id"), "商品不存在");
                JsonObject o = pick(g, "goods_id", "type", "image", "image_thumb", "name", "price", "sale", "shop_id");
                o.addProperty("collect_id", str(c, "collect_id"));
                o.addProperty("shop_name", str(s.get("shops", "shop_id", str(g, "shop_id"), "店铺不存在"), "name"));
                out.add(0, o);
            }
            return page(r, out);
        });
        // goods_id: ids joined by commas ("3,7,").
        s.route("/user/goods_delcollect", r -> {
            List<String> ids = Arrays.asList(r.need("goods_id").split(","));
            for (JsonObject c : s.where("goods_collects", "user_id", str(r.user(), "user_id"))) {
                if (ids.contains(str(c, "goods_id"))) s.remove("goods_collects", c);
            }
            r.msg("已取消收藏");
            return null;
        });

        s.route("/user/comment_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("comments", "user_id", str(r.user(), "user_id"))) out.add(0, comment(s, c));
            return page(r, out);
        });
        s.route("/user/comment_del", r -> {
            JsonObject c = s.get("comments", "comment_id", r.need("comment_id"), "评价不存在");
            if (!str(c, "user_id").equals(str(r.user(), "user_id"))) throw new Fail("评价不存在");
            s.remove("comments", c);
            r.msg("评价已删除");
            return null;
        });

        s.route("/user/score_list", r -> {
            List<JsonObject> mine = s.where("scores", "user_id", str(r.user(), "user_id"));
            int total = 0;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : mine) {
                total += e.get("score").getAsInt();
                out.add(0, pick(e, "create_time", "score", "type", "type_desc"));
            }
            JsonObject answer = page(r, out);
            answer.addProperty("score", total);
            answer.addProperty("score_rule", s.setting("score_rule"));
            return answer;
        });

        // status filter: 0 bargaining, 1 bought, 2 failed (expired), 3 at its floor price, waiting to be bought.
        s.route("/user/kanjia_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject k : s.where("kanjias", "user_id", str(r.user(), "user_id"))) {
                JsonObject detail = kanjia(s, k);
                int status = detail.get("status").getAsInt();
                if (status == 0 && new BigDecimal(str(detail, "now_price")).compareTo(new BigDecimal(str(detail, "price"))) <= 0) status = 3;
                if (r.param("status") != null && r.num("status", -1) != status) continue;
                JsonObject o = pick(detail, "image", "image_thumb", "kanjia_id", "name", "now_price");
                o.addProperty("status", status);
                out.add(0, o);
            }
            return page(r, out);
        });
        s.route("/user/kanjia_detail", r -> {
            JsonObject k = s.get("kanjias", "kanjia_id", r.need("kanjia_id"), "砍价不存在");
            if (!str(k, "user_id").equals(str(r.user(), "user_id"))) throw new Fail("砍价不存在");
            return kanjia(s, k);
        });
    }

    private static String phone(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号码无效");
        return phone;
    }

    private static Object sms(AppServer s, Req r) {
        s.sendSms(phone(r));
        r.msg("验证码已发送");
        return obj("temp", "");
    }

    private static JsonObject newUser(AppServer s, String phone, String password) {
        return s.add("users", "user_id", obj("phone", phone, "password", password, "nick", "用户" + phone.substring(7),
                "head", s.host + "/img/head.png", "name", "", "idcard", "", "real_phone", "", "sex", "",
                "personnel_status", "0", "personnel_auth", "0", "communities", new JsonArray(), "community_id", "",
                "create_time", AppServer.now(), "token", UUID.randomUUID().toString()));
    }

    private static JsonObject myAddress(AppServer s, Req r) {
        JsonObject a = s.get("addresses", "address_id", r.need("address_id"), "地址不存在");
        if (!str(a, "user_id").equals(str(r.user(), "user_id"))) throw new Fail("地址不存在");
        return a;
    }

    private static void address(AppServer s, Req r, JsonObject a) {
        for (String k : new String[]{"person", "phone", "addr"}) a.addProperty(k, r.need(k));
        for (String k : new String[]{"province", "city", "district"}) a.addProperty(k, r.opt(k, ""));
        int isDefault = r.num("is_default", 0);
        if (isDefault == 1) {
            for (JsonObject o : s.where("addresses", "user_id", str(a, "user_id"))) o.addProperty("is_default", 0);
        }
        a.addProperty("is_default", isDefault);
    }

    /** 0 usable, 1 used, 2 expired. */
    static int couponStatus(JsonObject userCoupon, JsonObject coupon) {
        int status = userCoupon.get("status").getAsInt();
        if (status == 0 && AppServer.millis(str(coupon, "end_time")) + 86400000L < System.currentTimeMillis()) return 2;
        return status;
    }

    /** A comment as the comment lists show it: its own fields, the writer's head and nick, the goods' name and picture. */
    public static JsonObject comment(AppServer s, JsonObject c) {
        JsonObject u = s.find("users", "user_id", str(c, "user_id"));
        JsonObject g = s.get("goods", "goods_id", str(c, "goods_id"), "商品不存在");
        JsonObject o = pick(c, "amount", "comment_id", "comment_reply", "create_time", "content", "goods_id", "images", "price", "score", "specs");
        if (!c.has("images")) o.add("images", new JsonArray());
        o.addProperty("head", u == null ? "" : str(u, "head"));
        o.addProperty("nick", u == null ? "" : str(u, "nick"));
        o.addProperty("name", str(g, "name"));
        o.addProperty("image", str(g, "image"));
        o.addProperty("images_thumb", str(g, "image_thumb"));
        o.addProperty("type", g.get("type").getAsInt());
        return o;
    }

    /**
     * A bargain as KanProgressActivity shows it: del_price is the goods' price it started from, price
     * the floor (the goods' kj_price), now_price where it stands; an unbought one past its end_time
     * turns failed (2). goods_account: others who bought that goods at their bargained price.
     */
    public static JsonObject kanjia(AppServer s, JsonObject k) {
        JsonObject g = s.get("goods", "goods_id", str(k, "goods_id"), "商品不存在");
        long left = (AppServer.millis(str(k, "end_time")) - System.currentTimeMillis()) / 1000;
        if (k.get("status").getAsInt() == 0 && left <= 0) k.addProperty("status", 2);
        JsonObject o = pick(g, "goods_id", "image", "image_thumb", "name");
        o.addProperty("del_price", str(g, "price"));
        o.addProperty("price", str(g, "kj_price"));
        o.addProperty("now_price", str(k, "now_price"));
        o.addProperty("kanjia_id", str(k, "kanjia_id"));
        o.addProperty("kj_rule", s.setting("kj_rule"));
        o.addProperty("indate_second", String.valueOf(k.get("status").getAsInt() == 0 ? left : 0));
        o.addProperty("status", k.get("status").getAsInt());
        o.add("bangkan_list", k.has("bangkan_list") ? k.get("bangkan_list") : new JsonArray());
        JsonArray bought = new JsonArray();
        for (JsonObject other : s.where("kanjias", "goods_id", str(g, "goods_id"))) {
            JsonObject u = s.find("users", "user_id", str(other, "user_id"));
            if (other == k || u == null || other.get("status").getAsInt() != 1) continue;
            bought.add(obj("head", str(u, "head"), "head_thumb", str(u, "head"), "kanjia_id", Integer.parseInt(str(other, "kanjia_id")),
                    "nick", str(u, "nick"), "now_price", str(other, "now_price")));
        }
        o.add("goods_account", bought);
        return o;
    }
}
