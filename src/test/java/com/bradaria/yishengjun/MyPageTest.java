/*
 * Drives the "my" pages as logged-in user 1: the my tab, profile edits (avatar, nickname,
 * password, phone), addresses, coupons, collections, points, agreements and the photo viewer.
 * Screens are opened by class name, filled by setting EditText text, submitted and confirmed in
 * the tips dialog. Results are checked both on screen and in the server's records through
 * AppServer.str and find. Tests that change user 1's password or phone write the old value back at
 * the end. Added addresses and collection copies are removed again.
 */
package com.bradaria.yishengjun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.webkit.WebView;

import com.bradaria.yishengjun.activity.AboutUsActivity;
import com.bradaria.yishengjun.activity.AddressListActivity;
import com.bradaria.yishengjun.activity.CouponListActivity;
import com.bradaria.yishengjun.activity.MainActivity;
import com.bradaria.yishengjun.activity.MyCollectListActivity;
import com.bradaria.yishengjun.activity.MyInfoActivity;
import com.bradaria.yishengjun.activity.MyInfoChangePhoneActivity;
import com.bradaria.yishengjun.activity.MyJiFenActivity;
import com.bradaria.yishengjun.activity.PhotoViewActivity;
import com.google.gson.JsonObject;
import com.ralrarel.UserUtils;
import com.ralrarel.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static android.os.Looper.getMainLooper;
import static com.bradaria.yishengjun.AppStart.next;
import static com.bradaria.yishengjun.AppStart.open;
import static com.bradaria.yishengjun.AppStart.settle;
import static com.bradaria.yishengjun.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my page jobs: the user's page, profile, addresses, coupons, collections, points, agreements, photo view. */
public class MyPageTest extends ServerTest {
    @Before
    public void loggedIn() {
        // Logs in as user 1 with nickname 小明; the second call passes the two values "1", "1".
        UserUtils.login("token-user-1", "", "小明", "王小明", "13800000001");
        UserUtils.login("1", "1");
    }

    private static Activity screen(Class<? extends Activity> type) throws Exception {
        // Opens by package and class name, with no extras.
        return AppStart.open(new Intent().setClassName("com.bradaria.yishengjun", type.getName()));
    }

    /**
     * The live record of user 1; addProperty on it changes what the app reads next.
     */
    private static JsonObject user1() {
        return AppStart.server.find("users", "user_id", "1");
    }

    private static String shown(Activity activity) {
        return String.join("|", texts(activity));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the confirm button of the dialog on top. */
    private static void confirm() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        settle();
    }

    /** The list row showing that text. */
    private static View row(Activity activity, String text) {
        // Unlike a substring search, a row matches only when one of its TextViews equals the text
        // exactly.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (View v : all(list.getChildAt(i))) {
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + shown(activity));
    }

    @Test
    public void myTabShowsTheUserAndOpensItsEntries() throws Exception {
        Activity main = screen(MainActivity.class);
        // the tab bar beside the content panel (the shop tab has a tl_1 of its own)
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content_panel).getParent()).getChildAt(1);
        // Index 2 is the my tab.
        tabs.getChildAt(2).performClick();
        settle();
        assertTrue(shown(main), shown(main).contains("小明"));
        // The shop application entry is visible for user 1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.business_request).getVisibility());
        int[] entries = {R.id.my_set, R.id.my_address, R.id.my_coupon, R.id.my_collect, R.id.myjifen, R.id.about_us};
        Class<?>[] screens = {MyInfoActivity.class, AddressListActivity.class, CouponListActivity.class,
                MyCollectListActivity.class, MyJiFenActivity.class, AboutUsActivity.class};
        while (shadowOf(main).getNextStartedActivity() != null) ;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // about_us is tapped again because the loop consumed its intent; next(main) then opens
        // that screen.
        main.findViewById(R.id.about_us).performClick();
        assertTrue(shown(next(main)).contains("关于我们"));
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        Activity info = screen(MyInfoActivity.class);
        info.findViewById(R.id.menu_head).performClick();
        // The avatar tap starts a plain GET_CONTENT activity, read here without a request code.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(info.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers that request with a file Uri of an 8 by 8 PNG in the cache directory.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        String head = AppServer.str(user1(), "head");
        // The upload is stored under the server's "/upload/" path, and the same URL is saved
        // locally as "head".
        assertTrue(head, head.startsWith(AppStart.server.host + "/upload/"));
        assertEquals(head, SpUtils.getInstance().get("head", ""));
    }

    @Test
    public void changedNicknameIsSavedAndShown() throws Exception {
        Activity info = screen(MyInfoActivity.class);
        info.findViewById(R.id.nickname).performClick();
        Intent sent = shadowOf(info).getNextStartedActivity();
        // The current nickname is passed to the edit screen as an extra.
        assertEquals("小明", sent.getStringExtra("nickname"));
        Activity nick = open(sent);
        type(nick, R.id.nickname, "明明");
        nick.findViewById(R.id.right_bar).performClick();
        confirm();
        // The main looper is advanced by 400 ms before the screen is checked as finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        assertEquals("明明", AppServer.str(user1(), "nick"));
        // Returning OK with no data to the profile must make it show the new nickname.
        shadowOf(info).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals("明明", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void passwordFollowsTheRuleThenChangesAndLogsOut() throws Exception {
        Activity info = screen(MyInfoActivity.class);
        info.findViewById(R.id.change_pwd).performClick();
        Intent sent = shadowOf(info).getNextStartedActivity();
        Activity pwd = open(sent);
        // "abcdefg" has letters only, so it breaks the rule of at least two kinds among digits,
        // letters and symbols.
        type(pwd, R.id.pwd, "abc123");
        type(pwd, R.id.npwd, "abcdefg");
        type(pwd, R.id.z_npwd, "abcdefg");
        pwd.findViewById(R.id.submit).performClick();
        confirm();
        assertEquals("请设置6位及以上包含数字字母和特殊符号中至少两种组合的密码", ShadowToast.getTextOfLatestToast());
        // "abc1234" meets the rule, but the old password is wrong, so the screen must stay open.
        type(pwd, R.id.pwd, "wrong1");
        type(pwd, R.id.npwd, "abc1234");
        type(pwd, R.id.z_npwd, "abc1234");
        pwd.findViewById(R.id.submit).performClick();
        confirm();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.pwd, "abc123");
        pwd.findViewById(R.id.submit).performClick();
        confirm();
        assertEquals("abc1234", AppServer.str(user1(), "password"));
        assertTrue(pwd.isFinishing());
        // Puts the seeded password back so other tests can log in with abc123.
        user1().addProperty("password", "abc123");
        shadowOf(info).receiveResult(sent, Activity.RESULT_OK, null);
        assertFalse(UserUtils.isLogin());
        // After the password result returns, the user is logged out and a screen is started with
        // exitAppFlags "1".
        assertEquals("1", shadowOf(info).getNextStartedActivity().getStringExtra("exitAppFlags"));
    }

    @Test
    public void phoneChangesWithTheTextedCodeOnly() throws Exception {
        Activity phone = screen(MyInfoChangePhoneActivity.class);
        type(phone, R.id.login_phone, "13900000009");
        phone.findViewById(R.id.login_getsms).performClick();
        settle();
        // The code the server texted to the new number.
        String code = AppStart.server.sms.get("13900000009");
        type(phone, R.id.pwd, "abc123");
        // Picks a code that surely differs: "111111" if the real one is "000000", else "000000".
        type(phone, R.id.smscode, code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.submit).performClick();
        confirm();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the stored phone unchanged.
        assertEquals("13800000001", AppServer.str(user1(), "phone"));
        type(phone, R.id.smscode, code);
        phone.findViewById(R.id.submit).performClick();
        confirm();
        assertEquals("13900000009", AppServer.str(user1(), "phone"));
        assertTrue(phone.isFinishing());
        // Puts user 1's seeded phone back.
        user1().addProperty("phone", "13800000001");
    }

    @Test
    public void addedAddressIsListedWithThePickedRegion() throws Exception {
        Activity list = screen(AddressListActivity.class);
        assertTrue(shown(list).contains("阳光花园3号楼2单元501"));
        list.findViewById(R.id.right_bar).performClick();
        Activity add = next(list);
        type(add, R.id.person, "张三");
        type(add, R.id.phone, "13700000000");
        type(add, R.id.addr, "人民路1号");
        pickFirstRegion(add);
        add.findViewById(R.id.right_bar).performClick();
        confirm();
        assertTrue(add.isFinishing());
        JsonObject added = AppStart.server.find("addresses", "person", "张三");
        // The first entry of each wheel is 北京市, 北京市, 东城区.
        assertEquals("北京市 北京市 东城区", AppServer.str(added, "province") + " " + AppServer.str(added, "city") + " " + AppServer.str(added, "district"));
        assertTrue(shown(screen(AddressListActivity.class)).contains("人民路1号"));
        // Removes the added address so the seeded list holds for other tests.
        AppStart.server.remove("addresses", added);
    }

    /** Opens the province picker once the province file is read and takes its first entries. */
    private static void pickFirstRegion(Activity add) throws Exception {
        // Up to 100 tries, each waiting 20 ms and running the main looper. The picker shows no
        // usable wheel until the province file has been read.
        for (int i = 0; i < 100; i++) {
            add.findViewById(R.id.choose_area).performClick();
            Dialog picker = ShadowDialog.getLatestDialog(); // none until the file is read
            // With no dialog yet the view list is empty and the try falls through to the wait.
            List<View> views = picker == null ? new ArrayList<>() : all(picker.getWindow().getDecorView());
            NumberPicker wheel = null;
            // Takes the first NumberPicker in the dialog, which holds the provinces.
            for (View v : views) if (wheel == null && v instanceof NumberPicker) wheel = (NumberPicker) v;
            // A loaded wheel is visible and its first displayed value is not empty.
            if (wheel != null && wheel.getVisibility() == View.VISIBLE && wheel.getDisplayedValues()[0].length() > 0) {
                for (View v : views) {
                    // Taps every TextView reading "确定" in the dialog, which confirms the first
                    // entries.
                    if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
                }
                assertEquals("北京市 北京市 东城区", ((TextView) add.findViewById(R.id.choose_area)).getText().toString());
                return;
            }
            // A dialog that was too early is dismissed before the next try.
            if (picker != null) picker.dismiss();
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        throw new AssertionError("province.json never read");
    }

    /**
     * Pre-order list of the view and all its descendants, the root first.
     */
    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    @Test
    public void editedAddressChangesAndDeletedOneIsGone() throws Exception {
        // Adds a second address, not the default one, so editing and deleting leave the seeded
        // address alone.
        AppStart.server.add("addresses", "address_id", AppServer.obj("user_id", "1", "person", "李四", "phone", "13700000001",
                "province", "上海市", "city", "上海市", "district", "黄浦区", "addr", "南京路2号", "is_default", 0));
        Activity list = screen(AddressListActivity.class);
        row(list, "李四").findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The edit intent is kept so the same address can be opened again for deleting.
        Activity add = open(edit);
        assertEquals("南京路2号", ((EditText) add.findViewById(R.id.addr)).getText().toString());
        type(add, R.id.addr, "南京路8号");
        add.findViewById(R.id.right_bar).performClick();
        confirm();
        JsonObject edited = AppStart.server.find("addresses", "person", "李四");
        assertEquals("南京路8号", AppServer.str(edited, "addr"));
        // Changing only the street keeps the stored region.
        assertEquals("黄浦区", AppServer.str(edited, "district"));
        Activity again = open(edit);
        again.findViewById(R.id.address_delete_btn).performClick();
        confirm();
        assertTrue(again.isFinishing());
        // After the delete no address with this person is left.
        assertNull(AppStart.server.find("addresses", "person", "李四"));
        assertFalse(shown(screen(AddressListActivity.class)).contains("李四"));
    }

    @Test
    public void couponsInForceAndUsedOnesAreListedApart() throws Exception {
        Activity valid = screen(CouponListActivity.class);
        String shown = shown(valid);
        assertTrue(shown, shown.contains("鲜果超市") && shown.contains("满50减5"));
        // A used coupon is not listed among those still in force; the right bar opens the used
        // ones.
        assertFalse(shown, shown.contains("满30减3"));
        valid.findViewById(R.id.right_bar).performClick();
        String used = shown(next(valid));
        assertTrue(used, used.contains("满30减3") && !used.contains("满50减5"));
    }

    @Test
    public void collectedGoodsAndShopsAreListedAndDeleted() throws Exception {
        // A shop collection is added straight into the server list, so both tabs have a row to
        // delete.
        AppStart.server.list("shop_collects").add(AppServer.obj("collect_id", "9", "user_id", "1", "shop_id", "1", "create_time", AppServer.now()));
        String goods = AppServer.str(AppStart.server.find("goods", "goods_id", "2"), "name");
        Activity collect = screen(MyCollectListActivity.class);
        deleteRow(collect, goods);
        // Deleting the only goods row leaves user 1 with no goods collections.
        assertTrue(AppStart.server.where("goods_collects", "user_id", "1").isEmpty());
        ((ViewGroup) collect.findViewById(R.id.topTabLayout)).getChildAt(1).performClick();
        settle();
        deleteRow(collect, "鲜果超市");
        assertTrue(AppStart.server.where("shop_collects", "user_id", "1").isEmpty());
    }

    /** Manage, tick the row, delete, confirm: the row is gone. */
    private static void deleteRow(Activity collect, String text) throws Exception {
        // The right bar switches the list into manage mode, where rows show check boxes.
        collect.findViewById(R.id.right_bar).performClick();
        settle();
        row(collect, text).findViewById(R.id.edit_checkbox).performClick();
        collect.findViewById(R.id.delete_btn).performClick();
        confirm();
        assertFalse(shown(collect).contains(text));
    }

    @Test
    public void collectionsLoadAFailedPageByTheNextPullAndStopAfterAShortOne() throws Exception {
        // Twelve extra goods collections and eleven extra shop collections, each with a fresh
        // collect_id.
        List<JsonObject> goods = AppStart.copies("goods_collects", AppServer.obj("user_id", "1", "goods_id", "2", "create_time", AppServer.now()), "collect_id", 12);
        List<JsonObject> shops = AppStart.copies("shop_collects", AppServer.obj("user_id", "1", "shop_id", "1", "create_time", AppServer.now()), "collect_id", 11);
        try {
            Activity collect = screen(MyCollectListActivity.class);
            // The first page holds 10 rows.
            assertEquals(10, AppStart.rows(collect));
            AppStart.loadMoreAfterAFailedOne(collect);
            // Every goods collection of user 1 must be listed: 12 copies plus any seeded row.
            assertEquals(AppStart.server.where("goods_collects", "user_id", "1").size(), AppStart.rows(collect)); // 12 or 13
            // An expired token would make any further request fail with a toast; no toast shows
            // that, after a short page, none is sent.
            SpUtils.getInstance().put("token", "token-expired"); // a further pull would fail, but none is sent
            ShadowToast.reset();
            AppStart.loadMore(collect);
            assertNull(ShadowToast.getTextOfLatestToast());
            // Restores user 1's token before the shops tab loads.
            SpUtils.getInstance().put("token", "token-user-1");
            ((ViewGroup) collect.findViewById(R.id.topTabLayout)).getChildAt(1).performClick();
            settle();
            AppStart.loadMoreAfterAFailedOne(collect);
            assertEquals(AppStart.server.where("shop_collects", "user_id", "1").size(), AppStart.rows(collect));
        } finally {
            AppStart.remove("goods_collects", goods);
            AppStart.remove("shop_collects", shops);
        }
    }

    @Test
    public void deleteAfterATabSwitchThatFailedKeepsTheScreen() throws Exception {
        List<JsonObject> goods = AppStart.copies("goods_collects", AppServer.obj("user_id", "1", "goods_id", "2", "create_time", AppServer.now()), "collect_id", 1);
        try {
            Activity collect = screen(MyCollectListActivity.class);
            // Enters manage mode on the goods tab, where one collection exists.
            collect.findViewById(R.id.right_bar).performClick();
            SpUtils.getInstance().put("token", "token-expired");
            ((ViewGroup) collect.findViewById(R.id.topTabLayout)).getChildAt(1).performClick();
            settle();
            collect.findViewById(R.id.delete_btn).performClick();
            // Delete with no shop ticked only shows a toast and keeps the screen.
            assertEquals("未选择店铺", ShadowToast.getTextOfLatestToast());
        } finally {
            AppStart.remove("goods_collects", goods);
        }
    }

    @Test
    public void aFailedPageOfPointsIsLoadedByTheNextPull() throws Exception {
        // Nine point entries, with no id key, added for user 1.
        List<JsonObject> added = AppStart.copies("scores", AppServer.obj("user_id", "1", "score", 1, "type", 1, "type_desc", "签到", "create_time", "2024-03-02 09:00:00"), null, 9);
        try {
            Activity points = screen(MyJiFenActivity.class);
            AppStart.loadMoreAfterAFailedOne(points);
            // Eleven is the nine copies plus the entries already seeded for user 1.
            assertEquals(11, AppStart.rows(points));
        } finally {
            AppStart.remove("scores", added);
        }
    }

    @Test
    public void pointsShowTheirTotalHistoryAndRule() throws Exception {
        Activity points = screen(MyJiFenActivity.class);
        // The seeded total for user 1 is 36.
        assertEquals("36", ((TextView) points.findViewById(R.id.my_score)).getText().toString());
        String shown = shown(points);
        assertTrue(shown, shown.contains("注册赠送") && shown.contains("购物获得"));
        points.findViewById(R.id.right_bar_role).performClick();
        // The points rule is shown in the tips dialog's text.
        TextView rule = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_tips);
        assertTrue(rule.getText().toString().contains("购物每消费1元获得1积分"));
    }

    @Test
    public void agreementsShowTheServersTexts() throws Exception {
        Activity info = screen(MyInfoActivity.class);
        int[] rows = {R.id.yonghuxieyi, R.id.yinsishengming};
        // Each agreement must show exactly the server's setting of the same name.
        String[] texts = {AppStart.server.setting("yonghuxieyi"), AppStart.server.setting("yinsishengming")};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            Activity agreement = next(info);
            WebView web = agreement.findViewById(R.id.webview_content);
            // The text is loaded into the WebView with loadDataWithBaseURL; the shadow records the
            // data passed.
            assertEquals(texts[i], shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void photoViewShowsThePictureAndCloses() throws Exception {
        Activity photo = AppStart.open(new Intent().setClassName("com.bradaria.yishengjun", PhotoViewActivity.class.getName())
                .putExtra("url", AppStart.server.host + "/img/goods1.png"));
        ImageView view = photo.findViewById(R.id.photoView);
        // Waits up to 200 times 20 ms until the view holds a bitmap drawable as wide as the view.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == view.getWidth()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(view.getWidth(), ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        photo.findViewById(R.id.close).performClick();
        // The close button finishes the viewer.
        assertTrue(photo.isFinishing());
    }
}
