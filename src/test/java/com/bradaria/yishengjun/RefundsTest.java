/*
 * Runs the buyer's refund screens inside Robolectric against the shared server and checks what
 * each screen shows, which screen it starts and what it writes to the server's refunds records.
 * Each test opens an activity from an intent, clicks views, confirms the latest tips dialog and
 * reads toasts, started intents and activity results. The click helpers settle after each tap, so
 * a test can assert straight after calling them. The refund(status) helper inserts a refund of
 * order 3 at a chosen status, so the detail screen's status-dependent buttons can be reached. The
 * server keeps its data for the whole class, so tests that add records remove them in finally.
 */
package com.bradaria.yishengjun;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bradaria.yishengjun.activity.ReFundHistoryActivity;
import com.bradaria.yishengjun.activity.RefundCreateActivity;
import com.bradaria.yishengjun.activity.RefundOrderChooseGoodsListActivity;
import com.bradaria.yishengjun.activity.RefundTypeChooseActivity;
import com.bradaria.yishengjun.activity.RefundUserDetailActivity;
import com.bradaria.yishengjun.activity.RefundUserDetail_SetExpressNoActivity;
import com.bradaria.yishengjun.activity.RefundUserDetail_ShowShopAdressActivity;
import com.bradaria.yishengjun.activity.RefundUserListActivity;
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrarel.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.bradaria.yishengjun.AppStart.bind;
import static com.bradaria.yishengjun.AppStart.loadMore;
import static com.bradaria.yishengjun.AppStart.next;
import static com.bradaria.yishengjun.AppStart.open;
import static com.bradaria.yishengjun.AppStart.server;
import static com.bradaria.yishengjun.AppStart.settle;
import static com.bradaria.yishengjun.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's refund jobs: type, goods, apply with a picture, list, detail, cancel, express number, shop address, history. */
public class RefundsTest extends ServerTest {
    @Before
    public void loggedIn() {
        // JUnit runs the superclass's @Before first, so this login comes after
        // ServerTest.loggedOut has cleared the preferences. The list tests compare what this token
        // sees with the server's user_id 1 records.
        UserUtils.login("token-user-1", "", "小明", "王小明", "13800000001");
    }

    /**
     * Opens a screen with one string extra, since the refund screens here are reached with a
     * single id such as order_id or refund_id.
     */
    private static Activity screen(Class<?> type, String key, String value) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
    }

    /**
     * Settling after the click lets callers assert straight away. Dialog buttons go through
     * confirm() instead, because a dialog's views are in its own window, not the activity's.
     */
    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps the confirm button of the dialog shown last. */
    private static void confirm() throws Exception {
        // Only the newest dialog is searched, so this must follow the click that opened it; with
        // no dialog shown, getLatestDialog returns null and the call throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        settle();
    }

    /**
     * getChildAt counts attached child views, not adapter positions, so the index names the item
     * only while the list has not scrolled.
     */
    private static View row(Activity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private static String shown(Activity a) {
        // The separator keeps a contains check from matching text that runs across two
        // neighbouring views.
        return String.join("|", texts(a));
    }

    /** Turns the picker that the layout opens to the entry given and confirms it. */
    private static void pick(Activity a, int layout, int entry) throws Exception {
        // The layout's click opens the picker dialog, and its wheels are searched from that
        // dialog's decor view because they are not in the activity.
        click(a, layout);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        collectWheels(picker, wheels);
        ((NumberPicker) wheels.get(0)).setValue(entry);
        // NumberPicker.setValue does not call the value-change listener, so the chosen entry has
        // to be read by the dialog when finish is tapped. This tap is not settled here; the
        // caller's next click() settles it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
    }

    private static void collectWheels(View v, List<View> out) {
        // Depth-first in child order, so wheels.get(0) is the first wheel in the layout; a
        // NumberPicker's own children are not searched.
        if (v instanceof NumberPicker) out.add(v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** A refund of user 1 on order 3 in the state the shop's handling left it, with the shop's return address. */
    private static String refund(int status) {
        // JsonParser.parseString reads leniently, which allows the unquoted keys and single-quoted
        // strings. The fixed part refunds one unit of goods 6 for 8.80 and carries the return
        // address that the shop address screen shows.
        JsonObject f = JsonParser.parseString("{user_id:'1',shop_id:'1',order_id:'3',refund_type:1,goods_state:1,reason:'坏了一颗',explain:'',"
                + "images:[],goods:[{goods_id:'6',specs_id:'',refund_num:1}],refund_money:'8.80',create_time:'2024-03-16 10:00:00',"
                + "refundno:'TK20240316100000',express_company:'',expressno:'',history:[],address:{person:'李强',phone:'13800000002',"
                + "province:'北京市',city:'北京市',district:'东城区',addr:'东华门大街8号'}}").getAsJsonObject();
        // The status is set apart from the literal so each test picks its stage of handling: the
        // cancel test uses 0, the express number and shop address tests use 3.
        f.addProperty("status", status);
        // The new refund's id is read from the object server.add returns, and the caller opens the
        // detail screen with it.
        return server.add("refunds", "refund_id", f).get("refund_id").getAsString();
    }

    @Test
    public void typeChooserOpensTheGoodsListWithTheType() throws Exception {
        Activity type = screen(RefundTypeChooseActivity.class, "order_id", "2");
        click(type, R.id.refund_type1);
        Intent only = shadowOf(type).getNextStartedActivity();
        assertEquals(RefundOrderChooseGoodsListActivity.class.getName(), only.getComponent().getClassName());
        // The first type button sends refund_type "0" and the second "1", so the values run one
        // below the button numbers.
        assertEquals("0", only.getStringExtra("refund_type"));
        assertEquals("2", only.getStringExtra("order_id"));
        // getNextStartedActivity removed the first intent from the queue, so this reads the one
        // started by the second tap.
        click(type, R.id.refund_type2);
        Intent back = shadowOf(type).getNextStartedActivity();
        assertEquals("1", back.getStringExtra("refund_type"));
        // a refund made further on closes the chooser too
        shadowOf(type).receiveResult(back, Activity.RESULT_OK, null);
        assertTrue(type.isFinishing());
    }

    @Test
    public void goodsListSendsOnlyTheTickedGoods() throws Exception {
        // Order 2 with refund_type "0", the value the first type button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundOrderChooseGoodsListActivity.class)
                .putExtra("order_id", "2").putExtra("refund_type", "0");
        Activity list = open(intent);
        assertTrue(shown(list), shown(list).contains("海南香蕉"));
        // Submitting with nothing ticked only shows a toast; the null next intent shows that no
        // screen was started.
        click(list, R.id.tv_submit);
        assertEquals("请选择退款商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // The count view is taken once, while the row is looked up again for each click, so each
        // check reads the view the first click changed in place.
        TextView count = row(list, 0).findViewById(R.id.goods_amount);
        // Each pair is a button and the count expected after it: plus goes 1, 2, 3 and stays at 3,
        // minus goes back to 1 and stays at 1, then plus gives 2. So 3 and 1 are this row's
        // bounds.
        for (int[] step : new int[][]{{R.id.goods_count_plus, 2}, {R.id.goods_count_plus, 3}, {R.id.goods_count_plus, 3},
                {R.id.goods_count_reduce, 2}, {R.id.goods_count_reduce, 1}, {R.id.goods_count_reduce, 1}, {R.id.goods_count_plus, 2}}) {
            row(list, 0).findViewById(step[0]).performClick();
            assertEquals(String.valueOf(step[1]), count.getText().toString());
        }
        // Choose-all ticks the row but keeps the count already set, 2.
        click(list, R.id.choose_all);
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.goods_amount)).getText().toString());
        click(list, R.id.tv_submit);
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(RefundCreateActivity.class.getName(), create.getComponent().getClassName());
        // Only the ticked goods travel, as a serializable list, each carrying its chosen count in
        // tempRefund_num.
        List<?> goods = (List<?>) create.getSerializableExtra("chooseGoodsList");
        assertEquals(1, goods.size());
        assertEquals("2", ((OrderDetailGoodsBean) goods.get(0)).getGoods_id());
        assertEquals(2, ((OrderDetailGoodsBean) goods.get(0)).getTempRefund_num());
        assertEquals("0", create.getStringExtra("refund_type"));
        // As with the type chooser, a RESULT_OK from the create screen closes the goods list.
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void applyWithAPictureCreatesTheRefund() throws Exception {
        // The whole path: the second type (refund_type 1), the first row ticked with its default
        // count, then the create screen.
        Activity type = screen(RefundTypeChooseActivity.class, "order_id", "2");
        click(type, R.id.refund_type2);
        Activity list = next(type);
        row(list, 0).findViewById(R.id.edit_goods_checkbox).performClick();
        click(list, R.id.tv_submit);
        Activity create = next(list);
        // The screen shows 12.8 while the stored refund_money is 12.80, so screen and server write
        // the same amount differently.
        assertEquals("12.8", ((TextView) create.findViewById(R.id.refund_money)).getText().toString());
        // Submitting asks for confirmation first; the toast about the missing goods state is
        // checked only after the dialog is confirmed.
        click(create, R.id.tv_submit);
        confirm();
        assertEquals("请选择货物状态", ShadowToast.getTextOfLatestToast());
        // Entry 0 of the state picker and entry 2 of the reason picker end up stored as
        // goods_state 0 and reason 缺货.
        pick(create, R.id.goods_state_layout, 0);
        pick(create, R.id.goods_reason_layout, 2);
        assertEquals("缺货", ((TextView) create.findViewById(R.id.goods_reason)).getText().toString());
        ((EditText) create.findViewById(R.id.reason_explain)).setText("少了一根");
        // add_line asks for a picture with ACTION_GET_CONTENT for a result; the test answers that
        // request itself with a file URI.
        click(create, R.id.add_line);
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File photo = new File(create.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After one picture is added, the layout holds two children.
        assertEquals(2, ((ViewGroup) create.findViewById(R.id.pingzheng_layout)).getChildCount());
        // The count taken before submitting is the index the new record must have, as it is
        // appended to the end of the list.
        int before = server.list("refunds").size();
        click(create, R.id.tv_submit);
        confirm();
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.list("refunds").size());
        JsonObject made = server.list("refunds").get(before).getAsJsonObject();
        assertEquals("2", made.get("order_id").getAsString());
        assertEquals(1, made.get("refund_type").getAsInt());
        assertEquals(0, made.get("goods_state").getAsInt());
        assertEquals("缺货", made.get("reason").getAsString());
        assertEquals("少了一根", made.get("explain").getAsString());
        assertEquals("12.80", made.get("refund_money").getAsString());
        assertEquals(1, made.getAsJsonArray("images").size());
        // The create screen finishes with RESULT_OK, the result the goods list and the type
        // chooser close on.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(create.isFinishing());
    }

    @Test
    public void listShowsTheUsersRefundsAndOpensOne() throws Exception {
        // The status line joins the refund type and the state with two spaces.
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), RefundUserListActivity.class));
        String text = shown(list);
        assertTrue(text, text.contains("鲜果超市") && text.contains("新疆阿克苏苹果") && text.contains("仅退款  待商家处理"));
        List<JsonObject> mine = server.where("refunds", "user_id", "1");
        // The adapter holds exactly one row per user-1 refund on the server.
        assertEquals(mine.size(), ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RefundUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 opens the last user-1 record in server order, so the list shows the most recently
        // added refund first.
        assertEquals(mine.get(mine.size() - 1).get("refund_id").getAsString(), detail.getStringExtra("refund_id"));
    }

    @Test
    public void aFailedPageOfRefundsIsLoadedByTheNextPull() throws Exception {
        // The added refunds are kept so that finally removes exactly these.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 10; i++) added.add(server.find("refunds", "refund_id", refund(0))); // more than a page of 10
        try {
            Activity list = open(new Intent(RuntimeEnvironment.getApplication(), RefundUserListActivity.class));
            // Switching to a token the server rejects makes the next pull fail with the 请先登录 toast
            // while the list stays open.
            UserUtils.login("token-expired", "", "小明", "王小明", "13800000001");
            loadMore(list);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            UserUtils.login("token-user-1", "", "小明", "王小明", "13800000001");
            // Logged in again, the next pull loads the page that failed, so the row count reaches
            // every user-1 refund.
            loadMore(list);
            assertEquals(server.where("refunds", "user_id", "1").size(), ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            for (JsonObject f : added) server.remove("refunds", f); // the other cases count the user's refunds
        }
    }

    @Test
    public void detailShowsTheRefund() throws Exception {
        // Refund 1 from the data file is waiting for the shop (待商家处理), so only the cancel button
        // is shown.
        Activity detail = screen(RefundUserDetailActivity.class, "refund_id", "1");
        String text = shown(detail);
        for (String part : new String[]{"待商家处理", "只退款", "¥29.90", "新疆阿克苏苹果", "不想要了", "TK202403201000001"}) {
            assertTrue(text, text.contains(part));
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_refund_cancel).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_set_refundno).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_refund_shopaddress).getVisibility());
    }

    @Test
    public void cancelWithdrawsTheRefund() throws Exception {
        // A fresh refund at status 0 is cancelled, so refund 1 of the data file stays unchanged
        // for the other tests.
        String id = refund(0);
        Activity detail = screen(RefundUserDetailActivity.class, "refund_id", id);
        click(detail, R.id.btn_refund_cancel);
        confirm();
        // Confirming the cancel stores status 9, and the open screen shows 已撤销 without being
        // reopened.
        assertEquals(9, server.find("refunds", "refund_id", id).get("status").getAsInt());
        assertTrue(shown(detail), shown(detail).contains("已撤销"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_refund_cancel).getVisibility());
    }

    @Test
    public void expressNumberSendsTheGoodsBack() throws Exception {
        // At status 3 the detail shows the express number and shop address buttons.
        String id = refund(3);
        Activity detail = screen(RefundUserDetailActivity.class, "refund_id", id);
        click(detail, R.id.btn_set_refundno);
        // peek leaves the intent queued so next(detail) can still open the form, while this test
        // keeps the intent to answer it later.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        Activity form = next(detail);
        assertEquals(RefundUserDetail_SetExpressNoActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.express_company)).setText("顺丰速运");
        // With a company but no number, the submit is confirmed and then refused with a toast.
        click(form, R.id.submit_express);
        confirm();
        assertEquals("请填写物流编号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.expressno)).setText("SF998877");
        click(form, R.id.submit_express);
        confirm();
        JsonObject f = server.find("refunds", "refund_id", id);
        // A saved number moves the refund to status 4, stores the number and closes the form.
        assertEquals(4, f.get("status").getAsInt());
        assertEquals("SF998877", f.get("expressno").getAsString());
        assertTrue(form.isFinishing());
        // The form's result is delivered by hand; after it, the detail shows the new state and the
        // number and hides the button.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        settle();
        assertTrue(shown(detail), shown(detail).contains("待商家收货") && shown(detail).contains("SF998877"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_set_refundno).getVisibility());
    }

    @Test
    public void shopAddressShowsWhereToSendTheGoods() throws Exception {
        // The address shown comes from the address block that refund() stores.
        Activity detail = screen(RefundUserDetailActivity.class, "refund_id", refund(3));
        click(detail, R.id.btn_refund_shopaddress);
        Activity address = next(detail);
        assertEquals(RefundUserDetail_ShowShopAdressActivity.class, address.getClass());
        String text = shown(address);
        // Province, city and district are joined without spaces, and the street follows after one
        // space.
        assertTrue(text, text.contains("李强") && text.contains("13800000002") && text.contains("北京市北京市东城区 东华门大街8号"));
        // The copy button puts the address on the clipboard; only the street is checked.
        click(address, R.id.order_copy_btn);
        ClipboardManager clip = (ClipboardManager) address.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("东华门大街8号"));
    }

    @Test
    public void historyListsWhatHappened() throws Exception {
        // Row 0 of the detail's list holds the history entry, which opens the history screen.
        Activity detail = screen(RefundUserDetailActivity.class, "refund_id", "1");
        row(detail, 0).findViewById(R.id.refund_history_layout).performClick();
        Activity history = next(detail);
        assertEquals(ReFundHistoryActivity.class, history.getClass());
        String text = shown(history);
        // The history line joins the refund type, the reason and the explanation, and names the
        // user from the login data.
        assertTrue(text, text.contains("买家申请仅退款，原因：不想要了，买多了一箱") && text.contains("小明"));
    }

    @Test
    public void aRowReusedForFullyRefundedGoodsHasInertControls() throws Exception {
        // Order 2 gets an extra item, goods 6 with amount 1, and a status 0 refund of that one
        // unit, so the item has nothing left to refund.
        JsonObject order = server.find("orders", "order_id", "2");
        JsonObject broccoli = JsonParser.parseString("{goods_id:'6',specs_id:'',specs:'',name:'有机西兰花',image:'',image_thumb:'',"
                + "type:0,price:'8.80',amount:1,pay_price:'8.80'}").getAsJsonObject();
        order.getAsJsonArray("goods").add(broccoli);
        JsonObject refund = server.add("refunds", "refund_id", JsonParser.parseString("{user_id:'1',shop_id:'1',order_id:'2',status:0,"
                + "goods:[{goods_id:'6',specs_id:'',refund_num:1}]}").getAsJsonObject());
        try {
            Activity list = open(new Intent(RuntimeEnvironment.getApplication(), RefundOrderChooseGoodsListActivity.class)
                    .putExtra("order_id", "2").putExtra("refund_type", "0"));
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
            bind(rows, row, 1); // the banana row reused for the refunded broccoli, as a scrolled list does
            row.itemView.findViewById(R.id.goods_count_plus).performClick();
            // Plus on the fully refunded item leaves the count at 0, so the reused banana row must
            // not keep its live controls.
            assertEquals("0", ((TextView) row.itemView.findViewById(R.id.goods_amount)).getText().toString());
            bind(rows, row, 0); // and back for the bananas
            // Bound back to the bananas, the checkbox is enabled again, so disabling it for the
            // refunded item does not stay on the reused view.
            assertTrue(row.itemView.findViewById(R.id.edit_goods_checkbox).isEnabled());
        } finally {
            // The order and the refund live in the server data the whole class shares, so both are
            // put back for the other tests.
            order.getAsJsonArray("goods").remove(broccoli);
            server.remove("refunds", refund);
        }
    }
}
