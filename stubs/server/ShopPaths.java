// Stand-in backend (see AppServer): the shopping paths, /index/*, /category/*, /shop/*, /goods/*,
// /cart/*, /buy/* and the user's orders and refunds, /order/*. Records (carts, orders, refunds):
// carts {cart_id, user_id, shop_id, goods_id, specs_id, amount};
// orders {order_id, orderno, user_id, shop_id, status, pay_type, express_type, person..addr, remark,
//   user_coupon_id, kanjia_id, total (its lines), express_fee, coupon, pay_true, *_time, express_company,
//   expressno, goods [{goods_id, specs_id, specs, name, image, image_thumb, type, price, amount, pay_price}]};
// refunds {refund_id, refundno, user_id, shop_id, order_id, refund_type, goods_state, reason, explain, images,
//   goods [{goods_id, specs_id, refund_num}], refund_money, status, address, express_company, expressno, history}.
// A buyer's last settlement (cart_settle, buy_now, kanjia_finish) is kept in "settles" for confirm_order.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static server.AppServer.obj;
import static server.AppServer.page;
import static server.AppServer.pick;
import static server.AppServer.str;

public class ShopPaths {
    public static final Map<Integer, String> ORDER_DESC = new HashMap<>();
    public static final Map<Integer, String> REFUND_DESC = new HashMap<>();
    static final String[] SHOP_GOODS = {"goods_id", "image", "image_thumb", "name", "price", "del_price", "sale", "shop_id"};
    static final Random random = new Random();

    static {
        String[] order = {"待付款", "待发货", "待收货", "待评价", "已完成"};
        for (int i = 0; i < order.length; i++) ORDER_DESC.put(i, order[i]);
        ORDER_DESC.put(9, "已取消");
        String[] refund = {"待商家处理", "商家已同意", "商家已拒绝", "待退货", "待商家收货", "", "退款成功"};
        for (int i = 0; i < refund.length; i++) if (!refund[i].isEmpty()) REFUND_DESC.put(i, refund[i]);
        REFUND_DESC.put(9, "已撤销");
    }

    public static void register(AppServer s) {
        // ---- home, categories, search

        s.route("/index/homepage", r -> {
            JsonObject u = r.userOrNull();
            JsonArray kanjia = new JsonArray(), miaosha = new JsonArray(), coupon = new JsonArray();
            for (JsonObject g : onSale(s)) {
                if (num(g, "kanjia") == 1) kanjia.add(kanIndex(s, u, g));
                if (num(g, "type") == 2) {
                    JsonObject m = pick(g, "del_price", "goods_id", "image", "image_thumb", "name", "price");
                    m.addProperty("score", goodRate(s, str(g, "goods_id")));
                    miaosha.add(m);
                }
            }
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (AppServer.millis(str(c, "end_time")) + 86400000L < System.currentTimeMillis()) continue;
                JsonObject o = pick(c, "coupon_id", "shop_id", "money", "money_max");
                o.addProperty("get", u != null && claimed(s, u, str(c, "coupon_id")) ? 1 : 0);
                coupon.add(o);
            }
            return obj("banner", s.list("banners"), "category", s.list("categories"), "kanjia", kanjia, "miaosha", miaosha, "coupon", coupon);
        });
        // Shops open, with their distance in km from lat/lng; nearest first, or by sales with order=sale.
        s.route("/index/shop", r -> shops(s, r, null));
        s.route("/category/search_shop", r -> shops(s, r, r.opt("search_key", "")));
        s.route("/category/goodlist", r -> categoryGoods(s, r));
        s.route("/shop/category/goodlist", r -> categoryGoods(s, r));
        s.route("/category/search_hot", r -> obj("list", s.db.getAsJsonObject("settings").get("hot_keys")));
        s.route("/category/search_history", r -> {
            List<JsonObject> keys = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            List<JsonObject> mine = s.where("searches", "user_id", str(r.user(), "user_id"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (!seen.contains(str(mine.get(i), "key"))) {
                    seen.add(str(mine.get(i), "key"));
                    keys.add(mine.get(i));
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : page(r, keys).getAsJsonArray("list")) out.add(str(e.getAsJsonObject(), "key"));
            return obj("list", out);
        });
        s.route("/category/search_del", r -> {
            for (JsonObject o : s.where("searches", "user_id", str(r.user(), "user_id"))) s.remove("searches", o);
            r.msg("搜索记录已清空");
            return obj("list", new JsonArray());
        });
        s.route("/category/search_key", r -> {
            String key = r.need("search_key");
            List<JsonObject> names = new ArrayList<>();
            for (JsonObject g : onSale(s)) if (str(g, "name").contains(key)) names.add(obj("name", str(g, "name")));
            JsonArray out = new JsonArray();
            for (JsonElement e : page(r, names).getAsJsonArray("list")) out.add(str(e.getAsJsonObject(), "name"));
            return obj("list", out);
        });
        // Goods whose name holds search_key; order: sale, price_desc, price_asc. The key is kept in the user's history.
        s.route("/category/search_list", r -> {
            String key = r.opt("search_key", "").trim();
            JsonObject u = r.userOrNull();
            if (u != null && !key.isEmpty() && r.num("page", 1) == 1) {
                s.list("searches").add(obj("user_id", str(u, "user_id"), "key", key, "create_time", AppServer.now()));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : onSale(s)) if (str(g, "name").contains(key)) out.add(withShop(s, pick(g, SHOP_GOODS)));
            sortGoods(out, r.opt("order", ""));
            return page(r, out);
        });

        // ---- shops

        s.route("/shop/shop", r -> {
            JsonObject shop = shop(s, r.need("shop_id"));
            JsonObject o = pick(shop, "logo", "logo_thumb", "name", "notice", "shop_id");
            JsonArray coupons = new JsonArray();
            for (JsonObject c : s.where("coupons", "shop_id", str(shop, "shop_id"))) coupons.add(pick(c, "coupon_id", "money", "money_max"));
            o.add("coupon", coupons);
            JsonObject u = r.userOrNull();
            o.addProperty("collect", u != null && shopCollect(s, u, str(shop, "shop_id")) != null ? 1 : 0);
            return o;
        });
        s.route("/shop/shop_info", r -> pick(shop(s, r.need("shop_id")), "address", "create_time", "desc", "jyxkz", "logo", "logo_thumb", "name", "score", "shop_id", "tel", "yyzz", "notice"));
        // Goods of a shop; keywords filter the names; order: sale, price_asc, price_desc.
        s.route("/shop/shop_goodlist", r -> {
            String shopId = shop(s, r.need("shop_id")).get("shop_id").getAsString();
            String key = r.opt("keywords", "").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : onSale(s)) {
                if (str(g, "shop_id").equals(shopId) && str(g, "name").contains(key)) out.add(pick(g, "goods_id", "image", "image_thumb", "name", "price", "sale"));
            }
            sortGoods(out, r.opt("order", ""));
            return page(r, out);
        });
        s.route("/shop/shop_collect", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("shop_collects", "user_id", str(r.user(), "user_id"))) {
                JsonObject shop = shop(s, str(c, "shop_id"));
                JsonObject o = pick(shop, "lat", "lng", "logo", "logo_thumb", "name", "score", "shop_id");
                o.addProperty("collect_id", str(c, "collect_id"));
                o.addProperty("distance", String.valueOf(Math.round(distance(r, shop) * 1000)));
                out.add(0, o);
            }
            return page(r, out);
        });
        s.route("/shop/shop_addcollect", r -> {
            JsonObject u = r.user();
            String shopId = shop(s, r.need("shop_id")).get("shop_id").getAsString();
            if (shopCollect(s, u, shopId) != null) throw new Fail("您已收藏该店铺");
            s.add("shop_collects", "collect_id", obj("user_id", str(u, "user_id"), "shop_id", shopId, "create_time", AppServer.now()));
            r.msg("收藏成功");
            return null;
        });
        s.route("/shop/shop_delcollect", r -> {
            JsonObject c = shopCollect(s, r.user(), r.need("shop_id"));
            if (c == null) throw new Fail("您未收藏该店铺");
            s.remove("shop_collects", c);
            r.msg("已取消收藏");
            return null;
        });
        // Comments on the goods of the user's own shop.
        s.route("/shop/comment_list", r -> {
            JsonObject shop = s.find("shops", "user_id", str(r.user(), "user_id"));
            if (shop == null) throw new Fail("您还没有店铺");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("comments", "shop_id", str(shop, "shop_id"))) out.add(0, AccountPaths.comment(s, c));
            return page(r, out);
        });

        // ---- goods

        s.route("/goods/detail", r -> detail(s, r));
        s.route("/goods/detail_kj", r -> {
            JsonObject o = detail(s, r);
            JsonObject u = r.userOrNull();
            o.addProperty("kanjia", u != null && bargaining(s, u, r.need("goods_id")) != null ? 1 : 0);
            return o;
        });
        // Flash-sale goods: today's window as "yyyy-MM-dd HH:mm".
        s.route("/goods/detail_ms", r -> {
            JsonObject o = detail(s, r);
            JsonObject g = goods(s, r.need("goods_id"));
            if (num(g, "type") != 2) throw new Fail("该商品不是秒杀商品");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            o.addProperty("ms_start_time", today + " " + str(g, "ms_start"));
            o.addProperty("ms_end_time", today + " " + str(g, "ms_end"));
            return o;
        });
        // score: 0 all, 1 good (4-5), 2 middling (3), 3 bad (1-2); the counts of each come along.
        s.route("/goods/comment_list", r -> {
            int want = r.num("score", 0);
            int[] counts = new int[4];
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("comments", "goods_id", goods(s, r.need("goods_id")).get("goods_id").getAsString())) {
                int kind = scoreKind(c);
                counts[0]++;
                counts[kind]++;
                if (want == 0 || want == kind) out.add(0, AccountPaths.comment(s, c));
            }
            JsonObject o = page(r, out);
            for (int i = 0; i < 4; i++) o.addProperty("score_" + i, counts[i]);
            return o;
        });
        s.route("/goods/collect", r -> {
            JsonObject u = r.user();
            String goodsId = goods(s, r.need("goods_id")).get("goods_id").getAsString();
            if (goodsCollect(s, u, goodsId) != null) throw new Fail("您已收藏该商品");
            s.add("goods_collects", "collect_id", obj("user_id", str(u, "user_id"), "goods_id", goodsId, "create_time", AppServer.now()));
            r.msg("收藏成功");
            return null;
        });
        s.route("/goods/collect_cancel", r -> {
            JsonObject c = goodsCollect(s, r.user(), r.need("goods_id"));
            if (c == null) throw new Fail("您未收藏该商品");
            s.remove("goods_collects", c);
            r.msg("已取消收藏");
            return null;
        });
        // The daily start times of the flash sales ("HH:mm"), earliest first.
        s.route("/goods/miaosha_time_list", r -> {
            List<String> times = new ArrayList<>();
            for (JsonObject g : onSale(s)) if (num(g, "type") == 2 && !times.contains(str(g, "ms_start"))) times.add(str(g, "ms_start"));
            times.sort(null);
            JsonArray out = new JsonArray();
            times.forEach(out::add);
            return obj("list", out);
        });
        s.route("/goods/miaosha_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : onSale(s)) {
                if (num(g, "type") == 2 && str(g, "ms_start").equals(r.need("start_time"))) out.add(pick(g, "del_price", "goods_id", "image", "image_thumb", "kucun", "name", "price", "sale"));
            }
            return page(r, out);
        });
        s.route("/goods/kanjia_list", r -> {
            JsonObject u = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : onSale(s)) if (num(g, "kanjia") == 1) out.add(kanIndex(s, u, g));
            return page(r, out);
        });

        // ---- cart

        s.route("/cart/cartlist", r -> cart(s, r.user()));
        // Adds amount of the goods in the chosen specs (the specs_choose key); the same goods and specs add up.
        s.route("/cart/intocart", r -> {
            JsonObject u = r.user();
            JsonObject g = goods(s, r.need("goods_id"));
            String specs = r.opt("specs", "");
            int amount = r.num("amount", 1);
            JsonObject c = null;
            for (JsonObject o : s.where("carts", "user_id", str(u, "user_id"))) {
                if (str(o, "goods_id").equals(str(g, "goods_id")) && str(o, "specs_id").equals(specs)) c = o;
            }
            int total = amount + (c == null ? 0 : num(c, "amount"));
            check(g, specs, total);
            if (c == null) c = s.add("carts", "cart_id", obj("user_id", str(u, "user_id"), "shop_id", str(g, "shop_id"),
                    "goods_id", str(g, "goods_id"), "specs_id", specs, "create_time", AppServer.now()));
            c.addProperty("amount", total);
            r.msg("已加入购物车");
            return null;
        });
        s.route("/cart/cart_amount", r -> {
            JsonObject u = r.user();
            JsonObject c = myCart(s, u, r.need("cart_id"));
            int amount = r.num("amount", 1);
            if (amount < 1) throw new Fail("数量不能少于1件");
            check(goods(s, str(c, "goods_id")), str(c, "specs_id"), amount);
            c.addProperty("amount", amount);
            return cart(s, u);
        });
        // cart_id: ids joined by commas; without it the whole cart is emptied.
        s.route("/cart/cart_remove", r -> {
            JsonObject u = r.user();
            String ids = r.param("cart_id");
            for (JsonObject c : s.where("carts", "user_id", str(u, "user_id"))) {
                if (ids == null || Arrays.asList(ids.split(",")).contains(str(c, "cart_id"))) s.remove("carts", c);
            }
            r.msg("已删除");
            return cart(s, u);
        });

        // ---- buying

        s.route("/buy/cart_settle", r -> {
            JsonObject u = r.user();
            JsonArray lines = new JsonArray();
            for (String id : r.need("cart_id").split(",")) {
                JsonObject c = myCart(s, u, id.trim());
                JsonObject g = goods(s, str(c, "goods_id"));
                check(g, str(c, "specs_id"), num(c, "amount"));
                lines.add(obj("cart_id", str(c, "cart_id"), "goods_id", str(g, "goods_id"), "specs_id", str(c, "specs_id"),
                        "amount", num(c, "amount"), "price", price(g, str(c, "specs_id"))));
            }
            return settle(s, u, lines, "", defaultAddress(s, u));
        });
        s.route("/buy/buy_now", r -> {
            JsonObject u = r.user();
            JsonObject g = goods(s, r.need("goods_id"));
            String specs = r.opt("specs", "");
            int amount = r.num("amount", 1);
            check(g, specs, amount);
            if (num(g, "type") == 2) {
                String now = new SimpleDateFormat("HH:mm").format(new Date());
                if (now.compareTo(str(g, "ms_start")) < 0 || now.compareTo(str(g, "ms_end")) >= 0) throw new Fail("不在秒杀时间内");
            }
            JsonArray lines = new JsonArray();
            lines.add(obj("cart_id", "", "goods_id", str(g, "goods_id"), "specs_id", specs, "amount", amount, "price", price(g, specs)));
            return settle(s, u, lines, "", defaultAddress(s, u));
        });
        // The bargain in progress on the goods, bought at the price it has reached.
        s.route("/buy/kanjia_finish", r -> {
            JsonObject u = r.user();
            JsonObject k = bargaining(s, u, r.need("goods_id"));
            if (k == null) throw new Fail("没有进行中的砍价");
            JsonObject g = goods(s, str(k, "goods_id"));
            check(g, "", 1);
            JsonArray lines = new JsonArray();
            lines.add(obj("cart_id", "", "goods_id", str(g, "goods_id"), "specs_id", "", "amount", 1, "price", str(k, "now_price")));
            JsonObject a = s.find("addresses", "address_id", str(k, "address_id"));
            return settle(s, u, lines, str(k, "kanjia_id"), a != null && str(a, "user_id").equals(str(u, "user_id")) ? a : defaultAddress(s, u));
        });
        // The user's unused coupons that the shop takes for that total (shop coupons of the shop, or site-wide ones).
        s.route("/buy/coupon_list", r -> {
            JsonObject u = r.user();
            BigDecimal total = decimal(r.opt("total", "0"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject uc : s.where("user_coupons", "user_id", str(u, "user_id"))) {
                JsonObject c = s.get("coupons", "coupon_id", str(uc, "coupon_id"), "优惠券不存在");
                if (AccountPaths.couponStatus(uc, c) == 0 && fits(c, r.need("shop_id"), total)) {
                    JsonObject o = pick(c, "end_time", "money", "money_max", "start_time", "type");
                    o.addProperty("user_coupon_id", str(uc, "user_coupon_id"));
                    out.add(o);
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> decimal(str(o, "money"))).reversed());
            return page(r, out);
        });
        // Makes one unpaid order per shop of the last settlement. list: [{shop_id, express_type, user_coupon_id, remark}];
        // pay_type 1 Alipay, 2 WeChat; answers the payment parameters.
        s.route("/buy/confirm_order", r -> {
            JsonObject u = r.user();
            String uid = str(u, "user_id");
            JsonObject settle = s.find("settles", "user_id", uid);
            if (settle == null) throw new Fail("请重新结算");
            int payType = payType(r);
            Map<String, JsonObject> choices = new HashMap<>();
            for (JsonElement e : JsonParser.parseString(r.need("list")).getAsJsonArray()) choices.put(str(e.getAsJsonObject(), "shop_id"), e.getAsJsonObject());
            List<JsonObject> orders = new ArrayList<>();
            List<JsonObject> usedCoupons = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> group : byShop(settle.getAsJsonArray("lines")).entrySet()) {
                JsonObject shop = shop(s, group.getKey());
                JsonObject choice = choices.getOrDefault(group.getKey(), new JsonObject());
                int express = Integer.parseInt(str(choice, "express_type").isEmpty() ? "0" : str(choice, "express_type"));
                if (express == 1 && num(shop, "ziti") != 1 || express == 2 && num(shop, "fuwu") != 1 || express < 0 || express > 2) {
                    throw new Fail(str(shop, "name") + "不支持该配送方式");
                }
                JsonObject o = obj("user_id", uid, "shop_id", group.getKey(), "status", 0, "pay_type", payType, "express_type", express,
                        "remark", str(choice, "remark"), "user_coupon_id", "", "kanjia_id", str(settle, "kanjia_id"),
                        "create_time", AppServer.now(), "pay_time", "", "send_time", "", "finish_time", "", "cancel_time", "",
                        "express_company", "", "expressno", "");
                JsonObject a = express == 1 ? obj() : myAddress(s, uid, r.opt("address_id", ""));
                for (String k : new String[]{"person", "phone", "province", "city", "district", "addr"}) o.addProperty(k, str(a, k));
                BigDecimal total = BigDecimal.ZERO;
                JsonArray goods = new JsonArray();
                for (JsonObject line : group.getValue()) {
                    JsonObject g = goods(s, str(line, "goods_id"));
                    String specs = str(line, "specs_id");
                    check(g, specs, num(line, "amount"));
                    total = total.add(decimal(str(line, "price")).multiply(BigDecimal.valueOf(num(line, "amount"))));
                    goods.add(obj("goods_id", str(g, "goods_id"), "specs_id", specs, "specs", specNames(g, specs), "name", str(g, "name"),
                            "image", image(g, specs, "image"), "image_thumb", image(g, specs, "image_thumb"), "type", num(g, "type"),
                            "price", str(line, "price"), "amount", num(line, "amount")));
                }
                BigDecimal coupon = BigDecimal.ZERO;
                String ucId = str(choice, "user_coupon_id");
                if (!ucId.isEmpty()) {
                    JsonObject uc = s.get("user_coupons", "user_coupon_id", ucId, "优惠券不存在");
                    JsonObject c = s.get("coupons", "coupon_id", str(uc, "coupon_id"), "优惠券不存在");
                    if (!str(uc, "user_id").equals(uid) || AccountPaths.couponStatus(uc, c) != 0 || usedCoupons.contains(uc)
                            || !fits(c, group.getKey(), total)) throw new Fail("优惠券不可用");
                    usedCoupons.add(uc);
                    coupon = decimal(str(c, "money")).min(total);
                    o.addProperty("user_coupon_id", ucId);
                }
                for (JsonElement e : goods) {
                    JsonObject line = e.getAsJsonObject();
                    BigDecimal share = total.signum() == 0 ? BigDecimal.ZERO : decimal(str(line, "price")).multiply(coupon).divide(total, 2, RoundingMode.HALF_UP);
                    line.addProperty("pay_price", money(decimal(str(line, "price")).subtract(share)));
                }
                BigDecimal fee = express == 0 ? decimal(str(shop, "express_fee")) : BigDecimal.ZERO;
                o.add("goods", goods);
                o.addProperty("total", money(total));
                o.addProperty("express_fee", money(fee));
                o.addProperty("coupon", money(coupon));
                o.addProperty("pay_true", money(total.add(fee).subtract(coupon).max(BigDecimal.ZERO)));
                orders.add(o);
            }
            for (JsonObject uc : usedCoupons) uc.addProperty("status", 1);
            for (JsonObject o : orders) {
                s.add("orders", "order_id", o);
                o.addProperty("orderno", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(o, "order_id"));
            }
            for (JsonElement e : settle.getAsJsonArray("lines")) {
                JsonObject c = s.find("carts", "cart_id", str(e.getAsJsonObject(), "cart_id"));
                if (c != null && str(c, "user_id").equals(uid)) s.remove("carts", c);
            }
            JsonObject k = s.find("kanjias", "kanjia_id", str(settle, "kanjia_id"));
            if (k != null) k.addProperty("status", 1);
            s.remove("settles", settle);
            r.msg("订单已提交");
            return pay(s, orders, payType);
        });
        s.route("/buy/kanjia_create", r -> {
            JsonObject u = r.user();
            JsonObject g = goods(s, r.need("goods_id"));
            if (num(g, "kanjia") != 1) throw new Fail("该商品不参与砍价");
            if (bargaining(s, u, str(g, "goods_id")) != null) throw new Fail("您已发起过该商品的砍价");
            String addressId = str(myAddress(s, str(u, "user_id"), r.need("address_id")), "address_id");
            BigDecimal cut = cut(decimal(str(g, "price")), decimal(str(g, "kj_price")));
            JsonArray helpers = new JsonArray();
            helpers.add(obj("headimgurl", str(u, "head"), "money", money(cut)));
            long now = System.currentTimeMillis();
            JsonObject k = s.add("kanjias", "kanjia_id", obj("user_id", str(u, "user_id"), "goods_id", str(g, "goods_id"), "address_id", addressId,
                    "now_price", money(decimal(str(g, "price")).subtract(cut)), "status", 0, "create_time", AppServer.time(now),
                    "end_time", AppServer.time(now + 86400000L), "bangkan_list", helpers));
            JsonObject o = AccountPaths.kanjia(s, k);
            o.addProperty("money", money(cut));
            r.msg("砍价已发起");
            return o;
        });
        // The user's latest bargain on the goods.
        s.route("/buy/kanjia_detail", r -> {
            JsonObject found = null;
            for (JsonObject k : s.where("kanjias", "user_id", str(r.user(), "user_id"))) if (str(k, "goods_id").equals(r.need("goods_id"))) found = k;
            if (found == null) throw new Fail("您还没有发起该商品的砍价");
            return AccountPaths.kanjia(s, found);
        });

        // ---- the user's orders

        // status: 0..4 or 9 (see ORDER_DESC); none: all.
        s.route("/order/order_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.where("orders", "user_id", str(r.user(), "user_id"))) {
                if (r.param("status") != null && r.num("status", -1) != num(o, "status")) continue;
                JsonObject shop = shop(s, str(o, "shop_id"));
                JsonObject l = pick(o, "order_id", "pay_true", "shop_id", "status", "finish_time");
                l.addProperty("amount", amount(o));
                l.add("goods_list", orderGoods(s, o));
                l.addProperty("logo_thumb", str(shop, "logo_thumb"));
                l.addProperty("shop_logo", str(shop, "logo"));
                l.addProperty("shop_name", str(shop, "name"));
                l.addProperty("status_desc", ORDER_DESC.get(num(o, "status")));
                out.add(0, l);
            }
            return page(r, out);
        });
        s.route("/order/detail", r -> orderDetail(s, myOrder(s, r)));
        s.route("/order/order_pay", r -> {
            JsonObject o = myOrder(s, r);
            if (num(o, "status") != 0) throw new Fail("订单不是待付款状态");
            o.addProperty("pay_type", payType(r));
            return pay(s, java.util.Collections.singletonList(o), payType(r));
        });
        // An unpaid order is cancelled; its coupon and bargain come back.
        s.route("/order/order_cancel", r -> {
            JsonObject o = myOrder(s, r);
            if (num(o, "status") != 0) throw new Fail("只能取消待付款的订单");
            o.addProperty("status", 9);
            o.addProperty("cancel_time", AppServer.now());
            JsonObject uc = s.find("user_coupons", "user_coupon_id", str(o, "user_coupon_id"));
            if (uc != null) uc.addProperty("status", 0);
            JsonObject k = s.find("kanjias", "kanjia_id", str(o, "kanjia_id"));
            if (k != null) k.addProperty("status", 0);
            r.msg("订单已取消");
            return null;
        });
        s.route("/order/order_finish", r -> {
            JsonObject o = myOrder(s, r);
            if (num(o, "status") != 2) throw new Fail("订单不是待收货状态");
            o.addProperty("status", 3);
            o.addProperty("finish_time", AppServer.now());
            r.msg("已确认收货");
            return null;
        });
        // list: [{goods_id, specs_id, score, content}], pictures as images_<goods_id>_<specs_id>[i]; score: the whole order's.
        s.route("/order/order_score", r -> {
            JsonObject o = myOrder(s, r);
            if (num(o, "status") != 3) throw new Fail("订单不是待评价状态");
            for (JsonElement e : JsonParser.parseString(r.need("list")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject line = line(o, str(item, "goods_id"), str(item, "specs_id"));
                String prefix = "images_" + str(item, "goods_id") + "_" + str(item, "specs_id") + "[";
                JsonArray images = new JsonArray();
                for (Map.Entry<String, List<String>> f : r.files.entrySet()) {
                    if (f.getKey().startsWith(prefix)) for (String url : f.getValue()) images.add(obj("image", url, "images_thumb", url));
                }
                String score = str(item, "score").isEmpty() ? r.opt("score", "5") : str(item, "score");
                s.add("comments", "comment_id", obj("user_id", str(o, "user_id"), "order_id", str(o, "order_id"), "goods_id", str(line, "goods_id"),
                        "shop_id", str(o, "shop_id"), "specs", str(line, "specs"), "amount", str(line, "amount"), "price", str(line, "price"),
                        "score", String.valueOf(Math.max(1, Math.round(Float.parseFloat(score)))), "content", str(item, "content"),
                        "images", images, "comment_reply", "", "create_time", AppServer.now()));
                s.list("scores").add(obj("user_id", str(o, "user_id"), "score", 5, "type", 3, "type_desc", "评价获得", "create_time", AppServer.now()));
            }
            o.addProperty("status", 4);
            r.msg("评价成功");
            return null;
        });

        // ---- the user's refunds

        // refund_type 0 refund only, 1 return goods too; goods_state 0 not received, 1 received;
        // refund_goods: [{goods_id, specs_id, refund_num}]; pictures as images.
        s.route("/order/refund_apply", r -> {
            JsonObject o = myOrder(s, r);
            if (num(o, "status") < 1 || num(o, "status") > 4) throw new Fail("该订单不能申请退款");
            int type = r.num("refund_type", 0);
            if (type != 0 && type != 1) throw new Fail("参数错误 refund_type");
            JsonArray goods = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : JsonParser.parseString(r.need("refund_goods")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject line = line(o, str(item, "goods_id"), str(item, "specs_id"));
                int n = Integer.parseInt(str(item, "refund_num").isEmpty() ? "0" : str(item, "refund_num"));
                if (n < 1 || n > num(line, "amount") - refunded(s, o, line)) throw new Fail(str(line, "name") + "可退数量不足");
                goods.add(obj("goods_id", str(line, "goods_id"), "specs_id", str(line, "specs_id"), "refund_num", n));
                total = total.add(decimal(str(line, "pay_price")).multiply(BigDecimal.valueOf(n)));
            }
            if (goods.size() == 0) throw new Fail("请选择退款商品");
            JsonArray images = new JsonArray();
            for (String url : r.files("images")) images.add(obj("image", url, "images_thumb", url));
            JsonObject f = s.add("refunds", "refund_id", obj("user_id", str(o, "user_id"), "shop_id", str(o, "shop_id"), "order_id", str(o, "order_id"),
                    "refund_type", type, "goods_state", r.num("goods_state", 1), "reason", r.need("reason"), "explain", r.opt("explain", ""),
                    "images", images, "goods", goods, "refund_money", money(total), "status", 0, "create_time", AppServer.now(),
                    "address", obj("person", "", "phone", "", "province", "", "city", "", "district", "", "addr", ""),
                    "express_company", "", "expressno", "", "history", new JsonArray()));
            f.addProperty("refundno", "TK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(f, "refund_id"));
            String explain = r.opt("explain", "");
            history(f, "user", "买家申请" + (type == 0 ? "仅退款" : "退货退款") + "，原因：" + str(f, "reason") + (explain.isEmpty() ? "" : "，" + explain), images);
            r.msg("申请已提交");
            return null;
        });
        s.route("/order/refund_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : s.where("refunds", "user_id", str(r.user(), "user_id"))) {
                JsonObject shop = shop(s, str(f, "shop_id"));
                JsonObject o = pick(f, "refund_id", "refund_type", "status");
                o.add("goods_list", refundGoods(s, f));
                o.addProperty("refund_type_desc", num(f, "refund_type") == 0 ? "仅退款" : "退货退款");
                o.addProperty("status_desc", REFUND_DESC.get(num(f, "status")));
                o.addProperty("logo_thumb", str(shop, "logo_thumb"));
                o.addProperty("shop_logo", str(shop, "logo"));
                o.addProperty("shop_name", str(shop, "name"));
                o.addProperty("shop_id", str(shop, "shop_id"));
                out.add(0, o);
            }
            return page(r, out);
        });
        s.route("/order/refund_detail", r -> refundDetail(s, myRefund(s, r)));
        s.route("/order/refund_cancel", r -> {
            JsonObject f = myRefund(s, r);
            if (num(f, "status") != 0) throw new Fail("商家已处理，不能撤销");
            f.addProperty("status", 9);
            history(f, "user", "买家撤销了退款申请", null);
            r.msg("已撤销申请");
            return null;
        });
        s.route("/order/refund_send", r -> {
            JsonObject f = myRefund(s, r);
            if (num(f, "status") != 3) throw new Fail("当前不需要寄回商品");
            f.addProperty("express_company", r.need("express_company"));
            f.addProperty("expressno", r.need("expressno"));
            f.addProperty("status", 4);
            history(f, "user", "买家已寄回商品，" + str(f, "express_company") + " " + str(f, "expressno"), null);
            r.msg("物流信息已提交");
            return null;
        });
        s.route("/order/refund_history", r -> refundHistory(s, myRefund(s, r)));
    }

    // ---- answers shared with the merchant paths

    /** The order's lines as the order beans read them, with the units under refund and those refunds' states. */
    public static JsonArray orderGoods(AppServer s, JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject o = pick(line, "amount", "goods_id", "image", "image_thumb", "name", "pay_price", "price", "specs", "specs_id", "type");
            o.addProperty("refund_num", refunded(s, order, line));
            JsonArray refunds = new JsonArray();
            for (JsonObject f : s.where("refunds", "order_id", str(order, "order_id"))) {
                if (num(f, "status") != 9 && refundNum(f, line) > 0) refunds.add(obj("status_desc", REFUND_DESC.get(num(f, "status"))));
            }
            o.add("refund", refunds);
            out.add(o);
        }
        return out;
    }

    public static JsonObject orderDetail(AppServer s, JsonObject order) {
        JsonObject shop = shop(s, str(order, "shop_id"));
        JsonObject o = pick(order, "addr", "cancel_time", "city", "coupon", "create_time", "district", "express_company", "express_fee",
                "express_type", "expressno", "finish_time", "order_id", "orderno", "pay_time", "pay_true", "pay_type", "person", "phone",
                "province", "send_time", "shop_id", "status", "total");
        o.add("goods_list", orderGoods(s, order));
        o.addProperty("logo_thumb", str(shop, "logo_thumb"));
        o.addProperty("shop_logo", str(shop, "logo"));
        o.addProperty("shop_name", str(shop, "name"));
        o.addProperty("shop_tel", str(shop, "tel"));
        o.addProperty("status_desc", ORDER_DESC.get(num(order, "status")));
        o.addProperty("kefu_phone", s.setting("kefu_phone"));
        return o;
    }

    public static JsonArray refundGoods(AppServer s, JsonObject refund) {
        JsonObject order = s.get("orders", "order_id", str(refund, "order_id"), "订单不存在");
        JsonArray out = new JsonArray();
        for (JsonElement e : refund.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = pick(line(order, str(g, "goods_id"), str(g, "specs_id")), "goods_id", "image", "image_thumb", "name", "pay_price", "specs", "type");
            o.addProperty("refund_num", num(g, "refund_num"));
            out.add(o);
        }
        return out;
    }

    public static JsonObject refundDetail(AppServer s, JsonObject refund) {
        JsonObject order = s.get("orders", "order_id", str(refund, "order_id"), "订单不存在");
        JsonObject u = s.find("users", "user_id", str(refund, "user_id"));
        JsonObject o = pick(refund, "create_time", "order_id", "reason", "refund_id", "refund_money", "refundno", "status", "express_company", "expressno", "refund_type");
        o.add("goods_list", refundGoods(s, refund));
        o.addProperty("kefu_phone", s.setting("kefu_phone"));
        o.add("shop_address", refund.get("address"));
        o.addProperty("shop_tel", str(shop(s, str(refund, "shop_id")), "tel"));
        o.addProperty("status_desc", REFUND_DESC.get(num(refund, "status")));
        o.addProperty("person_phone", str(order, "phone").isEmpty() && u != null ? str(u, "phone") : str(order, "phone"));
        return o;
    }

    /** The refund's history, newest first: the buyer's entries with head and nick, the shop's with its name and logo. */
    public static JsonObject refundHistory(AppServer s, JsonObject refund) {
        JsonObject shop = shop(s, str(refund, "shop_id"));
        JsonObject u = s.find("users", "user_id", str(refund, "user_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : refund.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            boolean user = str(h, "from").equals("user") && u != null;
            JsonObject o = pick(h, "content", "create_time", "images");
            o.addProperty("head", user ? str(u, "head") : "");
            o.addProperty("nick", user ? str(u, "nick") : "");
            o.addProperty("user_id", str(refund, "user_id"));
            o.addProperty("shop_id", str(shop, "shop_id"));
            o.addProperty("shop_name", str(shop, "name"));
            o.addProperty("shop_logo", str(shop, "logo"));
            o.addProperty("logo_thumb", str(shop, "logo_thumb"));
            out.add(0, o);
        }
        JsonArray list = new JsonArray();
        out.forEach(list::add);
        return obj("list", list);
    }

    /** Adds a history entry to the refund; from is "user" or "shop". */
    public static void history(JsonObject refund, String from, String content, JsonArray images) {
        refund.getAsJsonArray("history").add(obj("from", from, "content", content, "images", images == null ? new JsonArray() : images, "create_time", AppServer.now()));
    }

    // ---- helpers

    static int num(JsonObject o, String k) {
        return str(o, k).isEmpty() ? 0 : (int) Double.parseDouble(str(o, k));
    }

    static BigDecimal decimal(String text) {
        return new BigDecimal(text.trim().isEmpty() ? "0" : text.trim());
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject goods(AppServer s, String id) {
        return s.get("goods", "goods_id", id, "商品不存在");
    }

    static JsonObject shop(AppServer s, String id) {
        return s.get("shops", "shop_id", id, "店铺不存在");
    }

    static List<JsonObject> onSale(AppServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject shop = s.find("shops", "shop_id", str(g, "shop_id"));
            if (num(g, "on_sale") == 1 && shop != null && num(shop, "status") == 1) out.add(g);
        }
        return out;
    }

    static JsonObject withShop(AppServer s, JsonObject o) {
        o.addProperty("shop_name", str(shop(s, str(o, "shop_id")), "name"));
        return o;
    }

    static void sortGoods(List<JsonObject> list, String order) {
        if (order.equals("sale")) list.sort(Comparator.comparing((JsonObject g) -> num(g, "sale")).reversed());
        if (order.equals("price_asc")) list.sort(Comparator.comparing((JsonObject g) -> decimal(str(g, "price"))));
        if (order.equals("price_desc")) list.sort(Comparator.comparing((JsonObject g) -> decimal(str(g, "price"))).reversed());
    }

    /** Goods of a category; category 0 (推荐) holds all goods on sale. */
    static JsonObject categoryGoods(AppServer s, Req r) {
        List<JsonObject> out = new ArrayList<>();
        String id = r.need("category_id");
        for (JsonObject g : onSale(s)) if (id.equals("0") || str(g, "category_id").equals(id)) out.add(withShop(s, pick(g, SHOP_GOODS)));
        return page(r, out);
    }

    /** Open shops, the name or a goods' name holding key (null: all), with their distance (km) and coupons. */
    static JsonObject shops(AppServer s, Req r, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (num(shop, "status") != 1) continue;
            boolean match = key == null || str(shop, "name").contains(key);
            for (JsonObject g : onSale(s)) match |= str(g, "shop_id").equals(str(shop, "shop_id")) && str(g, "name").contains(key == null ? "" : key);
            if (!match) continue;
            JsonObject o = pick(shop, "create_time", "logo", "logo_thumb", "name", "sale", "score", "shop_id", "express_fee");
            o.addProperty("ziti", num(shop, "ziti"));
            o.addProperty("distance", String.format(java.util.Locale.ROOT, "%.3f", distance(r, shop)));
            JsonArray coupons = new JsonArray();
            for (JsonObject c : s.where("coupons", "shop_id", str(shop, "shop_id"))) coupons.add(pick(c, "coupon_id", "money", "money_max"));
            o.add("coupon", coupons);
            out.add(o);
        }
        if (r.opt("order", "").equals("sale")) out.sort(Comparator.comparing((JsonObject o) -> num(o, "sale")).reversed());
        else out.sort(Comparator.comparing((JsonObject o) -> Double.parseDouble(str(o, "distance"))));
        return page(r, out);
    }

    /** Great-circle distance in km from the lat/lng params to the shop. */
    static double distance(Req r, JsonObject shop) {
        double lat1 = Math.toRadians(Double.parseDouble(r.opt("lat", "0"))), lng1 = Math.toRadians(Double.parseDouble(r.opt("lng", "0")));
        double lat2 = Math.toRadians(Double.parseDouble(str(shop, "lat"))), lng2 = Math.toRadians(Double.parseDouble(str(shop, "lng")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** 1 good (4-5), 2 middling (3), 3 bad (1-2). */
    static int scoreKind(JsonObject comment) {
        int score = num(comment, "score");
        return score >= 4 ? 1 : score == 3 ? 2 : 3;
    }

    /** Percent of good comments on the goods (100 with none). */
    static String goodRate(AppServer s, String goodsId) {
        List<JsonObject> all = s.where("comments", "goods_id", goodsId);
        int good = 0;
        for (JsonObject c : all) if (scoreKind(c) == 1) good++;
        return String.valueOf(all.isEmpty() ? 100 : good * 100 / all.size());
    }

    static boolean claimed(AppServer s, JsonObject u, String couponId) {
        for (JsonObject uc : s.where("user_coupons", "user_id", str(u, "user_id"))) if (str(uc, "coupon_id").equals(couponId)) return true;
        return false;
    }

    /** Whether the coupon (shop coupon of that shop, or a site-wide one, type 1) has started and takes that total. */
    static boolean fits(JsonObject c, String shopId, BigDecimal total) {
        return (num(c, "type") == 1 || str(c, "shop_id").equals(shopId)) && total.compareTo(decimal(str(c, "money_max"))) >= 0
                && AppServer.millis(str(c, "start_time")) <= System.currentTimeMillis();
    }

    static JsonObject shopCollect(AppServer s, JsonObject u, String shopId) {
        for (JsonObject c : s.where("shop_collects", "user_id", str(u, "user_id"))) if (str(c, "shop_id").equals(shopId)) return c;
        return null;
    }

    static JsonObject goodsCollect(AppServer s, JsonObject u, String goodsId) {
        for (JsonObject c : s.where("goods_collects", "user_id", str(u, "user_id"))) if (str(c, "goods_id").equals(goodsId)) return c;
        return null;
    }

    /** The user's bargain on the goods still going on (status 0, before its end), or null. */
    static JsonObject bargaining(AppServer s, JsonObject u, String goodsId) {
        for (JsonObject k : s.where("kanjias", "user_id", str(u, "user_id"))) {
            if (str(k, "goods_id").equals(goodsId) && AccountPaths.kanjia(s, k).get("status").getAsInt() == 0) return k;
        }
        return null;
    }

    /** A bargain goods as the bargain lists show it: price is the floor, kanjia 1 when the user's bargain on it goes on. */
    static JsonObject kanIndex(AppServer s, JsonObject u, JsonObject g) {
        JsonObject o = pick(g, "goods_id", "image", "image_thumb", "name");
        o.addProperty("del_price", str(g, "price"));
        o.addProperty("price", str(g, "kj_price"));
        o.addProperty("kanjia", u != null && bargaining(s, u, str(g, "goods_id")) != null ? 1 : 0);
        return o;
    }

    /** A first cut of a tenth to a third of the way down to the floor, at least 0.01. */
    static BigDecimal cut(BigDecimal price, BigDecimal floor) {
        BigDecimal room = price.subtract(floor);
        BigDecimal c = room.multiply(BigDecimal.valueOf(0.1 + random.nextDouble() * 0.23)).setScale(2, RoundingMode.DOWN);
        return c.signum() > 0 ? c : room.min(new BigDecimal("0.01"));
    }

    static JsonObject detail(AppServer s, Req r) {
        JsonObject g = goods(s, r.need("goods_id"));
        if (num(g, "on_sale") != 1) throw new Fail("商品已下架");
        JsonObject u = r.userOrNull();
        JsonObject o = pick(g, "shop_id", "content", "del_price", "images", "name", "price", "kucun", "sale");
        o.addProperty("kanjia", num(g, "kanjia"));
        o.addProperty("collect", u != null && goodsCollect(s, u, str(g, "goods_id")) != null ? "1" : "0");
        o.add("goods_specs", obj("specs_type", g.get("specs_type"), "specs_choose", g.get("specs_choose")));
        JsonArray coupons = new JsonArray();
        for (JsonObject c : s.where("coupons", "shop_id", str(g, "shop_id"))) {
            if (AppServer.millis(str(c, "end_time")) + 86400000L < System.currentTimeMillis()) continue;
            JsonObject co = pick(c, "coupon_id", "end_time", "money", "money_max", "start_time");
            co.addProperty("status", u != null && claimed(s, u, str(c, "coupon_id")) ? 1 : 0);
            coupons.add(co);
        }
        o.add("coupon", coupons);
        JsonArray tuijian = new JsonArray(), xihuan = new JsonArray();
        for (JsonObject other : onSale(s)) {
            if (other == g) continue;
            if (str(other, "shop_id").equals(str(g, "shop_id"))) tuijian.add(pick(other, "goods_id", "name", "image", "price", "del_price", "image_thumb"));
            if (str(other, "category_id").equals(str(g, "category_id"))) xihuan.add(pick(other, "goods_id", "name", "image", "price", "del_price", "image_thumb"));
        }
        o.add("tuijian", tuijian);
        o.add("xihuan", xihuan);
        List<JsonObject> comments = s.where("comments", "goods_id", str(g, "goods_id"));
        JsonArray scores = new JsonArray();
        for (int i = comments.size() - 1; i >= 0 && scores.size() < 2; i--) {
            scores.add(pick(AccountPaths.comment(s, comments.get(i)), "create_time", "content", "head", "images", "nick", "score"));
        }
        o.add("score_list", scores);
        o.addProperty("score", goodRate(s, str(g, "goods_id")) + "%");
        o.addProperty("score_num", String.valueOf(comments.size()));
        return o;
    }

    /** The specs_choose entry of the specs id ("" for goods without specs: null); fails when the goods needs another. */
    static JsonObject spec(JsonObject g, String specs) {
        boolean hasSpecs = g.has("specs_type") && g.getAsJsonArray("specs_type").size() > 0;
        if (!hasSpecs && specs.isEmpty()) return null;
        JsonObject choose = g.getAsJsonObject("specs_choose");
        if (!hasSpecs || !choose.has(specs)) throw new Fail("请选择规格");
        return choose.getAsJsonObject(specs);
    }

    static String price(JsonObject g, String specs) {
        JsonObject sp = spec(g, specs);
        return str(sp == null ? g : sp, "price");
    }

    static String image(JsonObject g, String specs, String key) {
        JsonObject sp = spec(g, specs);
        return str(sp == null ? g : sp, key);
    }

    /** The names of the specs ids, joined by spaces. */
    static String specNames(JsonObject g, String specs) {
        if (spec(g, specs) == null) return "";
        List<String> ids = Arrays.asList(specs.split(","));
        List<String> names = new ArrayList<>();
        for (JsonElement t : g.getAsJsonArray("specs_type")) {
            for (JsonElement sp : t.getAsJsonObject().getAsJsonArray("specs")) {
                if (ids.contains(str(sp.getAsJsonObject(), "specs"))) names.add(str(sp.getAsJsonObject(), "name"));
            }
        }
        return String.join(" ", names);
    }

    /** Fails unless the goods is on sale and amount of it in those specs is in stock. */
    static void check(JsonObject g, String specs, int amount) {
        if (num(g, "on_sale") != 1) throw new Fail(str(g, "name") + "已下架");
        if (amount < 1) throw new Fail("数量不能少于1件");
        JsonObject sp = spec(g, specs);
        if (amount > num(sp == null ? g : sp, "kucun")) throw new Fail(str(g, "name") + "库存不足");
    }

    static JsonObject myCart(AppServer s, JsonObject u, String cartId) {
        JsonObject c = s.get("carts", "cart_id", cartId, "购物车商品不存在");
        if (!str(c, "user_id").equals(str(u, "user_id"))) throw new Fail("购物车商品不存在");
        return c;
    }

    /** The user's cart by shop. */
    static JsonObject cart(AppServer s, JsonObject u) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (JsonObject c : s.where("carts", "user_id", str(u, "user_id"))) {
            JsonObject g = goods(s, str(c, "goods_id"));
            JsonObject group = shops.computeIfAbsent(str(g, "shop_id"), id -> {
                JsonObject shop = shop(s, id);
                return obj("goods_list", new JsonArray(), "logo", str(shop, "logo"), "logo_thumb", str(shop, "logo_thumb"),
                        "shop_id", id, "shop_name", str(shop, "name"), "allChoice", false);
            });
            String specs = str(c, "specs_id");
            group.getAsJsonArray("goods_list").add(obj("amount", num(c, "amount"), "cart_id", str(c, "cart_id"), "goods_id", str(g, "goods_id"),
                    "image", image(g, specs, "image"), "image_thumb", image(g, specs, "image_thumb"), "name", str(g, "name"),
                    "on_sale", num(g, "on_sale"), "price", price(g, specs), "specs", specNames(g, specs), "allChoice", false));
        }
        JsonArray list = new JsonArray();
        shops.values().forEach(list::add);
        return obj("list", list);
    }

    static Map<String, List<JsonObject>> byShop(JsonArray lines) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            out.computeIfAbsent(str(line, "shop_id"), k -> new ArrayList<>()).add(line);
        }
        return out;
    }

    static JsonObject defaultAddress(AppServer s, JsonObject u) {
        List<JsonObject> mine = s.where("addresses", "user_id", str(u, "user_id"));
        for (JsonObject a : mine) if (num(a, "is_default") == 1) return a;
        return mine.isEmpty() ? null : mine.get(0);
    }

    static JsonObject myAddress(AppServer s, String userId, String addressId) {
        if (addressId.isEmpty() || addressId.equals("0")) throw new Fail("请选择收货地址");
        JsonObject a = s.get("addresses", "address_id", addressId, "地址不存在");
        if (!str(a, "user_id").equals(userId)) throw new Fail("地址不存在");
        return a;
    }

    /** Keeps the settlement for confirm_order and answers it by shop with the address to send to. */
    static JsonObject settle(AppServer s, JsonObject u, JsonArray lines, String kanjiaId, JsonObject address) {
        for (JsonElement e : lines) e.getAsJsonObject().addProperty("shop_id", str(goods(s, str(e.getAsJsonObject(), "goods_id")), "shop_id"));
        JsonObject old = s.find("settles", "user_id", str(u, "user_id"));
        if (old != null) s.remove("settles", old);
        s.list("settles").add(obj("user_id", str(u, "user_id"), "lines", lines, "kanjia_id", kanjiaId));
        JsonArray list = new JsonArray();
        BigDecimal all = BigDecimal.ZERO, fees = BigDecimal.ZERO;
        for (Map.Entry<String, List<JsonObject>> group : byShop(lines).entrySet()) {
            JsonObject shop = shop(s, group.getKey());
            BigDecimal total = BigDecimal.ZERO;
            int amount = 0;
            JsonArray goods = new JsonArray();
            for (JsonObject line : group.getValue()) {
                JsonObject g = goods(s, str(line, "goods_id"));
                String specs = str(line, "specs_id");
                total = total.add(decimal(str(line, "price")).multiply(BigDecimal.valueOf(num(line, "amount"))));
                amount += num(line, "amount");
                goods.add(obj("amount", num(line, "amount"), "cart_id", str(line, "cart_id"), "express_fee", str(shop, "express_fee"),
                        "goods_id", str(g, "goods_id"), "image", image(g, specs, "image"), "image_thumb", image(g, specs, "image_thumb"),
                        "name", str(g, "name"), "price", str(line, "price"), "specs", specNames(g, specs)));
            }
            BigDecimal fee = decimal(str(shop, "express_fee"));
            all = all.add(total);
            fees = fees.add(fee);
            list.add(obj("amount", String.valueOf(amount), "total", money(total), "pay_total", money(total.add(fee)), "express_fee", money(fee),
                    "address", str(shop, "address"), "lng", str(shop, "lng"), "lat", str(shop, "lat"), "goods_list", goods,
                    "logo", str(shop, "logo"), "logo_thumb", str(shop, "logo_thumb"), "shop_id", group.getKey(), "shop_name", str(shop, "name"),
                    "fuwu", num(shop, "fuwu"), "ziti", num(shop, "ziti"), "tempExpressType", 0, "user_coupon_id", "", "coupon_money", "0.00",
                    "couponList", new JsonArray()));
        }
        JsonObject a = pick(address == null ? obj("address_id", "0") : address, "addr", "address_id", "city", "district", "person", "phone", "province");
        return obj("address", a, "express_fee", money(fees), "list", list, "pay_true", money(all.add(fees)), "pay_type", 1, "total", money(all));
    }

    static int payType(Req r) {
        int t = r.num("pay_type", 0);
        if (t != 1 && t != 2) throw new Fail("请选择支付方式");
        return t;
    }

    /** What the payment SDKs are started with for the orders: an Alipay order string (1) or WeChat's PayReq fields (2). */
    static JsonObject pay(AppServer s, List<JsonObject> orders, int payType) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        List<String> nos = new ArrayList<>();
        for (JsonObject o : orders) {
            sum = sum.add(decimal(str(o, "pay_true")));
            nos.add(str(o, "orderno"));
        }
        if (payType == 1) {
            JsonObject biz = obj("out_trade_no", String.join("_", nos), "total_amount", money(sum), "subject", "订单" + String.join(",", nos),
                    "product_code", "QUICK_MSECURITY_PAY");
            // The order string has no sign parameter, unlike one built for the Alipay app SDK,
            // where the server signs the sorted parameters with its RSA2 private key and appends
            // sign; here sign_type=RSA2 is named but nothing is signed.
            return obj("pay_str", "app_id=" + s.setting("alipay_app_id") + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(AppServer.now(), "UTF-8") + "&version=1.0");
        }
        // The prepayid here is made locally as "wx" plus the order numbers, whereas with WeChat
        // Pay the prepay id comes back from the unified order request the merchant server sends to
        // WeChat.
        JsonObject o = obj("appid", s.setting("wx_appid"), "noncestr", UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay",
                "partnerid", s.setting("wx_mch_id"), "prepayid", "wx" + String.join("", nos), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) text.append(k).append('=').append(str(o, k)).append('&');
        StringBuilder sign = new StringBuilder();
        // The MD5 covers only the six fields, in key order, joined by "&"; WeChat Pay's MD5
        // signing appends "&key=" and the merchant's API key to that string before hashing.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.substring(0, text.length() - 1).getBytes("UTF-8"))) sign.append(String.format("%02X", b));
        o.addProperty("sign", sign.toString());
        o.addProperty("pay_str", "");
        return o;
    }

    static JsonObject myOrder(AppServer s, Req r) {
        JsonObject o = s.get("orders", "order_id", r.need("order_id"), "订单不存在");
        if (!str(o, "user_id").equals(str(r.user(), "user_id"))) throw new Fail("订单不存在");
        return o;
    }

    static JsonObject myRefund(AppServer s, Req r) {
        JsonObject f = s.get("refunds", "refund_id", r.need("refund_id"), "退款不存在");
        if (!str(f, "user_id").equals(str(r.user(), "user_id"))) throw new Fail("退款不存在");
        return f;
    }

    static int amount(JsonObject order) {
        int n = 0;
        for (JsonElement e : order.getAsJsonArray("goods")) n += num(e.getAsJsonObject(), "amount");
        return n;
    }

    /** The order's line of that goods and specs. */
    static JsonObject line(JsonObject order, String goodsId, String specs) {
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            if (str(line, "goods_id").equals(goodsId) && str(line, "specs_id").equals(specs)) return line;
        }
        throw new Fail("订单中没有该商品");
    }

    static int refundNum(JsonObject refund, JsonObject line) {
        int n = 0;
        for (JsonElement e : refund.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "goods_id").equals(str(line, "goods_id")) && str(g, "specs_id").equals(str(line, "specs_id"))) n += num(g, "refund_num");
        }
        return n;
    }

    /** Units of the line in refunds neither refused (2) nor cancelled (9). */
    static int refunded(AppServer s, JsonObject order, JsonObject line) {
        int n = 0;
        for (JsonObject f : s.where("refunds", "order_id", str(order, "order_id"))) {
            if (num(f, "status") != 2 && num(f, "status") != 9) n += refundNum(f, line);
        }
        return n;
    }
}
