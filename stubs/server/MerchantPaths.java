// Stand-in backend (see AppServer): the merchant's paths, /shop/* (application, profile, goods,
// comment replies), /shoporder/* (the shop's orders and refunds) and /shop_wallet/*, on the same
// records the buyer's paths read and change (shops, goods, comments, orders, refunds).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.page;
import static server.AppServer.pick;
import static server.AppServer.str;

public class MerchantPaths {
    static final String[] WITHDRAW_STATUS = {"审核中", "已到账", "已驳回"};

    public static void register(AppServer s) {
        // A new application, or a refused one sent again (pictures not sent again are kept); it then waits for review (status 0).
        s.route("/shop/add_shop", r -> {
            String user = str(r.user(), "user_id");
            JsonObject shop = s.find("shops", "user_id", user);
            if (shop != null && shop.get("status").getAsInt() != 2) throw new Fail(shop.get("status").getAsInt() == 1 ? "您已开通店铺" : "申请审核中，请耐心等待");
            for (String k : new String[]{"name", "tel", "address", "desc"}) r.need(k);
            String[][] pictures = {{"logo", "请选择店铺头像照片"}, {"yyzz", "请上传营业执照片"}, {"jyxkz", "请上传经营许可照片"}};
            for (String[] p : pictures) {
                if (r.file(p[0]) == null && (shop == null || str(shop, p[0]).isEmpty())) throw new Fail(p[1]);
            }
            if (shop == null) {
                shop = s.add("shops", "shop_id", obj("user_id", user, "notice", "", "score", "5.0", "sale", 0, "ziti", 0, "express_fee", "0.00",
                        "withdraw_money", "0.00", "freeze_money", "0.00", "alipay_acc", "", "alipay_name", ""));
            }
            for (String k : new String[]{"name", "tel", "address", "desc"}) shop.addProperty(k, r.need(k));
            shop.addProperty("lat", r.opt("lat", "0"));
            shop.addProperty("lng", r.opt("lng", "0"));
            for (String[] p : pictures) {
                if (r.file(p[0]) != null) shop.addProperty(p[0], r.file(p[0]));
            }
            shop.addProperty("logo_thumb", str(shop, "logo"));
            shop.addProperty("status", 0);
            shop.addProperty("reason", "");
            shop.addProperty("create_time", AppServer.now());
            r.msg("申请已提交，请等待审核");
            return null;
        });
        s.route("/shop/agreement", r -> obj("agreement", s.setting("shop_agreement")));
        s.route("/shop/shop_profile", r -> pick(myShop(s, r), "address", "create_time", "desc", "jyxkz", "logo", "logo_thumb", "name", "notice", "score", "shop_id", "tel", "yyzz"));
        s.route("/shop/shop_edit", r -> {
            JsonObject shop = myShop(s, r);
            for (String k : new String[]{"tel", "address", "desc", "notice"}) shop.addProperty(k, r.need(k));
            shop.addProperty("lat", r.opt("lat", str(shop, "lat")));
            shop.addProperty("lng", r.opt("lng", str(shop, "lng")));
            if (r.file("logo") != null) {
                shop.addProperty("logo", r.file("logo"));
                shop.addProperty("logo_thumb", r.file("logo"));
            }
            r.msg("店铺资料已修改");
            return null;
        });

        s.route("/shop/goods", r -> {
            String key = r.opt("search_key", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : s.where("goods", "shop_id", str(myShop(s, r), "shop_id"))) {
                if (str(g, "name").contains(key)) out.add(pick(g, "goods_id", "image", "image_thumb", "kucun", "name", "on_sale", "price"));
            }
            return page(r, out);
        });
        s.route("/shop/goods_info", r -> goodsInfo(mine(s, r, "goods", "goods_id", "商品不存在")));
        // goods_specs: JSON [{specs (the specs_choose key), kucun, on_sale}]; with specs the goods' stock is their sum.
        s.route("/shop/goods_edit", r -> {
            JsonObject g = mine(s, r, "goods", "goods_id", "商品不存在");
            String name = r.need("name");
            BigDecimal price = money(r, "price");
            int onSale = r.num("on_sale", g.get("on_sale").getAsInt());
            int kucun = r.num("kucun", g.get("kucun").getAsInt());
            JsonObject choose = g.getAsJsonObject("specs_choose");
            if (r.param("goods_specs") != null) {
                kucun = 0;
                for (JsonElement e : JsonParser.parseString(r.need("goods_specs")).getAsJsonArray()) {
                    JsonObject sp = e.getAsJsonObject();
                    JsonObject c = choose.getAsJsonObject(str(sp, "specs"));
                    if (c == null) throw new Fail("规格不存在");
                    c.addProperty("kucun", Integer.parseInt(str(sp, "kucun")));
                    c.addProperty("on_sale", Integer.parseInt(str(sp, "on_sale")));
                    kucun += c.get("kucun").getAsInt();
                }
            }
            g.addProperty("name", name);
            g.addProperty("price", price.toPlainString());
            g.addProperty("on_sale", onSale);
            g.addProperty("kucun", kucun);
            String image = r.file("image");
            if (image != null) {
                g.addProperty("image", image);
                g.addProperty("image_thumb", image);
                if (g.getAsJsonArray("images").size() > 0) g.getAsJsonArray("images").set(0, new JsonPrimitive(image));
            }
            r.msg("商品已修改");
            return goodsInfo(g);
        });
        s.route("/shop/comment_reply", r -> {
            JsonObject c = mine(s, r, "comments", "comment_id", "评价不存在");
            c.addProperty("comment_reply", r.need("comment_reply"));
            r.msg("回复成功");
            return null;
        });

        // status: one order status; none: all the shop's orders.
        s.route("/shoporder/order_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.where("orders", "shop_id", str(myShop(s, r), "shop_id"))) {
                if (r.param("status") != null && r.num("status", -1) != o.get("status").getAsInt()) continue;
                JsonObject item = pick(o, "express_type", "order_id", "orderno", "pay_true", "status");
                item.addProperty("status_desc", ShopPaths.ORDER_DESC.get(o.get("status").getAsInt()));
                int amount = 0;
                for (JsonElement l : o.getAsJsonArray("goods")) amount += l.getAsJsonObject().get("amount").getAsInt();
                item.addProperty("amount", amount);
                item.add("goods_list", ShopPaths.orderGoods(s, o));
                item.addProperty("create_time", str(o, "create_time"));
                out.add(item);
            }
            return page(r, newest(out));
        });
        s.route("/shoporder/detail", r -> ShopPaths.orderDetail(s, mine(s, r, "orders", "order_id", "订单不存在")));
        s.route("/shoporder/send", r -> {
            JsonObject o = mine(s, r, "orders", "order_id", "订单不存在");
            if (o.get("status").getAsInt() != 1) throw new Fail("该订单不是待发货状态");
            o.addProperty("express_company", r.need("express_company"));
            o.addProperty("expressno", r.need("expressno"));
            o.addProperty("send_time", AppServer.now());
            o.addProperty("status", 2);
            r.msg("发货成功");
            return null;
        });

        s.route("/shoporder/order_refund", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : s.where("refunds", "shop_id", str(myShop(s, r), "shop_id"))) {
                JsonObject item = pick(f, "goods_state", "order_id", "refund_id", "refund_type", "status");
                item.addProperty("orderno", str(s.get("orders", "order_id", str(f, "order_id"), "订单不存在"), "orderno"));
                item.addProperty("goods_state_desc", f.get("goods_state").getAsInt() == 1 ? "已收到货" : "未收到货");
                item.addProperty("refund_cont", str(f, "reason"));
                item.addProperty("refund_type_desc", f.get("refund_type").getAsInt() == 1 ? "退货退款" : "仅退款");
                item.addProperty("status_desc", ShopPaths.REFUND_DESC.get(f.get("status").getAsInt()));
                item.add("goods", ShopPaths.refundGoods(s, f));
                item.addProperty("create_time", str(f, "create_time"));
                out.add(item);
            }
            return page(r, newest(out));
        });
        s.route("/shoporder/refund_detail", r -> ShopPaths.refundDetail(s, mine(s, r, "refunds", "refund_id", "售后单不存在")));
        // Refund only (0) is refunded at once (6); refund and return (1) waits for the return address (1).
        s.route("/shoporder/agree_refund", r -> {
            JsonObject f = refund(s, r, 0);
            boolean back = f.get("refund_type").getAsInt() == 1;
            f.addProperty("status", back ? 1 : 6);
            ShopPaths.history(f, "shop", back ? "商家同意退货退款申请，请等待商家提供退货地址" : "商家同意退款，退款金额￥" + str(f, "refund_money"), new JsonArray());
            r.msg(back ? "已同意申请" : "已同意退款");
            return null;
        });
        s.route("/shoporder/refuse_refund", r -> {
            JsonObject f = refund(s, r, 0);
            String reason = r.need("reason");
            JsonArray images = new JsonArray();
            for (String url : r.files("images")) images.add(obj("image", url, "images_thumb", url));
            f.addProperty("status", 2);
            ShopPaths.history(f, "shop", "商家拒绝退款申请，理由：" + reason, images);
            r.msg("已拒绝退款申请");
            return null;
        });
        // address_id: one of the merchant's own addresses, sent to the buyer as the return address.
        s.route("/shoporder/refund_address", r -> {
            JsonObject f = refund(s, r, 1, 3);
            JsonObject a = s.get("addresses", "address_id", r.need("address_id"), "地址不存在");
            if (!str(a, "user_id").equals(str(r.user(), "user_id"))) throw new Fail("地址不存在");
            f.add("address", pick(a, "person", "phone", "province", "city", "district", "addr"));
            f.addProperty("status", 3);
            ShopPaths.history(f, "shop", "商家已提供退货地址：" + str(a, "person") + " " + str(a, "phone") + " " + str(a, "province") + str(a, "city") + str(a, "district") + str(a, "addr"), new JsonArray());
            r.msg("退货地址已提交");
            return null;
        });
        s.route("/shoporder/returnd_over", r -> {
            JsonObject f = refund(s, r, 4);
            f.addProperty("status", 6);
            ShopPaths.history(f, "shop", "商家已收到退货，退款金额￥" + str(f, "refund_money"), new JsonArray());
            r.msg("已确认收货，退款成功");
            return null;
        });
        s.route("/shoporder/refund_history", r -> ShopPaths.refundHistory(s, mine(s, r, "refunds", "refund_id", "售后单不存在")));

        s.route("/shop_wallet", r -> {
            JsonObject shop = myShop(s, r);
            String id = str(shop, "shop_id");
            BigDecimal freeze = new BigDecimal(str(shop, "freeze_money"));
            BigDecimal withdrawn = BigDecimal.ZERO;
            BigDecimal todayMoney = BigDecimal.ZERO;
            BigDecimal yesterdayMoney = BigDecimal.ZERO;
            int todayOrders = 0;
            int[] count = new int[10];
            String today = AppServer.now().substring(0, 10);
            String yesterday = AppServer.time(System.currentTimeMillis() - 86400000L).substring(0, 10);
            for (JsonObject o : s.where("orders", "shop_id", id)) {
                int status = o.get("status").getAsInt();
                count[status]++;
                if (status == 1 || status == 2) freeze = freeze.add(earned(s, o));
                if (str(o, "pay_time").startsWith(today)) {
                    todayOrders++;
                    todayMoney = todayMoney.add(new BigDecimal(str(o, "pay_true")));
                }
                if (str(o, "pay_time").startsWith(yesterday)) yesterdayMoney = yesterdayMoney.add(new BigDecimal(str(o, "pay_true")));
            }
            for (JsonObject w : s.where("withdrawals", "shop_id", id)) {
                if (w.get("status").getAsInt() != 2) withdrawn = withdrawn.add(new BigDecimal(str(w, "money")));
            }
            int open = 0;
            for (JsonObject f : s.where("refunds", "shop_id", id)) {
                if (!Arrays.asList(2, 6, 9).contains(f.get("status").getAsInt())) open++;
            }
            BigDecimal balance = balance(s, shop);
            return obj("alipay_acc", str(shop, "alipay_acc"), "alipay_name", str(shop, "alipay_name"), "withdraw_money", text(balance),
                    "freeze_money", text(freeze), "history_money", text(balance.add(freeze).add(withdrawn)),
                    "order_status_0", String.valueOf(count[1]), "order_status_1", String.valueOf(count[2]), "order_refund", String.valueOf(open),
                    "today_order", String.valueOf(todayOrders), "today_money", text(todayMoney), "yesterday_money", text(yesterdayMoney));
        });
        s.route("/shop_wallet/wallet_list", r -> page(r, newest(entries(s, str(myShop(s, r), "shop_id")))));
        s.route("/shop_wallet/withdraw_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : s.where("withdrawals", "shop_id", str(myShop(s, r), "shop_id"))) {
                JsonObject o = pick(w, "create_time", "money", "status");
                o.addProperty("status_desc", WITHDRAW_STATUS[w.get("status").getAsInt()]);
                o.addProperty("title", "提现到支付宝（" + str(w, "alipay_acc") + "）");
                out.add(0, o);
            }
            return page(r, out);
        });
        // Takes the money off the shop's balance at once; the record stays under review (0).
        s.route("/shop_wallet/withdraw_apply", r -> {
            JsonObject shop = myShop(s, r);
            BigDecimal money = money(r, "money");
            if (money.signum() <= 0) throw new Fail("请输入提款金额");
            BigDecimal balance = balance(s, shop);
            if (money.compareTo(balance) > 0) throw new Fail("可提现金额不足，当前可提现￥" + text(balance));
            String acc = r.need("alipay_acc");
            String name = r.need("alipay_name");
            shop.addProperty("withdraw_money", text(new BigDecimal(str(shop, "withdraw_money")).subtract(money)));
            shop.addProperty("alipay_acc", acc);
            shop.addProperty("alipay_name", name);
            s.add("withdrawals", "withdraw_id", obj("shop_id", str(shop, "shop_id"), "money", text(money), "alipay_acc", acc, "alipay_name", name,
                    "status", 0, "create_time", AppServer.now()));
            r.msg("提现申请已提交");
            return null;
        });
    }

    /** The open shop of the user the token names. */
    static JsonObject myShop(AppServer s, Req r) {
        JsonObject shop = s.find("shops", "user_id", str(r.user(), "user_id"));
        if (shop == null || shop.get("status").getAsInt() != 1) throw new Fail("店铺未开通");
        return shop;
    }

    /** The record of the list whose key is the param of that name, when it belongs to the user's shop. */
    private static JsonObject mine(AppServer s, Req r, String list, String key, String msg) {
        JsonObject o = s.get(list, key, r.need(key), msg);
        if (!str(o, "shop_id").equals(str(myShop(s, r), "shop_id"))) throw new Fail(msg);
        return o;
    }

    /** The shop's refund named by refund_id, failing unless its status is one of those given. */
    private static JsonObject refund(AppServer s, Req r, Integer... status) {
        JsonObject f = mine(s, r, "refunds", "refund_id", "售后单不存在");
        if (!Arrays.asList(status).contains(f.get("status").getAsInt())) throw new Fail("售后单当前状态为" + ShopPaths.REFUND_DESC.get(f.get("status").getAsInt()) + "，不能进行此操作");
        return f;
    }

    private static BigDecimal money(Req r, String k) {
        try {
            BigDecimal m = new BigDecimal(r.need(k).trim()).setScale(2, RoundingMode.HALF_UP);
            if (m.signum() < 0) throw new Fail("金额格式错误");
            return m;
        } catch (NumberFormatException e) {
            throw new Fail("金额格式错误");
        }
    }

    /** The items sorted by create_time, newest first. */
    private static List<JsonObject> newest(List<JsonObject> items) {
        items.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        return items;
    }

    private static String text(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The goods as the merchant edits it: its fields and one row per specs_choose entry (specs_name: the spec names). */
    private static JsonObject goodsInfo(JsonObject g) {
        JsonObject o = pick(g, "image", "image_thumb", "name", "on_sale", "price", "kucun");
        Map<String, String> names = new HashMap<>();
        for (JsonElement t : g.getAsJsonArray("specs_type")) {
            for (JsonElement sp : t.getAsJsonObject().getAsJsonArray("specs")) names.put(str(sp.getAsJsonObject(), "specs"), str(sp.getAsJsonObject(), "name"));
        }
        JsonArray specs = new JsonArray();
        for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("specs_choose").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            List<String> n = new ArrayList<>();
            for (String id : e.getKey().split(",")) n.add(names.get(id));
            JsonObject sp = pick(c, "image", "image_thumb", "kucun", "price");
            sp.addProperty("on_sale", c.has("on_sale") ? c.get("on_sale").getAsInt() : 1);
            sp.addProperty("specs", e.getKey());
            sp.addProperty("specs_name", String.join(" ", n));
            specs.add(sp);
        }
        o.add("goods_specs", specs);
        return o;
    }

    /** What a paid order brings the shop: its pay_true less its refunds done. */
    private static BigDecimal earned(AppServer s, JsonObject order) {
        BigDecimal m = new BigDecimal(str(order, "pay_true"));
        for (JsonObject f : s.where("refunds", "order_id", str(order, "order_id"))) {
            if (f.get("status").getAsInt() == 6) m = m.subtract(new BigDecimal(str(f, "refund_money")));
        }
        return m;
    }

    /** The money the shop may withdraw: its withdraw_money (lowered by each withdrawal) and what its received orders (3, 4) brought. */
    private static BigDecimal balance(AppServer s, JsonObject shop) {
        BigDecimal m = new BigDecimal(str(shop, "withdraw_money"));
        for (JsonObject o : s.where("orders", "shop_id", str(shop, "shop_id"))) {
            int status = o.get("status").getAsInt();
            if (status == 3 || status == 4) m = m.add(earned(s, o));
        }
        return m;
    }

    /** The shop's money movements: one per paid order (type 1, at its pay_time) and one per refund done (type 2). */
    private static List<JsonObject> entries(AppServer s, String shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.where("orders", "shop_id", shopId)) {
            if (str(o, "pay_time").isEmpty()) continue;
            JsonArray goods = new JsonArray();
            for (JsonElement l : o.getAsJsonArray("goods")) goods.add(pick(l.getAsJsonObject(), "amount", "image", "image_thumb", "name", "price", "specs"));
            out.add(obj("type", 1, "create_time", str(o, "pay_time"), "money", str(o, "pay_true"), "order_id", str(o, "order_id"), "refund_id", "", "goods_list", goods));
        }
        for (JsonObject f : s.where("refunds", "shop_id", shopId)) {
            if (f.get("status").getAsInt() != 6) continue;
            JsonArray goods = new JsonArray();
            for (JsonElement e : ShopPaths.refundGoods(s, f)) {
                JsonObject g = e.getAsJsonObject();
                goods.add(obj("amount", g.get("refund_num").getAsInt(), "image", str(g, "image"), "image_thumb", str(g, "image_thumb"), "name", str(g, "name"),
                        "price", str(g, "pay_price"), "specs", str(g, "specs")));
            }
            JsonArray history = f.getAsJsonArray("history");
            String time = history.size() > 0 ? str(history.get(history.size() - 1).getAsJsonObject(), "create_time") : str(f, "create_time");
            out.add(obj("type", 2, "create_time", time, "money", str(f, "refund_money"), "order_id", str(f, "order_id"), "refund_id", str(f, "refund_id"), "goods_list", goods));
        }
        return out;
    }
}
