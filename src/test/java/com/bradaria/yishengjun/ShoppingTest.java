/*
 * Runs the shopping screens against the server inside Robolectric: home page sections, search,
 * categories, shops, goods detail and spec choice, coupons, comments, flash sales and bargains.
 * Each test starts as user 1 and a few switch user with as(). Helpers find views by what they show
 * (labelled, inRow; tap climbs to the nearest view with a click listener) and until() waits by
 * sleeping and advancing the main looper, so debounced input and network answers can arrive. The
 * server and its data are shared by the class, so tests that change records or routes put them
 * back in finally. Some tests stop the server and start a new one on the same port to act out a
 * lost network.
 */
package com.bradaria.yishengjun;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradaria.yishengjun.activity.CateryGoodsActivity;
import com.bradaria.yishengjun.activity.GoodsDetailActivity;
import com.bradaria.yishengjun.activity.GoodsDetailChooseSpecActivity;
import com.bradaria.yishengjun.activity.GoodsDetailChooseSpecsActivity;
import com.bradaria.yishengjun.activity.GoodsDetailCommentListActivity;
import com.bradaria.yishengjun.activity.GoodsDetailCouponListActivity;
import com.bradaria.yishengjun.activity.KanChooseAddressActivity;
import com.bradaria.yishengjun.activity.KanConfirmDialogActivity;
import com.bradaria.yishengjun.activity.KanListActivity;
import com.bradaria.yishengjun.activity.KanProgressActivity;
import com.bradaria.yishengjun.activity.MainActivity;
import com.bradaria.yishengjun.activity.MiaoShaListActivity;
import com.bradaria.yishengjun.activity.MyKanListActivity;
import com.bradaria.yishengjun.activity.SearchGoodsActivity;
import com.bradaria.yishengjun.activity.SearchTagActivity;
import com.bradaria.yishengjun.activity.ShopCarCreateOrderActivity;
import com.bradaria.yishengjun.activity.ShopFuJinShopListActivity;
import com.bradaria.yishengjun.activity.ShopIndexActivity;
import com.bradaria.yishengjun.activity.ShopIndexInfoActivity;
import com.bradaria.yishengjun.adapter.ShopFragmentAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;
import com.bradaria.yishengjun.bean.GoodsDetailResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrarel.UserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import io.reactivex.schedulers.TestScheduler;

import server.AppServer;
import server.Fail;
import server.ShopPaths;

import static android.os.Looper.getMainLooper;
import static com.bradaria.yishengjun.AppStart.answer;
import static com.bradaria.yishengjun.AppStart.bind;
import static com.bradaria.yishengjun.AppStart.loadMore;
import static com.bradaria.yishengjun.AppStart.open;
import static com.bradaria.yishengjun.AppStart.server;
import static com.bradaria.yishengjun.AppStart.settle;
import static com.bradaria.yishengjun.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping jobs (user 1 unless said), through the app's own screens. */
public class ShoppingTest extends ServerTest {
    @Before
    public void user1() {
        // Runs after ServerTest.loggedOut, so each test starts logged in as user 1 unless it calls
        // as() itself.
        as("1");
    }

    private static void as(String user) {
        // Token and phone are built from the id: as("3") gives token-user-3 and phone 13800000003,
        // so the phone has eleven digits only for a one-character id.
        UserUtils.login("token-user-" + user, "", "", "", "1380000000" + user);
    }

    private static Activity screen(Class<? extends Activity> type, String... extras) throws Exception {
        // Extras come in key and value pairs: screen(GoodsDetailActivity.class, "goods_id", "1")
        // puts one extra, and an odd count throws at extras[i + 1].
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(intent);
    }

    private static void click(View v) throws Exception {
        // Takes the view itself, so buttons in rows and dialogs are clicked the same way as
        // buttons on the screen.
        v.performClick();
        settle();
    }

    /** Lets real and looper time pass (input debounce, plain OkHttp calls) until the condition holds. */
    private static void until(BooleanSupplier condition, Supplier<String> what) throws Exception {
        // At most 100 rounds of 50 ms real sleep plus 50 ms of looper time, about five seconds of
        // real time, before the final check.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // Real sleep gives answers from other threads time to arrive, and idleFor moves the
            // looper clock for posts that are delayed.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
        // The message supplier is called even when the condition holds, because its result is an
        // argument of assertTrue.
        assertTrue(what.get(), condition.getAsBoolean());
    }

    private static void until(Activity a, String text) throws Exception {
        // The failure message carries the whole screen's text.
        until(() -> shown(a).contains(text), () -> text + " not in " + shown(a));
    }

    /** Taps a text the way a finger would: the nearest view holding it that reacts to taps. */
    private static void tap(View v) throws Exception {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // The loop climbs until a view has a click listener or the parent is no longer a View; in
        // the second case it is the window's root view that gets clicked.
        click(v);
    }

    private static String shown(Activity a) {
        return String.join("|", texts(a));
    }

    private static void collect(View v, List<String> out) {
        // Views that are not VISIBLE are skipped along with their children, so hidden panels add
        // no text; an EditText is a TextView and adds its input.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static String textsOf(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("|", out);
    }

    /** The view with the given id inside the row of a screen's list that shows the text. */
    private static View inRow(Activity a, String text, int id) {
        // Only rows attached to the list are searched, and the first row whose joined text
        // contains the text wins, so the text should be unique among them.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i).findViewById(id);
        }
        throw new AssertionError(text + " not in " + shown(a));
    }

    /** The visible text view showing exactly this text. */
    private static View labelled(View root, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the search text, ignoring case; the loop
        // keeps only a shown view whose text is exactly equal, so 蔬菜 does not match a longer
        // label.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        // Fails with every visible text under the root.
        throw new AssertionError(text + " not in " + textsOf(root));
    }

    private static View labelled(Activity a, String text) {
        // Searching from the decor view covers the whole window of the activity, not just its
        // content view.
        return labelled(a.getWindow().getDecorView(), text);
    }

    private static void shows(Activity a, String... texts) {
        for (String t : texts) assertTrue(t + " not in " + shown(a), shown(a).contains(t));
    }

    /** Binds the list row showing one text to the item of the row showing another, as a scrolled list reuses a row. */
    private static View redraw(Activity a, String shown, String other) {
        // Both texts must be on attached rows, or row stays null and the position stays -1. If
        // several rows match, the last one wins.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = null;
        int to = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(shown)) row = list.getChildViewHolder(list.getChildAt(i));
            if (textsOf(list.getChildAt(i)).contains(other)) to = list.getChildAdapterPosition(list.getChildAt(i));
        }
        // The holder of the first row is bound to the second row's adapter position, as when a
        // scrolled list reuses a view for another item.
        bind(list, row, to);
        return row.itemView;
    }

    private static Activity next(Activity from, Class<?> type) throws Exception {
        Activity a = AppStart.next(from);
        // Comparing classes, with null when nothing was started, turns a missing screen into a
        // failure that names the expected class.
        assertEquals(type, a == null ? null : a.getClass());
        return a;
    }

    private static boolean collected(String list, String key, String id, String user) {
        // Scans the user's records in the named list for one whose key equals the id; used to
        // check collect and claim buttons against the server.
        for (JsonObject o : server.where(list, "user_id", user)) if (o.get(key).getAsString().equals(id)) return true;
        return false;
    }

    @Test
    public void shopHomeShowsBargainsNearbyShopsAndEachCategorysGoods() throws Exception {
        Activity main = screen(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.recyclerView);
        LinearLayoutManager rows = (LinearLayoutManager) home.getLayoutManager();
        // Position 6 of the home list holds the nearby shops section.
        rows.scrollToPositionWithOffset(6, 0);
        settle();
        // The text from the 附近商家 heading onwards; substring would throw while the heading is
        // missing, so the wait checks contains before calling it.
        Supplier<String> nearby = () -> textsOf(home).substring(textsOf(home).indexOf("附近商家"));
        until(() -> textsOf(home).contains("附近商家") && nearby.get().contains("鲜果超市"), () -> textsOf(home));
        // The default order puts 家居日用馆 ahead of 鲜果超市, and sorting by 销量 reverses them.
        assertTrue(nearby.get(), nearby.get().indexOf("家居日用馆") < nearby.get().indexOf("鲜果超市"));
        click(labelled(home, "销量"));
        assertTrue(nearby.get(), nearby.get().indexOf("鲜果超市") < nearby.get().indexOf("家居日用馆"));

        // Position 3 holds the bargain row; its goods open the progress screen with goods_id 4.
        rows.scrollToPositionWithOffset(3, 0);
        settle();
        tap(labelled(home.findViewById(R.id.kan_recyclerView), "每日坚果礼盒"));
        assertEquals("4", next(main, KanProgressActivity.class).getIntent().getStringExtra("goods_id"));

        rows.scrollToPositionWithOffset(4, 0);
        settle();
        // Position 4 holds the coupons; labelled only asserts that a 10 is shown and throws if
        // not.
        labelled(home.findViewById(R.id.coupon_recyclerView), "10");

        // Position 5 holds the category tabs and their goods; selecting tab 3 swaps the bananas
        // for the towel.
        rows.scrollToPositionWithOffset(5, 0);
        settle();
        View goods = main.findViewById(R.id.tui_recyclerView);
        until(() -> textsOf(goods).contains("海南香蕉"), () -> textsOf(goods));
        labelled(goods, "新疆阿克苏苹果");
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        until(() -> textsOf(goods).contains("纯棉毛巾") && !textsOf(goods).contains("海南香蕉"), () -> textsOf(goods));

        // Position 1 holds the category grid, and its 蔬菜 entry opens a screen with that category's
        // goods only.
        rows.scrollToPositionWithOffset(1, 0);
        settle();
        tap(labelled(home.findViewById(R.id.hgridview), "蔬菜"));
        Activity category = next(main, CateryGoodsActivity.class);
        shows(category, "蔬菜", "有机西兰花");
        assertFalse(shown(category).contains("海南香蕉"));

        // The bottom tab 日用 is tab 3 of tl_1, and choosing it fills the home list with that
        // category's goods.
        tap(labelled(main.findViewById(R.id.tl_1), "日用"));
        until(() -> textsOf(home).contains("纯棉毛巾"), () -> textsOf(home));
        assertTrue(textsOf(home), textsOf(home).contains("不锈钢保温杯") && !textsOf(home).contains("海南香蕉"));
        assertEquals(3, ((CommonTabLayout) main.findViewById(R.id.tl_1)).getCurrentTab());
    }

    @Test
    public void searchShowsHotKeysSuggestsNamesFindsGoodsAndKeepsHistory() throws Exception {
        // A hot key brings up name suggestions, a suggestion opens the goods results, and a result
        // opens its detail.
        Activity tags = screen(SearchTagActivity.class);
        shows(tags, "苹果", "香蕉", "保温杯");
        tap(labelled(tags.findViewById(R.id.search_hot_tag), "香蕉"));
        until(tags, "海南香蕉");
        tap(labelled(tags.findViewById(R.id.recyclerView), "海南香蕉"));
        Activity results = next(tags, SearchGoodsActivity.class);
        until(results, "鲜果超市");
        // Result rows show the shop and how many people paid.
        shows(results, "40人付款");
        tap(inRow(results, "海南香蕉", R.id.name));
        Activity detail = next(results, GoodsDetailActivity.class);
        shows(detail, "12.80");

        // A new tag screen shows the name searched above in its history.
        Activity again = screen(SearchTagActivity.class);
        labelled(again.findViewById(R.id.search_history_tag), "海南香蕉");
        click(again.findViewById(R.id.clear_search_history));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm));
        // After the clear is confirmed, the history shows no text and the server holds no user-1
        // searches.
        assertEquals("", textsOf(again.findViewById(R.id.search_history_tag)));
        assertTrue(server.where("searches", "user_id", "1").isEmpty());
    }

    @Test
    public void suggestionsShowOnlyTheLastTypedKey() throws Exception {
        Activity tags = screen(SearchTagActivity.class);
        EditText input = tags.findViewById(R.id.shop_search_top_input);
        synchronized (server) { // the server answers neither search until both are sent
            for (String key : new String[]{"香蕉", "苹果"}) {
                // Each key waits 700 ms of real time before the looper runs, so each key goes out
                // as its own search.
                input.setText(key);
                Thread.sleep(700);
                shadowOf(getMainLooper()).idle();
            }
        }
        // Once the lock is released both answers can arrive in either order, and only the last
        // key's results may be left on screen.
        until(tags, "新疆阿克苏苹果");
        settle();
        assertFalse(shown(tags), shown(tags).contains("海南香蕉"));
    }

    /** Ten more goods of a bargain, a flash sale and a category, comments of goods 1 and shops. */
    private static void tenMore() {
        // Each of the ten rounds copies goods 4, 5 and 6, comment 1 and shop 1 once, so each of
        // these lists gets ten more rows and a second page.
        for (int i = 0; i < 10; i++) {
            for (String[] one : new String[][]{{"goods", "goods_id", "4"}, {"goods", "goods_id", "5"}, {"goods", "goods_id", "6"},
                    {"comments", "comment_id", "1"}, {"shops", "shop_id", "1"}}) {
                // deepCopy gives each copy its own JSON tree, so adding it leaves the original
                // record as it was.
                server.add(one[0], one[1], server.find(one[0], one[1], one[2]).deepCopy());
            }
        }
    }

    /** A pull-up while the server is down, as on a lost network, then one once it is back: the list then holds rows. */
    private static void aFailedPullIsAskedAgain(Activity screen, int rows) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first page must hold 10 rows before the server goes down.
        until(() -> list.getAdapter().getItemCount() == 10, () -> shown(screen));
        server.stop();
        // With the server stopped this pull fails, as on a lost network.
        loadMore(screen);
        // The new server on the same port starts from the data file, so AppStart.server is
        // replaced for later calls and tenMore adds the copies again.
        AppStart.server = AppServer.start(18931);
        tenMore();
        loadMore(screen);
        // rows counts the data-file records plus ten copies: 11 where one record was copied, 12
        // for the two shops plus ten copies of one.
        assertEquals(screen.getClass().getSimpleName(), rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageOfEachListIsLoadedByTheNextPull() throws Exception {
        // The copies that the first screen's first page needs; each restart drops them, and
        // aFailedPullIsAskedAgain adds them again.
        tenMore();
        try {
            aFailedPullIsAskedAgain(screen(CateryGoodsActivity.class, "category_id", "2", "name", "蔬菜"), 11);
            aFailedPullIsAskedAgain(screen(SearchGoodsActivity.class, "search_key", "西兰花"), 11);
            aFailedPullIsAskedAgain(screen(KanListActivity.class), 11);
            aFailedPullIsAskedAgain(screen(GoodsDetailCommentListActivity.class, "goods_id", "1"), 11);
            aFailedPullIsAskedAgain(screen(ShopFuJinShopListActivity.class), 12);
            Activity flashSales = screen(MiaoShaListActivity.class);
            // The 10:00 slot is chosen first, the slot goods 5 sells in, so the copied cups fill
            // the list.
            tap(labelled(flashSales, "10:00"));
            aFailedPullIsAskedAgain(flashSales, 11);
        } finally {
            server.stop(); // back to the data file's state
            AppStart.server = AppServer.start(18931);
        }
    }

    @Test
    public void aCategoryWhoseFirstPageFailedTakesTheNextPull() throws Exception {
        // The server is down while the category opens, so its first page fails.
        server.stop();
        Activity category = screen(CateryGoodsActivity.class, "category_id", "2", "name", "蔬菜");
        AppStart.server = AppServer.start(18931);
        // After the restart a pull-up comes first, and the goods must be on screen after the pull
        // down that follows.
        loadMore(category);
        ((SmartRefreshLayout) category.findViewById(R.id.refreshLayout)).autoRefresh(); // a pull down
        settle();
        shows(category, "有机西兰花");
    }

    @Test
    public void searchByShopListsMatchingShopsAndOpensOne() throws Exception {
        Activity results = screen(SearchGoodsActivity.class, "search_key", "家居");
        Thread.sleep(700); // the typed key's debounced goods search runs first
        until(() -> !shown(results).contains("正在刷新"), () -> shown(results));
        // topbar_dp switches the results to shops; 家居 matches 家居日用馆 but not 鲜果超市.
        click(results.findViewById(R.id.topbar_dp));
        until(results, "家居日用馆");
        assertFalse(shown(results), shown(results).contains("鲜果超市"));
        // The row's nearby_shop view opens the shop page, which lists that shop's goods.
        click(inRow(results, "家居日用馆", R.id.nearby_shop));
        Activity shop = next(results, ShopIndexActivity.class);
        until(shop, "纯棉毛巾");
    }

    @Test
    public void nearbyShopsSortBySalesAndOpenTheShop() throws Exception {
        Activity list = screen(ShopFuJinShopListActivity.class);
        // Sorting by sales puts 鲜果超市 ahead of 家居日用馆.
        click(list.findViewById(R.id.shopindex_xl));
        String shops = shown(list);
        assertTrue(shops, shops.indexOf("鲜果超市") >= 0 && shops.indexOf("鲜果超市") < shops.indexOf("家居日用馆"));
        click(inRow(list, "鲜果超市", R.id.nearby_shop));
        Activity shop = next(list, ShopIndexActivity.class);
    }

    @Test
    public void shopPageShowsItsGoodsCouponsInfoAndIsCollected() throws Exception {
        Activity shop = screen(ShopIndexActivity.class, "shop_id", "1");
        // Only this shop's goods are listed; the other shop's towel is not.
        until(shop, "新疆阿克苏苹果");
        shows(shop, "鲜果超市", "满50元免配送费", "满50减5");
        assertFalse(shown(shop).contains("纯棉毛巾"));

        // Each tap toggles user 1's record in the server's shop_collects.
        click(shop.findViewById(R.id.shopindex_collect));
        assertTrue(collected("shop_collects", "shop_id", "1", "1"));
        click(shop.findViewById(R.id.shopindex_collect));
        assertFalse(collected("shop_collects", "shop_id", "1", "1"));

        click(shop.findViewById(R.id.laySimple));
        Activity info = next(shop, ShopIndexInfoActivity.class);
        // The info screen joins province, district and street without spaces and shows the score
        // with 分.
        shows(info, "北京市东城区东华门大街8号", "13800000002", "4.8分");
    }

    @Test
    public void goodsDetailCollectsAndChoosesASpecWithCount() throws Exception {
        Activity detail = screen(GoodsDetailActivity.class, "goods_id", "1");
        shows(detail, "新疆阿克苏苹果", "29.90");

        // right_img toggles user 1's record for goods 1 in goods_collects.
        click(detail.findViewById(R.id.right_img));
        assertTrue(collected("goods_collects", "goods_id", "1", "1"));
        click(detail.findViewById(R.id.right_img));
        assertFalse(collected("goods_collects", "goods_id", "1", "1"));

        click(detail.findViewById(R.id.choose_spec));
        Activity specs = next(detail, GoodsDetailChooseSpecsActivity.class);
        // Choosing 5kg shows that spec's price and stock.
        tap(labelled(specs, "5kg"));
        shows(specs, "49.90", "库存：50");
        click(specs.findViewById(R.id.goods_count_add));
        click(specs.findViewById(R.id.spec_confirm));
        assertTrue(specs.isFinishing());
        answer(detail, specs);
        // Once answer(detail, specs) has delivered the spec screen's result, the label starts with
        // a space before the spec and the count.
        assertEquals(" 5kg 2件", ((TextView) detail.findViewById(R.id.choose_spec)).getText().toString());
    }

    @Test
    public void aSpecCombinationOutOfStockCannotBeConfirmedAndTheLastOneCan() throws Exception {
        // Combination 3,6 is 白色 with 三条装, as the spec types rebuilt in a later test show; its
        // stock is set to 1.
        server.find("goods", "goods_id", "3").getAsJsonObject("specs_choose").getAsJsonObject("3,6").addProperty("kucun", 1);
        Activity detail = screen(GoodsDetailActivity.class, "goods_id", "3");
        click(detail.findViewById(R.id.choose_spec));
        Activity specs = next(detail, GoodsDetailChooseSpecsActivity.class);
        tap(labelled(specs, "蓝色"));
        tap(labelled(specs, "三条装"));
        assertEquals("库存：0", ((TextView) specs.findViewById(R.id.kucunTV)).getText().toString());
        // A combination with no stock disables confirm, and switching to one in stock enables it
        // again.
        assertFalse(specs.findViewById(R.id.spec_confirm).isEnabled());
        tap(labelled(specs, "单条"));
        assertTrue(specs.findViewById(R.id.spec_confirm).isEnabled());

        tap(labelled(specs, "白色"));
        tap(labelled(specs, "三条装"));
        // The last unit can still be confirmed.
        assertEquals("库存：1", ((TextView) specs.findViewById(R.id.kucunTV)).getText().toString());
        click(specs.findViewById(R.id.spec_confirm));
        assertTrue(specs.isFinishing());
        answer(detail, specs);
        assertEquals(" 白色 三条装 1件", ((TextView) detail.findViewById(R.id.choose_spec)).getText().toString());
    }

    @Test
    public void aSpecIsChosenAndBoughtWhileTheHeaderIsScrolledOff() throws Exception {
        Activity detail = screen(GoodsDetailActivity.class, "goods_id", "1");
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Scrolling to the last row detaches the header, as the null holder proves, so the spec
        // choice must work without the header's views.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        assertNull(rows.findViewHolderForLayoutPosition(0));
        click(detail.findViewById(R.id.toadd_shopcar));
        Activity specs = next(detail, GoodsDetailChooseSpecsActivity.class);
        tap(labelled(specs, "5kg"));
        click(specs.findViewById(R.id.spec_confirm));
        answer(detail, specs);
        // Adding to the cart stores exactly one cart record of goods 1 for user 1.
        assertEquals(1, server.where("carts", "user_id", "1").stream().filter(c -> c.get("goods_id").getAsString().equals("1")).count());
        click(detail.findViewById(R.id.buy_now));
        shows(next(detail, ShopCarCreateOrderActivity.class), "49.90");
        rows.scrollToPosition(0);
        settle();
        // Scrolled back, the header shows the chosen spec with count 1.
        assertEquals(" 5kg 1件", ((TextView) detail.findViewById(R.id.choose_spec)).getText().toString());
    }

    @Test
    public void aRaisedCountMeetsACombinationWithLessStock() throws Exception {
        // Combination 3,6 (白色 with 三条装) gets stock 2.
        server.find("goods", "goods_id", "3").getAsJsonObject("specs_choose").getAsJsonObject("3,6").addProperty("kucun", 2);
        Activity detail = screen(GoodsDetailActivity.class, "goods_id", "3");
        click(detail.findViewById(R.id.choose_spec));
        Activity specs = next(detail, GoodsDetailChooseSpecsActivity.class);
        tap(labelled(specs, "白色"));
        tap(labelled(specs, "单条"));
        // Four adds from 1 give 5 on 白色 with 单条.
        for (int i = 0; i < 4; i++) click(specs.findViewById(R.id.goods_count_add));
        assertEquals("5", ((TextView) specs.findViewById(R.id.goods_count)).getText().toString());
        tap(labelled(specs, "三条装"));
        for (int i = 0; i < 2; i++) click(specs.findViewById(R.id.goods_count_add));
        // After the switch to 三条装, two more adds leave the count at 2, that combination's stock,
        // so the count of 5 does not carry over.
        assertEquals("2", ((TextView) specs.findViewById(R.id.goods_count)).getText().toString());
        click(specs.findViewById(R.id.spec_confirm));
        assertTrue(specs.isFinishing());
    }

    @Test
    public void aSelectionMatchingNoCombinationCannotBeConfirmed() throws Exception {
        JsonObject towel = server.find("goods", "goods_id", "3");
        JsonElement types = towel.get("specs_type"), combos = towel.get("specs_choose");
        // A third type with one spec, 大号 (7), makes each combination key three ids long.
        towel.add("specs_type", JsonParser.parseString("[{name:颜色,type:1,specs:[{name:白色,specs:3},{name:蓝色,specs:4}]},"
                + "{name:规格,type:2,specs:[{name:单条,specs:5},{name:三条装,specs:6}]},{name:尺寸,type:3,specs:[{name:大号,specs:7}]}]"));
        // Only 白色, 单条, 大号 (3,5,7) and 蓝色, 三条装, 大号 (4,6,7) exist; they reuse the old stock entries.
        JsonObject three = new JsonObject();
        three.add("3,5,7", combos.getAsJsonObject().get("3,5"));
        three.add("4,6,7", combos.getAsJsonObject().get("4,6"));
        towel.add("specs_choose", three);
        try {
            Activity detail = screen(GoodsDetailActivity.class, "goods_id", "3");
            click(detail.findViewById(R.id.choose_spec));
            Activity specs = next(detail, GoodsDetailChooseSpecsActivity.class);
            RecyclerView rows = specs.findViewById(R.id.recyclerView);
            String[] tags = {"大号", "白色", "单条", "蓝色"};
            int[] row = {2, 0, 1, 0}; // the list shows about two of the three rows
            // Tags are tapped in the order 大号, 白色, 单条, 蓝色. Confirm is enabled only at i == 2, when
            // 3,5,7 is complete, and 蓝色 then gives 4,5,7, which has no entry.
            for (int i = 0; i < tags.length; i++) {
                rows.scrollToPosition(row[i]);
                settle();
                View tag = labelled(specs, tags[i]);
                // Each tag stays clickable even when its combination has no entry; only confirm is
                // disabled.
                assertTrue(tags[i], tag.isClickable());
                tap(tag);
                assertEquals(tags[i], i == 2, specs.findViewById(R.id.spec_confirm).isEnabled());
            }
        } finally {
            // The old spec objects are put back for the other tests.
            towel.add("specs_type", types);
            towel.add("specs_choose", combos);
        }
    }

    @Test
    public void theSingleSpecScreenTakesGoodsWithoutASpecBlockOrTypeList() throws Exception {
        // Two shapes: no goods_specs at all, and goods_specs with an empty specs_choose.
        for (String specs : new String[]{"", ",goods_specs:{specs_choose:{}}"}) {
            // Gson reads the unquoted names leniently; kucun 5 is the stock the screen must show.
            GoodsDetailResultBean goods = new Gson().fromJson("{name:散装花生,price:'9.90',kucun:'5'" + specs + "}", GoodsDetailResultBean.class);
            Activity spec = open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailChooseSpecActivity.class).putExtra("goods_bean", goods));
            assertEquals("库存：5", ((TextView) spec.findViewById(R.id.kucunTV)).getText().toString());
            click(spec.findViewById(R.id.goods_count_add));
            click(spec.findViewById(R.id.spec_confirm));
            // One add from 1 gives 2, returned as the string extra choiceCount.
            assertEquals("2", shadowOf(spec).getResultIntent().getStringExtra("choiceCount"));
        }
    }

    @Test
    public void goodsDetailCouponsAreClaimedOnce() throws Exception {
        Activity detail = screen(GoodsDetailActivity.class, "goods_id", "2");
        click(detail.findViewById(R.id.goods_detail_couponpanel));
        Activity coupons = next(detail, GoodsDetailCouponListActivity.class);
        // User 1 has already claimed 订单满50 in the data.
        assertEquals("已领", ((TextView) inRow(coupons, "订单满50", R.id.lingqu)).getText().toString());
        click(inRow(coupons, "订单满100", R.id.lingqu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Claiming writes a user_coupons record of coupon 2, and the open row reads 已领 without
        // reopening.
        assertTrue(collected("user_coupons", "coupon_id", "2", "1"));
        assertEquals("已领", ((TextView) inRow(coupons, "订单满100", R.id.lingqu)).getText().toString());
    }

    @Test
    public void goodsDetailCommentsFilterByScore() throws Exception {
        Activity detail = screen(GoodsDetailActivity.class, "goods_id", "1");
        click(detail.findViewById(R.id.comment_count_layout));
        Activity comments = next(detail, GoodsDetailCommentListActivity.class);
        // The list shows the comment and a count of one good review.
        shows(comments, "很甜，下次还买。", "好评1");
        // The bad review filter, with zero entries, hides it.
        tap(labelled(comments, "差评0"));
        assertFalse(shown(comments), shown(comments).contains("很甜，下次还买。"));
    }

    @Test
    public void flashSaleListShowsTheSlotsGoodsAndTheirFlashSaleDetail() throws Exception {
        Activity list = screen(MiaoShaListActivity.class);
        // The 10:00 slot lists the cup with 18 sold.
        tap(labelled(list, "10:00"));
        shows(list, "不锈钢保温杯", "已抢18件");

        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goods_id", "5").putExtra("miaosha", true));
        // Opened with miaosha true, the detail shows the flash sale count and its own buy bar in
        // place of the normal one.
        shows(detail, "已抢18件");
        assertTrue(detail.findViewById(R.id.miaosha_buy).isShown());
        assertFalse(detail.findViewById(R.id.normal_buy).isShown());
    }

    @Test
    public void aBargainIsStartedFromTheListAndShowsItsProgress() throws Exception {
        // User 3 gets a default address so the address screen has a row to pick; the address is
        // not removed afterwards.
        as("3");
        server.add("addresses", "address_id", AppServer.obj("user_id", "3", "person", "赵红", "phone", "13800000003",
                "province", "北京市", "city", "北京市", "district", "东城区", "addr", "阳光花园1号楼", "is_default", 1));

        Activity list = screen(KanListActivity.class);
        click(inRow(list, "每日坚果礼盒", R.id.btn_kan));
        Activity detail = next(list, GoodsDetailActivity.class);
        click(detail.findViewById(R.id.kanjia_buy));
        Activity choose = next(detail, KanChooseAddressActivity.class);
        click(inRow(choose, "阳光花园1号楼", R.id.address_content));
        Activity confirm = next(choose, KanConfirmDialogActivity.class);
        click(confirm.findViewById(R.id.submit));
        Activity progress = next(confirm, KanProgressActivity.class);
        shows(progress, "已有1位好友助力", "邀请好友帮我砍价");
        // One bargain record of user 3 with status 0 is stored.
        assertEquals(1, server.where("kanjias", "user_id", "3").stream().filter(k -> k.get("status").getAsInt() == 0).count());

        Activity again = screen(KanListActivity.class);
        // Back on the list, the button for this goods reads 砍价详情.
        assertEquals("砍价详情", ((TextView) inRow(again, "每日坚果礼盒", R.id.btn_kan)).getText().toString());
    }

    @Test
    public void aBargainAtItsFloorPriceIsBoughtAtThatPrice() throws Exception {
        // 59.00 is bargain 2's floor, the 可砍至 price the my-bargains test shows; setting now_price
        // to it reaches the floor.
        JsonObject bargain = server.find("kanjias", "kanjia_id", "2");
        bargain.addProperty("now_price", "59.00");
        try {
            Activity progress = screen(KanProgressActivity.class, "goods_id", "4");
            // The end button opens order creation at the floor price.
            click(progress.findViewById(R.id.kanjia_stutus_endbtn));
            Activity create = next(progress, ShopCarCreateOrderActivity.class);
            shows(create, "每日坚果礼盒", "59.00");
        } finally {
            // 80.00 is the current price the other tests expect.
            bargain.addProperty("now_price", "80.00");
        }
    }

    @Test
    public void aBargainUnderOneYuanShowsItsProgress() throws Exception {
        JsonObject nuts = server.find("goods", "goods_id", "4"), bargain = server.find("kanjias", "kanjia_id", "2");
        // Both prices are under one yuan; the expected 66 equals 0.60 / 0.90 = 0.667 taken as a
        // whole percent.
        nuts.addProperty("price", "0.90");
        bargain.addProperty("now_price", "0.60");
        try {
            Activity progress = screen(KanProgressActivity.class, "goods_id", "4");
            assertEquals(66, ((SeekBar) progress.findViewById(R.id.sb_quota)).getProgress());
        } finally {
            nuts.addProperty("price", "99.00");
            bargain.addProperty("now_price", "80.00");
        }
    }

    @Test
    public void aBargainRunningOutReloadsWithoutTheOldBuyersTicker() throws Exception {
        JsonObject bargain = server.find("kanjias", "kanjia_id", "2"), bought = server.find("kanjias", "kanjia_id", "1");
        List<Throwable> crashes = new ArrayList<>(); // what a ticker throws would end the app
        // Errors that RxJava hands to its global handler are collected here, so the final
        // assertion can see them.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Activity progress = screen(KanProgressActivity.class, "goods_id", "4");
            // The bargain now ends about four seconds from now, and the pull down reloads the page
            // with that end time.
            bargain.addProperty("end_time", AppServer.time(System.currentTimeMillis() + 3999));
            ((SmartRefreshLayout) progress.findViewById(R.id.refreshLayout)).autoRefresh();
            settle();
            long shown = System.currentTimeMillis();
            shows(progress, "邀请好友帮我砍价");
            bought.addProperty("status", 0); // the page reloaded at the end has no buyers to show
            until(progress, "砍价失败");
            while (System.currentTimeMillis() < shown + 7000) { // past the buyers ticker's next turn
                Thread.sleep(100);
                settle();
            }
            // No error reached the handler while the ticker ran past its turn.
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // Passing null restores RxJava's default handling; the records get back the data
            // file's values.
            RxJavaPlugins.setErrorHandler(null);
            bargain.addProperty("end_time", "2035-12-31 09:00:00");
            bargain.addProperty("status", 0);
            bought.addProperty("status", 1);
        }
    }

    @Test
    public void myBargainsFilterByStatusAndOpenTheProgress() throws Exception {
        Activity mine = screen(MyKanListActivity.class);
        // The default tab shows bargain 2 at its current price.
        shows(mine, "每日坚果礼盒", "80.00");
        // 失败 hides the running bargain, and 砍价中 brings it back before its row is opened.
        tap(labelled(mine, "失败"));
        assertFalse(shown(mine), shown(mine).contains("每日坚果礼盒"));
        tap(labelled(mine, "砍价中"));
        click(inRow(mine, "每日坚果礼盒", R.id.btn_kan));
        Activity progress = next(mine, KanProgressActivity.class);
        shows(progress, "当前价¥80.00", "可砍至¥59.00");
    }

    @Test
    public void aFailedPageOfMyBargainsIsLoadedByTheNextPull() throws Exception {
        // Ten copies of bargain 2 give my-bargains more than one page.
        List<JsonObject> added = AppStart.copies("kanjias", server.find("kanjias", "kanjia_id", "2"), "kanjia_id", 10);
        try {
            Activity mine = screen(MyKanListActivity.class);
            AppStart.loadMoreAfterAFailedOne(mine);
            // Eleven rows: the original and its ten copies.
            assertEquals(11, AppStart.rows(mine));
        } finally {
            AppStart.remove("kanjias", added);
        }
    }

    @Test
    public void theLastCategoryTabBehindTheBargainEntryLoadsItsOwnGoods() throws Exception {
        JsonArray categories = server.list("categories");
        // Categories 6 to 11 are added at the end, so 分类11 becomes the last tab.
        for (int i = 6; i <= 11; i++) categories.add(AppServer.obj("category_id", "" + i, "name", "分类" + i, "image", ""));
        JsonObject towel = server.find("goods", "goods_id", "3");
        // The towel moves to category 11, so that tab must load its own goods.
        towel.addProperty("category_id", "11");
        try {
            Activity main = screen(MainActivity.class);
            RecyclerView home = main.findViewById(R.id.recyclerView);
            ((LinearLayoutManager) home.getLayoutManager()).scrollToPositionWithOffset(5, 0);
            settle();
            TabLayout tabs = home.findViewById(R.id.tab_layout);
            assertEquals("分类11", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
            tabs.getTabAt(tabs.getTabCount() - 1).select();
            View goods = main.findViewById(R.id.tui_recyclerView);
            until(() -> textsOf(goods).contains("纯棉毛巾") && !textsOf(goods).contains("海南香蕉"), () -> textsOf(goods));
        } finally {
            // The six added categories are the last six entries and are removed from the end.
            for (int i = 6; i <= 11; i++) categories.remove(categories.size() - 1);
            towel.addProperty("category_id", "3");
        }
    }

    @Test
    public void aRedrawnCategoryRowAsksForAChosenCategoryNoMoreOften() throws Exception {
        // An array, so the route's lambda can change the count.
        int[] asked = {0};
        // The goods list route is replaced by one that counts requests and answers an empty list.
        server.route("/category/goodlist", r -> {
            asked[0]++;
            return AppServer.obj("list", new JsonArray());
        });
        try {
            Activity main = screen(MainActivity.class);
            RecyclerView home = main.findViewById(R.id.recyclerView);
            ((LinearLayoutManager) home.getLayoutManager()).scrollToPositionWithOffset(5, 0);
            settle();
            TabLayout tabs = home.findViewById(R.id.tab_layout);
            int[] counts = new int[2];
            for (int i = 0; i < 2; i++) {
                // In the second round the category row is bound again to its own position before
                // the tab is chosen.
                if (i == 1) bind(home, home.findViewHolderForAdapterPosition(5), 5); // drawn again, as after scrolling back
                Thread.sleep(300);
                // The count is reset after a pause, so requests left from opening or rebinding are
                // not counted.
                asked[0] = 0;
                tabs.getTabAt(i + 1).select();
                Thread.sleep(500); // the row asks through a client of its own
                counts[i] = asked[0];
            }
            // The rebound row must ask the server as often as the first drawing did, not once more
            // for each binding.
            assertEquals(counts[0], counts[1]);
        } finally {
            ShopPaths.register(server); // the stand-in's own goods list again
        }
    }

    @Test
    public void goodsAloneInTheirShopShowTheirDetail() throws Exception {
        JsonObject cup = server.find("goods", "goods_id", "5");
        // The cup is taken off sale.
        cup.addProperty("on_sale", 0);
        try {
            Activity detail = screen(GoodsDetailActivity.class, "goods_id", "3");
            ((RecyclerView) detail.findViewById(R.id.recyclerView)).scrollToPosition(1);
            settle();
            // With the cup off sale, the recommendation list on the detail of goods 3 must still
            // be shown.
            assertTrue(detail.findViewById(R.id.tuijian_recyclerView).isShown());
        } finally {
            cup.addProperty("on_sale", 1);
        }
    }

    @Test
    public void flashSaleGoodsWithLittleOrNoStockLeftShowAFullBar() throws Exception {
        JsonObject cup = server.find("goods", "goods_id", "5");
        try {
            // Stock 0 and stock 1 both have to show a full bar.
            for (int stock : new int[]{0, 1}) {
                cup.addProperty("kucun", stock);
                Activity list = screen(MiaoShaListActivity.class);
                tap(labelled(list, "10:00"));
                assertEquals(100, ((ProgressBar) inRow(list, "不锈钢保温杯", R.id.progressBar)).getProgress());
            }
        } finally {
            cup.addProperty("kucun", 20);
        }
    }

    @Test
    public void aRedrawnFlashSaleBannerEndsTheSaleOnTime() throws Exception {
        while (LocalTime.now().isAfter(LocalTime.of(23, 57))) Thread.sleep(1000); // the sale ends today
        JsonObject cup = server.find("goods", "goods_id", "5");
        cup.addProperty("ms_start", "00:00");
        // The sale runs from midnight to two minutes from now, written as HH:mm.
        cup.addProperty("ms_end", LocalTime.now().plusMinutes(2).format(DateTimeFormatter.ofPattern("HH:mm")));
        TestScheduler clock = new TestScheduler();
        // Computation timers run on the TestScheduler, so countdowns move only when the test
        // advances that clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            GoodsDetailActivity detail = (GoodsDetailActivity) open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                    .putExtra("goods_id", "5").putExtra("miaosha", true));
            RecyclerView list = detail.findViewById(R.id.recyclerView);
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            settle();
            RecyclerView.ViewHolder banner = list.findViewHolderForAdapterPosition(0);
            bind(list, banner, 0); // drawn again, as after scrolling back
            clock.advanceTimeBy(detail.getEndTime() - 8, TimeUnit.SECONDS); // a second past the end
            settle();
            assertEquals("秒杀已经结束", ((TextView) banner.itemView.findViewById(R.id.ms_timeshow_title)).getText().toString());
            // After the end, the rebound banner reads 秒杀已经结束 and the flash sale buy button is
            // disabled.
            assertFalse(detail.findViewById(R.id.miaosha_buy).isEnabled());
        } finally {
            // reset clears this scheduler handler together with any other RxJava hook.
            RxJavaPlugins.reset();
            cup.addProperty("ms_start", "10:00");
            cup.addProperty("ms_end", "12:00");
        }
    }

    @Test
    public void aShopRowRedrawnForAShopWithoutCouponsShowsNoTags() throws Exception {
        JsonObject coupon = server.find("coupons", "coupon_id", "3");
        // Coupon 3 moves from shop 2 to shop 0, so shop 2 has no coupons left.
        coupon.addProperty("shop_id", "0");
        try {
            Activity nearby = screen(ShopFuJinShopListActivity.class);
            // The 鲜果超市 row, which shows coupon tags, is bound to 家居日用馆 and must show none.
            assertEquals("", textsOf(redraw(nearby, "鲜果超市", "家居日用馆").findViewById(R.id.shopfregment_coupon_layout)));
            // The same check on the shop results of a search.
            Activity results = screen(SearchGoodsActivity.class);
            click(results.findViewById(R.id.topbar_dp));
            until(results, "家居日用馆");
            assertEquals("", textsOf(redraw(results, "鲜果超市", "家居日用馆").findViewById(R.id.shopfregment_coupon_layout)));
        } finally {
            coupon.addProperty("shop_id", "2");
        }
    }

    @Test
    public void aCouponRowRedrawnForAnUnclaimedCouponReadsClaimable() throws Exception {
        for (JsonObject claim : server.where("user_coupons", "user_id", "1")) {
            // User 1's claim of coupon 2 is dropped, so 订单满100 is unclaimed.
            if (claim.get("coupon_id").getAsString().equals("2")) server.remove("user_coupons", claim);
        }
        Activity detail = screen(GoodsDetailActivity.class, "goods_id", "2");
        click(detail.findViewById(R.id.goods_detail_couponpanel));
        Activity coupons = next(detail, GoodsDetailCouponListActivity.class);
        // The row of the claimed 订单满50, bound to 订单满100, must read 领取.
        assertEquals("领取", ((TextView) redraw(coupons, "订单满50", "订单满100").findViewById(R.id.lingqu)).getText().toString());
    }

    @Test
    public void aFailedPageOfNearbyShopsIsLoadedByTheNextPull() throws Exception {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten renamed copies of shop 2 give the home list a second page of shops.
            JsonObject shop = server.find("shops", "shop_id", "2").deepCopy();
            shop.addProperty("name", "小店" + i);
            added.add(server.add("shops", "shop_id", shop));
        }
        try {
            Activity main = screen(MainActivity.class);
            // The shop route now fails with a server message, so the next pull fails.
            server.route("/index/shop", r -> {
                throw new Fail("服务繁忙");
            });
            AppStart.loadMore(main);
            // The routes are restored, so the following pull can load the page that failed.
            ShopPaths.register(server);
            AppStart.loadMore(main);
            // Rows of item type 5 are the shop rows: the two shops of the data plus the ten copies
            // make 12.
            long shops = ((ShopFragmentAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter()).getData()
                    .stream().filter(row -> row.getItemMultiType() == 5).count();
            assertEquals(12, shops);
        } finally {
            for (JsonObject shop : added) server.remove("shops", shop);
            ShopPaths.register(server);
        }
    }
}
