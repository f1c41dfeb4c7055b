/*
 * Drives the cart, order-creation, payment, order-list and comment screens under Robolectric
 * against the in-process AppServer, which holds the seeded data (user 1, orders 1..3). Each test
 * opens a screen with an intent, taps its views and calls settle() so posted work and server
 * answers run, then follows started screens with next(). Tests set up cases by writing straight
 * into the server's JSON records and check both the texts on screen and those records afterwards.
 * The helpers find views by their exact text, rows of the screen's R.id.recyclerView, dialogs by
 * their tips text, and hand a finished child's result back to its parent.
 */
package com.bradaria.yishengjun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradaria.yishengjun.activity.CommentActivity;
import com.bradaria.yishengjun.activity.GoodsDetailActivity;
import com.bradaria.yishengjun.activity.MyCommentListActivity;
import com.bradaria.yishengjun.activity.OrderDetailActivity;
import com.bradaria.yishengjun.activity.OrderListActivity;
import com.bradaria.yishengjun.activity.ShopCarActivity;
import com.bradaria.yishengjun.activity.ShopCarCreateOrderActivity;
import com.bradaria.yishengjun.adapter.CommentAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.ralrarel.UserUtils;
import com.ralrarel.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import server.AppServer;

import static com.bradaria.yishengjun.AppStart.loadMore;
import static com.bradaria.yishengjun.AppStart.next;
import static com.bradaria.yishengjun.AppStart.open;
import static com.bradaria.yishengjun.AppStart.settle;
import static com.bradaria.yishengjun.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AppServer.obj;
import static server.AppServer.str;

/** The cart and orders jobs, through their screens as a user goes through them (user 1, seeded orders 1..3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrdersTest {
    /**
     * The server AppStart started for this test; the tests treat the objects it returns as its
     * live records, reading them after app requests and changing them to set up a case.
     */
    private AppServer s;

    /**
     * The server is started before the login, and SpUtils is cleared so nothing stored by an
     * earlier test carries over; the token-user-1 login is what makes every request act as user 1.
     */
    @Before
    public void loggedIn() throws Exception {
        AppStart.startServer();
        s = AppStart.server;
        SpUtils.getInstance().clear();
        UserUtils.login("token-user-1", "", "小明", "王小明", "13800000001");
    }

    @After
    public void stop() {
        AppStart.closeAll();
        AppStart.stopServer();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The null check makes a missing view fail as an assertion instead of a NullPointerException;
     * settle() afterwards lets the click's posted work and any request it sends finish before the
     * test reads the screen.
     */
    private static void tap(View view) throws Exception {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** The visible view showing exactly text inside root. */
    private static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches the whole window from the decor view, so views outside the content area are found
     * too.
     */
    private static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The row of the screen's list that shows text. */
    private static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(a));
    }

    /**
     * Joined with "|" so tests can check several texts with contains() and print the whole screen
     * when an assertion fails.
     */
    private static String shown(Activity a) { return String.join("|", texts(a)); }

    /** The open dialog of the app saying tips (waits a while for answers from other threads). */
    private static Dialog dialog(String tips) throws Exception {
        for (int n = 0; n < 100; n++) {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0; i--) {
                TextView text = all.get(i).findViewById(R.id.tv_tips_dialog_tips);
                if (all.get(i).isShowing() && text != null && tips.equals(text.getText().toString())) return all.get(i);
            }
            Thread.sleep(20);
            settle();
        }
        throw new AssertionError("no dialog saying " + tips);
    }

    private static void confirm(String tips) throws Exception {
        tap(dialog(tips).findViewById(R.id.tv_tips_dialog_confirm));
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    private static void result(Activity from, Activity child) throws Exception {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /**
     * Adds a cart line for user 1, taking the shop_id from the goods record; specs is a
     * comma-separated list of spec ids or empty for goods without specs.
     */
    private JsonObject cart(String goods, String specs, int amount) {
        return s.add("carts", "cart_id", obj("user_id", "1", "shop_id", str(s.find("goods", "goods_id", goods), "shop_id"), "goods_id", goods, "specs_id", specs, "amount", amount,
                "create_time", AppServer.now()));
    }

    /** An unpaid order of user 1: seeded order 1 as it was before paying. */
    private JsonObject unpaidOrder() {
        JsonObject o = s.find("orders", "order_id", "1").deepCopy();
        o.addProperty("status", 0);
        o.addProperty("pay_time", "");
        return s.add("orders", "order_id", o);
    }

    private JsonObject order(String id) { return s.find("orders", "order_id", id); }

    @Test
    public void goodsDetailPutsTheChosenSpecsInTheCart() throws Exception {
        // The spec chooser is opened as a child screen: picking 5kg and one tap on plus (1 to 2)
        // must reach the server as goods 1, specs 2, amount 2 once its result is handed back.
        Activity detail = open(intent(GoodsDetailActivity.class).putExtra("goods_id", "1"));
        tap(detail.findViewById(R.id.toadd_shopcar));
        Activity specs = next(detail);
        tap(find(specs, "5kg"));
        tap(specs.findViewById(R.id.goods_count_add));
        tap(specs.findViewById(R.id.spec_confirm));
        result(detail, specs);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        JsonObject line = s.list("carts").get(0).getAsJsonObject();
        assertEquals("1|2|2", str(line, "goods_id") + "|" + str(line, "specs_id") + "|" + str(line, "amount"));

        // The same choice must then show on the cart screen's row for those goods.
        tap(detail.findViewById(R.id.to_shopcar));
        Activity cart = next(detail);
        assertEquals(ShopCarActivity.class, cart.getClass());
        View goods = row(cart, "新疆阿克苏苹果");
        assertNotNull(find(goods, "5kg"));
        assertEquals("2", ((TextView) goods.findViewById(R.id.goods_amount)).getText().toString());
    }

    @Test
    public void cartChangesAmountsAndRemovesGoods() throws Exception {
        // One banana line of amount 1: ticking all shows 12.8, one plus makes the server amount 2,
        // and ticking again shows 2 × 12.8 = 25.6.
        JsonObject line = cart("2", "", 1);
        Activity cart = open(intent(ShopCarActivity.class));
        TextView total = cart.findViewById(R.id.count_money);
        tap(cart.findViewById(R.id.choose_all_checkbox));
        assertEquals("12.8", total.getText().toString());
        tap(row(cart, "海南香蕉").findViewById(R.id.goods_count_plus));
        assertEquals(2, line.get("amount").getAsInt());
        assertEquals("2", ((TextView) row(cart, "海南香蕉").findViewById(R.id.goods_amount)).getText().toString());
        assertEquals("0.0", total.getText().toString()); // the reloaded rows are unticked
        assertFalse(((CheckBox) cart.findViewById(R.id.choose_all_checkbox)).isChecked());
        tap(cart.findViewById(R.id.choose_all_checkbox));
        assertEquals("25.6", total.getText().toString());

        // right_bar switches the cart into its delete mode, where tv_delete asks before emptying
        // every line on the server and the screen.
        tap(cart.findViewById(R.id.right_bar));
        tap(cart.findViewById(R.id.tv_delete));
        confirm("确定要清空购物车？");
        assertEquals(0, s.list("carts").size());
        assertFalse(shown(cart).contains("海南香蕉"));
    }

    @Test
    public void createdOrderOfTwoShopsTotalsTheirLinesWithTheChosenCouponAndDeliveryAndStaysUnpaid() throws Exception {
        // A second 8 coupon for shop 1 next to the seeded one, so the order screen offers two
        // coupons and picks the 8 by itself.
        JsonObject coupon = s.add("coupons", "coupon_id", obj("shop_id", "1", "type", 0, "money", "8", "money_max", "60",
                "start_time", "2024-01-01", "end_time", "2035-12-31"));
        s.add("user_coupons", "user_coupon_id", obj("user_id", "1", "coupon_id", str(coupon, "coupon_id"), "status", 0,
                "create_time", "2024-03-12 10:00:00"));
        // Three lines over two shops, 1 + 2 + 1 = 4 items, which is the count the order screen
        // shows.
        cart("3", "3,5", 1);
        cart("1", "1", 2);
        cart("2", "", 1);
        Activity cart = open(intent(ShopCarActivity.class));
        tap(cart.findViewById(R.id.choose_all_checkbox));
        tap(cart.findViewById(R.id.count_submit));
        Activity create = next(cart);
        assertEquals(ShopCarCreateOrderActivity.class, create.getClass());
        TextView total = create.findViewById(R.id.order_total_money);
        assertTrue(shown(create), shown(create).contains("王小明") && shown(create).contains("共4件商品"));
        // The 97.5 sums 27.90 for the one shop and 59.80 + 12.80 + 5.00 - 8 = 69.60 for the other.
        assertEquals("97.5", total.getText().toString()); // 19.90 + 8.00 fee; 2 x 29.90 + 12.80 + 5.00 fee - the best coupon, 8

        // Choosing the 5 coupon instead leaves that shop at 77.60 - 5 = 72.60, so the total
        // becomes 27.90 + 72.60 = 100.5.
        tap(find(create, "共2张优惠券"));
        Activity coupons = next(create);
        tap(row(coupons, "5").findViewById(R.id.lingqu));
        result(create, coupons);
        assertEquals("100.5", total.getText().toString());
        assertNotNull(find(row(create, "鲜果超市"), "省5元"));
        ((EditText) row(create, "鲜果超市").findViewById(R.id.remark)).setText("下午来取"); // kept while the row is redrawn below
        // Switching that shop to self pickup drops its 5.00 fee, 100.5 - 5 = 95.5, and shows the
        // pickup address instead of the delivery one.
        tap(find(row(create, "鲜果超市"), "到店自提"));
        assertEquals("95.5", total.getText().toString());
        View shop = row(create, "鲜果超市");
        assertTrue(shown(create), find(shop, "北京市东城区东华门大街8号") != null && find(shop, "北京市西城区西单北大街120号") == null);
        assertEquals("自提地址:北京市东城区东华门大街8号", ((TextView) shop.findViewById(R.id.text_address)).getText().toString());
        assertEquals(create.getColor(R.color.white), find(shop.findViewById(R.id.gridview_type), "到店自提").getCurrentTextColor()); // the highlighted cell
        // The delivery chooser dialog must open with pickup already ticked, and submitting it
        // keeps the choice.
        tap(shop.findViewById(R.id.express_choose_tv));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) chooser.findViewById(R.id.ziti_ck)).isChecked());
        tap(chooser.findViewById(R.id.express_choose_submit));

        // Submitting creates one order per shop and clears the cart; the failed payment still
        // leads on to the order list.
        tap(create.findViewById(R.id.ll_submit));
        confirm("确定提交订单？");
        confirm("支付失败"); // the Alipay stand-in answers unpaid
        Activity orders = next(create);
        assertEquals(OrderListActivity.class, orders.getClass());
        // The shop-1 order is the last one added and the other shop's the one before: total 72.60,
        // no fee, coupon 5, paid amount 67.60, express type 1 and the remark typed earlier.
        JsonObject o = s.list("orders").get(s.list("orders").size() - 1).getAsJsonObject();
        assertEquals(2, o.getAsJsonArray("goods").size());
        assertEquals("72.60|0.00|5.00|67.60|1|0|1|下午来取", str(o, "total") + "|" + str(o, "express_fee") + "|" + str(o, "coupon") + "|"
                + str(o, "pay_true") + "|" + str(o, "express_type") + "|" + str(o, "status") + "|" + str(o, "user_coupon_id") + "|" + str(o, "remark"));
        JsonObject other = s.list("orders").get(s.list("orders").size() - 2).getAsJsonObject();
        assertEquals("27.90|0|阳光花园3号楼2单元501", str(other, "pay_true") + "|" + str(other, "express_type") + "|" + str(other, "addr"));
        assertEquals(0, s.list("carts").size());
        assertTrue(shown(orders), shown(orders).contains("67.60") && shown(orders).contains("待付款"));
    }

    @Test
    public void payingWithWeChatOrAlipayFailsAndTheOrderStaysUnpaid() throws Exception {
        // With no WeChat installed the pay dialog only toasts, and the order status stays 0 on the
        // server.
        JsonObject o = unpaidOrder();
        Activity orders = open(intent(OrderListActivity.class).putExtra("selectOrderType", 0));
        tap(row(orders, "待付款").findViewById(R.id.btn_order_pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) pay.findViewById(R.id.pay_money)).getText().toString().endsWith("64.80"));
        tap(pay.findViewById(R.id.paytype_weixin_checkbox));
        tap(pay.findViewById(R.id.tv_tips_dialog_confirm));
        assertEquals("您手机尚未安装微信，支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, o.get("status").getAsInt());

        // The detail screen's pay button goes through the same pay dialog, here with Alipay, whose
        // failure dialog must be confirmed.
        Activity detail = open(intent(OrderDetailActivity.class).putExtra("order_id", str(o, "order_id")));
        tap(detail.findViewById(R.id.btn_order_pay));
        pay = ShadowDialog.getLatestDialog();
        tap(pay.findViewById(R.id.paytype_zhifubao_checkbox));
        tap(pay.findViewById(R.id.tv_tips_dialog_confirm));
        confirm("支付失败"); // the Alipay stand-in answers unpaid
        assertEquals(0, o.get("status").getAsInt());
    }

    @Test
    public void ordersListOpensTheOrdersDetail() throws Exception {
        // The default tab lists every seeded order of user 1 with its status and amount; tapping
        // the order's content opens its detail screen with that order_id as an extra.
        Activity orders = open(intent(OrderListActivity.class));
        String all = shown(orders);
        for (String text : new String[]{"待发货", "64.80", "待收货", "43.40", "待评价", "17.60", "海南香蕉"}) assertTrue(all, all.contains(text));
        tap(row(orders, "待收货").findViewById(R.id.order_content));
        Activity detail = next(orders);
        assertEquals("2", detail.getIntent().getStringExtra("order_id"));
        String shown = shown(detail);
        assertTrue(shown, shown.contains("海南香蕉") && shown.contains(str(order("2"), "orderno")) && shown.contains("待收货"));
    }

    @Test
    public void aFailedPageOfOrdersIsLoadedByTheNextPull() throws Exception {
        // Ten more unpaid orders give 13, so the first page holds 10 and the next holds 3.
        for (int i = 0; i < 10; i++) unpaidOrder(); // 13 orders: a page of 10, then 3
        Activity orders = open(intent(OrderListActivity.class));
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        // With an expired token the next page fails with a login toast; the pull after logging
        // back in must still fetch that page, ending at 13 rows.
        UserUtils.login("token-expired", "", "小明", "王小明", "13800000001");
        loadMore(orders);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        UserUtils.login("token-user-1", "", "小明", "王小明", "13800000001");
        loadMore(orders);
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void commentedOrderWithoutAFinishTimeOffersNoRefund() throws Exception {
        // Status 4 with an empty finish_time must hide the refund button on the detail screen.
        order("3").addProperty("status", 4);
        order("3").addProperty("finish_time", "");
        Activity detail = open(intent(OrderDetailActivity.class).putExtra("order_id", "3"));
        assertTrue(shown(detail), shown(detail).contains("有机西兰花"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_order_refund).getVisibility());
    }

    @Test
    public void cancelledOrderShowsAsCancelled() throws Exception {
        // Cancelling sets the server status to 9; the list refreshes after a delay, so the looper
        // is idled a second before checking that the row shows as cancelled and the list holds 4
        // orders.
        JsonObject o = unpaidOrder();
        Activity orders = open(intent(OrderListActivity.class));
        tap(row(orders, "待付款").findViewById(R.id.btn_order_cancel));
        confirm("确定取消订单？");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(9, o.get("status").getAsInt());
        shadowOf(orders.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle();
        String shown = shown(orders);
        assertTrue(shown, shown.contains("已取消") && !shown.contains("待付款"));
        assertEquals(4, ((RecyclerView) orders.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void confirmingReceiptLetsTheOrderBeCommented() throws Exception {
        // Order 2 starts before receipt, so its comment button is hidden; confirming receipt must
        // set status 3, show the comment button and hide the receipt one.
        Activity detail = open(intent(OrderDetailActivity.class).putExtra("order_id", "2"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_order_comment).getVisibility());
        tap(detail.findViewById(R.id.btn_order_shouhuo));
        confirm("订单确认收货？");
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals(3, order("2").get("status").getAsInt());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_order_comment).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_order_shouhuo).getVisibility());
    }

    @Test
    public void commentWithAPictureIsKeptByTheServer() throws Exception {
        // Tab 3 lists order 3, which waits for a comment; its comment button opens the comment
        // screen for that order.
        Activity orders = open(intent(OrderListActivity.class).putExtra("selectOrderType", 3));
        tap(row(orders, "有机西兰花").findViewById(R.id.btn_order_comment));
        Activity comment = next(orders);
        assertEquals(CommentActivity.class, comment.getClass());
        View goods = ((RecyclerView) comment.findViewById(R.id.recyclerView)).getChildAt(0);
        ((EditText) goods.findViewById(R.id.et_comment)).setText("很新鲜");
        ((RatingBar) goods.findViewById(R.id.scorebar)).setRating(2);
        Thread.sleep(700); // the text is kept after typing stops for 500 ms
        settle();
        // The add-picture cell starts a GET_CONTENT picker; answering it with an 8×8 PNG written
        // to a temp file gives the row one picture.
        tap(goods.findViewById(R.id.add_btn_layout));
        Intent pick = shadowOf(comment).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();

        // Publishing must finish the screen, set order 3 to status 4 and store the comment with
        // its text, goods 6, one image and a score of 2.
        tap(comment.findViewById(R.id.right_bar));
        confirm("确定发布评价？");
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());
        assertEquals(4, order("3").get("status").getAsInt());
        JsonObject written = s.list("comments").get(s.list("comments").size() - 1).getAsJsonObject();
        assertEquals("很新鲜|6|1|2", str(written, "content") + "|" + str(written, "goods_id") + "|" + written.getAsJsonArray("images").size()
                + "|" + str(written, "score"));
    }

    @Test
    public void myCommentsShowOnlyTheUsersOwn() throws Exception {
        // Only comments written by user 1 appear, with its goods name and amount, while another
        // user's seeded comment is left out.
        Activity mine = open(intent(MyCommentListActivity.class));
        String shown = shown(mine);
        assertTrue(shown, shown.contains("新鲜，送货快。") && shown.contains("海南香蕉  x2") && shown.contains("小明"));
        assertFalse(shown, shown.contains("很甜，下次还买。"));
    }

    @Test
    public void wrongCartAmountShowsTheServersMessage() throws Exception {
        // Starting at 80, a plus tap is refused by the server: the amount stays 80 on the server
        // and the row, and the server's message is toasted.
        JsonObject line = cart("2", "", 80);
        Activity cart = open(intent(ShopCarActivity.class));
        tap(row(cart, "海南香蕉").findViewById(R.id.goods_count_plus));
        assertEquals(80, line.get("amount").getAsInt());
        assertEquals("海南香蕉库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("80", ((TextView) row(cart, "海南香蕉").findViewById(R.id.goods_amount)).getText().toString());
    }

    @Test
    public void aReusedCommentRowKeepsEachGoodsOwnText() throws Exception {
        // A second goods line (apples, goods 1) is added to order 3, so the comment list has two
        // rows.
        JsonObject apples = order("3").getAsJsonArray("goods").get(0).getAsJsonObject().deepCopy();
        apples.addProperty("goods_id", "1");
        apples.addProperty("name", "新疆阿克苏苹果");
        order("3").getAsJsonArray("goods").add(apples);
        Activity comment = open(intent(CommentActivity.class).putExtra("order_id", "3"));
        RecyclerView list = comment.findViewById(R.id.recyclerView);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        BaseViewHolder row = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        EditText text = row.itemView.findViewById(R.id.et_comment);
        text.setText("很新鲜");
        Thread.sleep(700); // the text is kept after typing stops for 500 ms
        settle();
        // Binding the same holder to position 1 must clear the box for the apples while the first
        // goods keeps its text, and text typed afterwards must go to the apples' own item.
        adapter.onBindViewHolder(row, 1); // the row reused for the apples, as a scrolled list does
        assertEquals("", text.getText().toString());
        text.setText("很甜");
        Thread.sleep(700);
        settle();
        assertEquals("很新鲜|很甜", adapter.getData().get(0).getTempComent() + "|" + adapter.getData().get(1).getTempComent());
    }
}
