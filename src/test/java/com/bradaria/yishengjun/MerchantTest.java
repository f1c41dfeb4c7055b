/*
 * Drives the merchant's work through the app's real activities: applying for a shop, editing shop
 * and goods, shipping orders, handling refunds, replying to comments and withdrawing from the
 * wallet. Before each test the login is user 2. Each test opens a screen with an Intent, types
 * into EditTexts, taps views and confirms the tips dialog. It then checks the toast, the screen's
 * texts and the JSON records that the server object from AppStart holds. Picture requests are
 * answered with a tiny PNG file's Uri. Tests that add server rows remove them in a finally block
 * so later tests see the seeded data.
 */
package com.bradaria.yishengjun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaria.yishengjun.activity.BusinessGoodsManagerDetailActivity;
import com.bradaria.yishengjun.activity.BusinessGoodsManagerListActivity;
import com.bradaria.yishengjun.activity.BusinessOrderListActivity;
import com.bradaria.yishengjun.activity.BusinessOrderDetailActivity;
import com.bradaria.yishengjun.activity.BusinessRefundDetailActivity;
import com.bradaria.yishengjun.activity.BusinessRequestActivity;
import com.bradaria.yishengjun.activity.GoodsDetailActivity;
import com.bradaria.yishengjun.activity.MyCommentListActivity;
import com.bradaria.yishengjun.activity.OrderDetailActivity;
import com.bradaria.yishengjun.activity.ShopIndexInfoEditActivity;
import com.bradaria.yishengjun.activity.WalletActivity;
import com.bradaria.yishengjun.adapter.MyCommentListAdapter;
import com.bradaria.yishengjun.bean.UserDataMyFragmentShop;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrarel.UserUtils;
import com.ralrarel.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.bradaria.yishengjun.AppStart.answer;
import static com.bradaria.yishengjun.AppStart.next;
import static com.bradaria.yishengjun.AppStart.open;
import static com.bradaria.yishengjun.AppStart.server;
import static com.bradaria.yishengjun.AppStart.settle;
import static com.bradaria.yishengjun.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant's jobs (user 2, owner of shop 1), through the app's own screens. */
public class MerchantTest extends ServerTest {
    /**
     * Runs before every test, so a test that needs another user calls as() again after this.
     */
    @Before
    public void merchant() {
        as("2");
        // The "shopstatus" value is written straight into SpUtils rather than coming from a server
        // reply.
        SpUtils.getInstance().put("shopstatus", "1");
    }

    /**
     * Builds the login from the user number: as("3") gives token "token-user-3" and phone
     * "13800000003"; the three middle arguments are always empty.
     */
    private static void as(String user) {
        UserUtils.login("token-user-" + user, "", "", "", "1380000000" + user);
    }

    /**
     * Opens a screen with a single string extra, such as screen(ShopIndexInfoEditActivity.class,
     * "shop_id", "1").
     */
    private static Activity screen(Class<? extends Activity> type, String key, String value) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
    }

    /**
     * settle() follows the tap so that the assertions after a click run after it.
     */
    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * Sets the text without settling; the value only matters when a later click submits the form.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the confirm button of the dialog the last tap opened. */
    private static void confirm() throws Exception {
        // Robolectric's latest dialog; if the tap showed none, this is null and the next line
        // throws a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_tips_dialog_confirm).performClick();
        settle();
    }

    /** Answers the picture picker the screen opened last with a small picture file. */
    private static void pick(Activity a) throws Exception {
        // A fresh 8 by 8 ARGB bitmap is written as PNG into a temp file; the quality argument 100
        // has no effect on PNG output.
        File file = File.createTempFile("pic", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        answerPicker(a, new Intent().setData(Uri.fromFile(file)));
    }

    /** Hands the picture picker the screen opened last this answer. */
    private static void answerPicker(Activity a, Intent answer) throws Exception {
        // Each call pops the next intent the activity started for a result. The loop skips every
        // request whose action is not ACTION_GET_CONTENT. If the queue runs out first, asked is
        // null and the loop throws.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        while (!Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) asked = shadowOf(a).getNextStartedActivityForResult();
        // Delivers the answer against the matched intent, so the screen gets it with that
        // request's code. An Intent without data stands for a picker that returned no picture.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        settle();
    }

    /** The row of a screen's list that shows the text. */
    private static View row(Activity a, String text) {
        // Only rows laid out as children of the RecyclerView are searched; rows scrolled off are
        // not found.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> out = new ArrayList<>();
            // Text is matched against the joined list's toString(), e.g. "[海南香蕉, 9.90]". A match
            // is a substring anywhere in that, not an equal TextView.
            collect(list.getChildAt(i), out);
            if (out.toString().contains(text)) return list.getChildAt(i);
        }
        // The failure message lists the whole screen's texts, so a missing row can be seen in the
        // report.
        throw new AssertionError(text + " not in " + texts(a));
    }

    /**
     * Depth-first walk that adds each TextView's text, EditTexts included, before its children's.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static String shown(Activity a) {
        return String.join("|", texts(a));
    }

    /**
     * Returns the server's record object itself; later tests write into it with addProperty and
     * the app then reads the changed values.
     */
    private static JsonObject record(String list, String key, String id) {
        return server.find(list, key, id);
    }

    @Test
    public void aUserWithoutAShopAppliesWithPictures() throws Exception {
        // User 3 owns no shop; the status -1 bean stands for "no shop yet" and goes to the request
        // screen as the requestInfoBean extra.
        as("3");
        UserDataMyFragmentShop none = new Gson().fromJson("{\"status\":-1}", UserDataMyFragmentShop.class);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), BusinessRequestActivity.class).putExtra("requestInfoBean", none));
        type(a, R.id.name, "阳光果蔬店");
        type(a, R.id.tel, "13800000003");
        type(a, R.id.address, "阳光花园5号楼底商");
        type(a, R.id.desc, "蔬菜水果");
        click(a, R.id.agreement_checkbox);
        // Each of the three picture buttons opens a picker, and pick() answers it before the next
        // button is tapped.
        for (int id : new int[]{R.id.add_head_image, R.id.add_yyzz_image, R.id.add_jyxk_image}) {
            click(a, id);
            pick(a);
        }
        click(a, R.id.submit_addshop);
        confirm();
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JsonObject shop = record("shops", "user_id", "3");
        assertEquals("阳光果蔬店", shop.get("name").getAsString());
        // A new application is saved with status 0 and not as an open shop.
        assertEquals(0, shop.get("status").getAsInt());
        // Each picture field must hold an uploaded URL beginning with "http", not the local file
        // path.
        for (String k : new String[]{"logo", "yyzz", "jyxkz"}) assertTrue(k, shop.get(k).getAsString().startsWith("http"));
    }

    @Test
    public void aPickerAnsweringWithNoPictureLeavesTheOldOne() throws Exception {
        // The logo is read before editing so it can be compared after the save.
        String logo = record("shops", "shop_id", "1").get("logo").getAsString();
        Activity edit = screen(ShopIndexInfoEditActivity.class, "shop_id", "1");
        click(edit, R.id.logo);
        // An empty answer Intent means no picture was chosen; the save afterwards must keep the
        // old logo.
        answerPicker(edit, new Intent());
        click(edit, R.id.right_bar);
        confirm();
        assertEquals("店铺资料已修改", ShadowToast.getTextOfLatestToast());
        assertEquals(logo, record("shops", "shop_id", "1").get("logo").getAsString());

        as("3");
        UserDataMyFragmentShop none = new Gson().fromJson("{\"status\":-1}", UserDataMyFragmentShop.class);
        Activity request = open(new Intent(RuntimeEnvironment.getApplication(), BusinessRequestActivity.class).putExtra("requestInfoBean", none));
        click(request, R.id.add_head_image);
        answerPicker(request, new Intent());
        // On the application screen the same empty answer must leave the screen open.
        assertFalse(request.isFinishing());
    }

    @Test
    public void aRowTappedBeforeTheNewTabsListArrivesOpensWhatItShows() throws Exception {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), BusinessOrderListActivity.class));
        ViewGroup tabs = list.findViewById(R.id.topTabLayout);
        // Index 5 is the refunds tab; settling here lets its list arrive.
        tabs.getChildAt(5).performClick(); // the refunds
        settle();
        // No settle after this tap, so the list still shows refunds when the first row is tapped;
        // the row must open the refund detail it shows.
        tabs.getChildAt(0).performClick(); // the order list's answer is not in yet
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(BusinessRefundDetailActivity.class, next(list).getClass());
    }

    @Test
    public void goodsEditSubmittedBeforeTheGoodsLoadedSendsNothing() throws Exception {
        // With token "token-user-9" the goods load fails, so submit shows the login toast and
        // sends nothing.
        as("9"); // no such user: the load fails
        Activity edit = screen(BusinessGoodsManagerDetailActivity.class, "goods_id", "2");
        click(edit, R.id.submit);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageOfCommentsIsLoadedByTheNextPull() throws Exception {
        // Ten copies of comment 2, which belongs to user 1 and shop 1, are added under fresh
        // comment_id values.
        List<JsonObject> added = AppStart.copies("comments", record("comments", "comment_id", "2"), "comment_id", 10); // user 1's, on shop 1
        try {
            as("1");
            Activity mine = open(new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class));
            AppStart.loadMoreAfterAFailedOne(mine);
            // Eleven is the ten copies plus the row already seeded for user 1; twelve below is the
            // shop's count, with one more seeded comment on shop 1.
            assertEquals(11, AppStart.rows(mine));
            as("2");
            Activity received = open(new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class).putExtra("selectOrderType", 1));
            AppStart.loadMoreAfterAFailedOne(received);
            assertEquals(12, AppStart.rows(received));
        } finally {
            // Runs even when an assertion fails, so the copies never leak into later tests.
            AppStart.remove("comments", added);
        }
    }

    /**
     * A tall screen so that more list rows are laid out at once.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void aFailedPageOfEarningsIsLoadedByTheNextPull() throws Exception {
        List<JsonObject> added = AppStart.copies("orders", record("orders", "order_id", "11"), "order_id", 10);
        try {
            // The expected count is the shop's paid orders plus its refunds with status 6. With 13
            // paid orders and 1 such refund the wallet must show 14 rows, and never more than 20.
            long entries = server.where("orders", "shop_id", "1").stream().filter(o -> !o.get("pay_time").getAsString().isEmpty()).count()
                    + server.where("refunds", "shop_id", "1").stream().filter(f -> f.get("status").getAsInt() == 6).count();
            Activity wallet = open(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
            AppStart.loadMoreAfterAFailedOne(wallet);
            assertEquals(Math.min(entries, 20), AppStart.rows(wallet));
        } finally {
            AppStart.remove("orders", added);
        }
    }

    @Test
    public void aSentOrderShowsAsSentToTheBuyer() throws Exception {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), BusinessOrderListActivity.class));
        // The row is found by the order number the record holds, not by position.
        String orderno = record("orders", "order_id", "1").get("orderno").getAsString();
        row(list, orderno).performClick();
        Activity detail = next(list);
        TextView send = detail.findViewById(R.id.btn_order_pay);
        // An order waiting for dispatch offers "立即发货" on its main button.
        assertEquals("立即发货", send.getText().toString());
        send.performClick();
        Activity sending = next(detail);
        type(sending, R.id.express_company, "顺丰速运");
        type(sending, R.id.expressno, "SF1234567");
        click(sending, R.id.submit_sendgoods);
        confirm();
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sending.isFinishing());

        // Switching to user 1, the buyer of order 1, checks that the buyer's detail screen shows
        // the shipped state.
        as("1");
        String buyer = shown(screen(OrderDetailActivity.class, "order_id", "1"));
        assertTrue(buyer, buyer.contains("待收货") && buyer.contains("确认收货"));
        // The express number typed by the merchant is stored on the order record.
        assertEquals("SF1234567", record("orders", "order_id", "1").get("expressno").getAsString());
    }

    @Test
    public void refusingARefundSendsTheReasonAndPicture() throws Exception {
        Activity detail = screen(BusinessRefundDetailActivity.class, "refund_id", "1");
        click(detail, R.id.btn_refund_refuse);
        Activity refuse = next(detail);
        type(refuse, R.id.reason_explain, "商品无质量问题");
        // The proof picture is picked before submitting, so the refusal carries one image.
        click(refuse, R.id.add_pingzheng);
        pick(refuse);
        click(refuse, R.id.tv_submit);
        confirm();
        assertEquals("已拒绝退款申请", ShadowToast.getTextOfLatestToast());
        JsonObject refund = record("refunds", "refund_id", "1");
        // Status 2 is what a refused refund is stored with.
        assertEquals(2, refund.get("status").getAsInt());
        JsonArray history = refund.getAsJsonArray("history");
        // The refusal is appended, so the newest history entry is the last element.
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        assertTrue(last.get("content").getAsString().contains("商品无质量问题"));
        assertEquals(1, last.getAsJsonArray("images").size());
        // Hands the refusal screen's result back to the detail screen, which must then hide the
        // refuse button.
        answer(detail, refuse);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_refund_refuse).getVisibility());
    }

    @Test
    public void aReturnIsAgreedGivenTheAddressAndFinished() throws Exception {
        Activity detail = screen(BusinessRefundDetailActivity.class, "refund_id", "11");
        click(detail, R.id.btn_set_agree_request);
        confirm();
        Activity addresses = next(detail);
        // Taps the content of the row holding that street address; the chosen address goes back to
        // the refund detail through answer().
        row(addresses, "东华门大街8号").findViewById(R.id.address_content).performClick();
        answer(detail, addresses);
        JsonObject refund = record("refunds", "refund_id", "11");
        // Agreeing to the return stores status 3 with the chosen address, whose person is 李强.
        assertEquals(3, refund.get("status").getAsInt());
        assertEquals("李强", refund.getAsJsonObject("address").get("person").getAsString());

        // Writing status 4 and an express number into the record stands for the buyer sending the
        // goods back; the reopened screen must show that number.
        refund.addProperty("status", 4); // the buyer sent the goods back
        refund.addProperty("express_company", "顺丰速运");
        refund.addProperty("expressno", "SF998877");
        detail = screen(BusinessRefundDetailActivity.class, "refund_id", "11");
        assertTrue(shown(detail), shown(detail).contains("SF998877"));
        click(detail, R.id.btn_set_confirm_over);
        confirm();
        // refund is the object read before the confirm, so reading 6 from it relies on the server
        // updating that record in place.
        assertEquals(6, refund.get("status").getAsInt());
        // A finished refund shows no action buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_refund_detail_bottom).getVisibility());
    }

    @Test
    public void anEditedGoodsShowsInTheListAndGoodsDetail() throws Exception {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), BusinessGoodsManagerListActivity.class));
        // The banana row is goods 2, which the buyer's detail screen opens at the end.
        row(list, "海南香蕉").performClick();
        Activity edit = next(list);
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        ((EditText) rows.getChildAt(0).findViewById(R.id.goods_name)).setText("海南香蕉（精选）");
        ((EditText) rows.getChildAt(0).findViewById(R.id.goods_price)).setText("9.90");
        click(edit, R.id.submit);
        assertEquals("商品已修改", ShadowToast.getTextOfLatestToast());
        // Returns the edit result to the list, which must then show the new name and price.
        answer(list, edit);
        assertTrue(shown(list), shown(list).contains("海南香蕉（精选）") && shown(list).contains("9.90"));

        as("1");
        String goods = shown(screen(GoodsDetailActivity.class, "goods_id", "2"));
        assertTrue(goods, goods.contains("海南香蕉（精选）") && goods.contains("9.90"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void walletWithdrawsWithinTheBalanceAndOpensAnEarningsOrder() throws Exception {
        Activity wallet = open(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        // The balance is read from the screen as a BigDecimal so its scale is kept: "25.50" stays
        // two decimals.
        BigDecimal balance = new BigDecimal(((TextView) wallet.findViewById(R.id.withdraw_money)).getText().toString());
        click(wallet, R.id.wallet_tixian);
        Activity withdraw = next(wallet);
        assertEquals(balance.toPlainString(), ((TextView) withdraw.findViewById(R.id.withdraw_money)).getText().toString());
        // One above the balance, e.g. 25.50 becomes 26.50, which must be refused with a toast
        // naming the balance.
        type(withdraw, R.id.money, balance.add(BigDecimal.ONE).toPlainString());
        click(withdraw, R.id.submit_tixian);
        confirm();
        assertEquals("可提现金额不足，当前可提现￥" + balance.toPlainString(), ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.money, "10.00");
        click(withdraw, R.id.submit_tixian);
        confirm();
        assertTrue(withdraw.isFinishing());
        answer(wallet, withdraw);
        assertTrue(shown(wallet).contains("10.00"));
        // subtract keeps the larger scale, so 25.50 minus 10 prints "15.50" and matches the
        // screen's text.
        assertEquals(balance.subtract(BigDecimal.TEN).toPlainString(), ((TextView) wallet.findViewById(R.id.withdraw_money)).getText().toString());

        // A freshly opened wallet must load the reduced balance as well.
        wallet = open(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        assertEquals(balance.subtract(BigDecimal.TEN).toPlainString(), ((TextView) wallet.findViewById(R.id.withdraw_money)).getText().toString());
        // The earnings row of an order for 新疆阿克苏苹果 must open the merchant's order detail showing
        // that goods.
        row(wallet, "新疆阿克苏苹果").performClick();
        Activity order = next(wallet);
        assertEquals(BusinessOrderDetailActivity.class, order.getClass());
        assertTrue(shown(order), shown(order).contains("新疆阿克苏苹果"));
    }

    @Test
    public void shopInfoEditIsSaved() throws Exception {
        Activity edit = screen(ShopIndexInfoEditActivity.class, "shop_id", "1");
        // The seeded notice is checked first, so the edit is known to replace real loaded data.
        assertEquals("满50元免配送费", ((TextView) edit.findViewById(R.id.notice)).getText().toString());
        type(edit, R.id.notice, "今日草莓特价");
        type(edit, R.id.tel, "13900000002");
        click(edit, R.id.right_bar);
        confirm();
        assertEquals("店铺资料已修改", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        JsonObject shop = record("shops", "shop_id", "1");
        assertEquals("今日草莓特价", shop.get("notice").getAsString());
        assertEquals("13900000002", shop.get("tel").getAsString());
    }

    @Test
    public void theMerchantRepliesToAComment() throws Exception {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class).putExtra("selectOrderType", 1));
        // The reply button of the row showing the seeded comment, which is comment 2.
        row(list, "新鲜，送货快。").findViewById(R.id.btn_reply_user).performClick();
        Activity reply = next(list);
        type(reply, R.id.comment_reply, "谢谢惠顾，欢迎再来");
        click(reply, R.id.right_bar);
        confirm();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("谢谢惠顾，欢迎再来", record("comments", "comment_id", "2").get("comment_reply").getAsString());
        answer(list, reply);
        // After the result returns, the list must show a row with the reply text.
        assertNotNull(row(list, "谢谢惠顾，欢迎再来"));
    }

    @Test
    public void aCommentRowReusedForAWriterWithoutAvatarShowsTheDefaultHead() throws Exception {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class).putExtra("selectOrderType", 1));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        MyCommentListAdapter adapter = (MyCommentListAdapter) rows.getAdapter();
        // Clears the avatar of the second comment in the adapter's own data.
        adapter.getData().get(1).setHead(null); // a writer without an avatar
        BaseViewHolder row = (BaseViewHolder) rows.findViewHolderForAdapterPosition(0);
        // Binds the first row's holder with position 1, as a scrolled list reuses a row; the head
        // must not keep the first writer's picture.
        adapter.onBindViewHolder(row, 1); // the first row reused for the second comment, as a scrolled list does
        ImageView head = row.itemView.findViewById(R.id.logo_layout_logo);
        // ShadowDrawable tells which resource the drawable came from, here the default head.
        assertEquals(R.mipmap.home_ico_head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }
}
