/*
 * Robolectric tests that open the community screens against a freshly started AppServer for each
 * test. A user is logged in by writing the token and status locally. Screens open through
 * AppStart, and layouts are forced to 1080x4000 so that RecyclerView rows exist before rows are
 * tapped. Each tap or delivered result is followed by settle, so the server's replies have been
 * applied before assertions read the shown texts, the toasts or the server's lists. The shared
 * static server and the list of opened screens are reset around every test, so data changed in one
 * test doesn't reach the next.
 */
package com.bradaria.yishengjun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaria.yishengjun.activity.CommunityNoticeDetailActivity;
import com.bradaria.yishengjun.activity.FamilyAddActivity;
import com.bradaria.yishengjun.activity.FamilyListActivity;
import com.bradaria.yishengjun.activity.InvitationActivity;
import com.bradaria.yishengjun.activity.InvitationRecordListActivity;
import com.bradaria.yishengjun.activity.MainActivity;
import com.bradaria.yishengjun.activity.QRCodeActivity;
import com.bradaria.yishengjun.activity.SetUserIDCardInfoActivity;
import com.bradaria.yishengjun.fragments.HomeFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralrarel.UserUtils;
import com.ralrarel.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.bradaria.yishengjun.AppStart.next;
import static com.bradaria.yishengjun.AppStart.open;
import static com.bradaria.yishengjun.AppStart.settle;
import static com.bradaria.yishengjun.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community jobs: the community tab of MainActivity and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Before
    public void start() throws Exception {
        // Clearing SpUtils first drops any token or status left by the previous test's login.
        SpUtils.getInstance().clear();
        AppStart.startServer(); // fresh data for every test
    }

    @After
    public void stop() {
        // Screens close newest first and the opened list is emptied before the server stops, so
        // the next test starts with no screens.
        AppStart.closeAll();
        AppStart.stopServer();
    }

    private static void loginAs(String id, String status) {
        // The id picks a seeded user: id 1 gives token token-user-1 and phone 13800000001. The
        // second call passes status, which the identity test sets to 0 for a resident who isn't
        // verified yet.
        UserUtils.login("token-user-" + id, "", "", "", "1380000000" + id);
        UserUtils.login(status, "0");
    }

    private static JsonObject user(String id) {
        // Reads the server's live users record, so assertions see the changes the app made through
        // its requests.
        return AppStart.server.find("users", "user_id", id);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** MainActivity with its second tab (the community) chosen. */
    private static Activity home() throws Exception {
        Activity main = open(intent(MainActivity.class));
        // The tab bar is reached by position, as the second child of the content panel's parent;
        // child 1 is the community tab and child 0 the shop tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content_panel).getParent()).getChildAt(1);
        tabs.getChildAt(1).performClick(); // the tab bar's "社区" (the shop page holds another tl_1)
        settle();
        // The layout forced here lets callers tap list rows right after home() returns.
        shown(main);
        return main;
    }

    private static String shown(Activity a) throws Exception {
        // Measures and lays out the decor view at a fixed 1080x4000 so lists create their rows,
        // settles, and returns the visible texts joined by |, which the tests search with
        // contains.
        a.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.getWindow().getDecorView().layout(0, 0, 1080, 4000);
        settle();
        return String.join("|", texts(a));
    }

    /** Taps the view with this id in row pos of the list. */
    private static void tap(View root, int list, int pos, int id) throws Exception {
        RecyclerView rv = root.findViewById(list);
        // The list is laid out again because findViewHolderForAdapterPosition returns only rows
        // that are bound; a position outside the laid-out rows would give null, and the click
        // would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
        settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void homeShowsTheCommunityAndSwitchesToAnother() throws Exception {
        loginAs("1", "1");
        Activity main = home();
        String shown = shown(main);
        for (String t : new String[]{"阳光花园", "东门", "3号楼单元门", "停水通知"}) assertTrue(shown, shown.contains(t));

        // Picking row 1 in the community chooser closes it, redraws the tab for the second
        // community and saves community_id 2 on the server's user record.
        main.findViewById(R.id.home_top_choose_communitybtn).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        tap(panel.getWindow().getDecorView(), com.ralrarel.R.id.recyclerView, 1, R.id.community_item_layout);
        assertFalse(panel.isShowing());
        shown = shown(main);
        for (String t : new String[]{"翠湖小区", "南门", "电梯年检"}) assertTrue(shown, shown.contains(t));
        assertFalse(shown, shown.contains("东门"));
        assertEquals("2", user("1").get("community_id").getAsString());
    }

    @Test
    public void deviceRowOpensTheDoorAndShareCarriesTheInvitationLink() throws Exception {
        loginAs("1", "1");
        Activity main = home();
        // Row 1 of the home list is a device row. Its open-door button shows a dialog naming the
        // community and the door, and confirming it logs the device in the server's door_logs.
        tap(main.getWindow().getDecorView(), R.id.recyclerView, 1, R.id.area_open_door);
        Dialog door = ShadowDialog.getLatestDialog();
        assertEquals("阳光花园东门", ((TextView) door.findViewById(R.id.door_name)).getText().toString());
        door.findViewById(R.id.open_door).performClick();
        settle();
        assertEquals("阳光花园东门已开门", ShadowToast.getTextOfLatestToast());
        assertFalse(door.isShowing());
        assertEquals("1", AppStart.server.list("door_logs").get(0).getAsJsonObject().get("device_id").getAsString());

        // Row 0 is the header. Its share button starts InvitationActivity with a path naming the
        // current community and user.
        tap(main.getWindow().getDecorView(), R.id.recyclerView, 0, R.id.show_ecode);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("/community/join?community_id=1&user_id=1", share.getStringExtra("shareUrl"));
    }

    @Test
    public void scannedInvitationJoinsTheCommunityOnce() throws Exception {
        loginAs("3", "1");
        Activity main = home();
        tap(main.getWindow().getDecorView(), R.id.recyclerView, 0, R.id.san_community);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text comes back in the result extra, naming community 2 and inviter 1.
        // Joining adds 2 to user 3's communities, stores a second invites entry and makes the
        // chooser list two communities.
        Intent result = new Intent().putExtra("result", "http://app.example/community/join?community_id=2&user_id=1");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        settle();
        assertEquals("已加入社区", ShadowToast.getTextOfLatestToast());
        assertTrue(user("3").getAsJsonArray("communities").contains(new JsonPrimitive("2")));
        JsonObject invite = AppStart.server.list("invites").get(1).getAsJsonObject();
        assertEquals("1", invite.get("inviter_id").getAsString());
        assertEquals("3", invite.get("user_id").getAsString());
        main.findViewById(R.id.home_top_choose_communitybtn).performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(com.ralrarel.R.id.recyclerView);
        assertEquals(2, choices.getAdapter().getItemCount());

        // Scanning the same code again is refused with a toast and adds nothing to the user's
        // communities.
        tap(main.getWindow().getDecorView(), R.id.recyclerView, 0, R.id.san_community);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, result);
        settle();
        assertEquals("您已加入该社区", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user("3").getAsJsonArray("communities").size());
    }

    @Test
    public void noticesListAndDetail() throws Exception {
        loginAs("1", "1");
        String content = "<p>本周六上午消杀，药液浓度0.5%，#3号楼先行。</p>";
        // The stored content contains % and #, and the last assertion expects it in the WebView
        // exactly as stored.
        AppStart.server.find("notices", "notice_id", "1").addProperty("content", content);
        Activity main = home();
        tap(main.getWindow().getDecorView(), R.id.recyclerView, 0, R.id.to_community_notice);
        Activity list = next(main);
        String shown = shown(list);
        assertTrue(shown, shown.contains("停水通知") && shown.contains("春季消杀通知"));

        tap(list.getWindow().getDecorView(), R.id.recyclerView, 1, R.id.content_layout);
        Activity detail = next(list);
        assertEquals(CommunityNoticeDetailActivity.class, detail.getClass());
        shown = shown(detail);
        assertTrue(shown, shown.contains("春季消杀通知") && shown.contains("2024-03-10 09:00:00"));
        // The clock is moved on 500 ms so that any work the detail screen posted with a delay has
        // run before the WebView's data is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(content, shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void familyMemberIsAddedWithAPhotoOnly() throws Exception {
        loginAs("1", "1");
        Activity list = open(intent(FamilyListActivity.class));
        assertTrue(shown(list).contains("王大明"));
        list.findViewById(R.id.add_family).performClick();
        // peekNextStartedActivity leaves the intent queued so next() can still open it, and the
        // kept copy is used later to hand back the result.
        Intent addIntent = shadowOf(list).peekNextStartedActivity();
        Activity add = next(list);
        type(add, R.id.name, "王小红");
        type(add, R.id.idcard, "110101201001011236");
        add.findViewById(R.id.submit_add).performClick();
        settle();
        // Submitting without a photo is refused, and the server still holds its single seeded
        // family record.
        assertEquals("请设置成员头像照片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppStart.server.list("families").size());

        add.findViewById(R.id.add_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_choice_nv).performClick();
        // The intent started after these dialog taps is answered with a real 300x400 PNG written
        // to the cache directory, the way a gallery pick returns a file URI.
        Intent pick = shadowOf(add).getNextStartedActivity();
        File png = new File(add.getCacheDir(), "member.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        add.findViewById(R.id.sexchoose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_choice_nv).performClick();
        add.findViewById(R.id.submit_add).performClick();
        settle();
        assertEquals("成员已添加", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The new member is the second families record; the sex_choice_nv option picked earlier is
        // stored as sex 2.
        JsonObject member = AppStart.server.list("families").get(1).getAsJsonObject();
        assertEquals("王小红", member.get("name").getAsString());
        assertEquals("2", member.get("sex").getAsString());
        assertTrue(member.has("photo"));

        // The result is handed back to the list by hand, and the list must then reload and show
        // the new member.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        assertTrue(shown(list).contains("王小红"));
    }

    @Test
    public void familyMemberIsEditedAndDeleted() throws Exception {
        loginAs("1", "1");
        Activity list = open(intent(FamilyListActivity.class));
        // The edit screen is filled from the first families record, and saving through right_bar
        // renames that record on the server.
        tap(list.getWindow().getDecorView(), R.id.recyclerView, 0, R.id.family_edit);
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        Activity edit = next(list);
        assertEquals("110101196501011235", ((TextView) edit.findViewById(R.id.idcard)).getText().toString());
        assertEquals("男", ((TextView) edit.findViewById(R.id.sexchoose)).getText().toString());
        type(edit, R.id.name, "王二明");
        edit.findViewById(R.id.right_bar).performClick();
        settle();
        assertEquals("王二明", AppStart.server.list("families").get(0).getAsJsonObject().get("name").getAsString());
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        settle();
        assertTrue(shown(list).contains("王二明"));

        // A FamilyAddActivity opened with personnel_id 1 offers delete, and confirming the tips
        // dialog removes the only record.
        Activity again = open(intent(FamilyAddActivity.class).putExtra("personnel_id", "1"));
        again.findViewById(R.id.submit_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralrarel.R.id.tv_tips_dialog_confirm).performClick();
        settle();
        assertEquals("成员已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppStart.server.list("families").size());
    }

    @Test
    public void invitationShowsItsCodeAndTheInvitedUsers() throws Exception {
        loginAs("1", "1");
        Activity invite = open(intent(InvitationActivity.class).putExtra("shareUrl", "/community/join?community_id=1&user_id=1"));
        // The QR image may only arrive after background work, so the loop moves the clock on and
        // sleeps, up to 100 times, until the ImageView has a drawable.
        for (int i = 0; i < 100 && ((ImageView) invite.findViewById(R.id.share_ecode)).getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(((ImageView) invite.findViewById(R.id.share_ecode)).getDrawable());
        invite.findViewById(R.id.right_bar).performClick();
        Activity records = next(invite);
        assertEquals(InvitationRecordListActivity.class, records.getClass());
        assertTrue(shown(records).contains("小红"));
    }

    @Test
    public void aFailedPageOfInvitedUsersIsLoadedByTheNextPull() throws Exception {
        loginAs("1", "1");
        // Ten copies of inviter 1's seeded invite make 11 records. One pull fails because of an
        // unknown token, and the next pull must load that page, so all 11 rows end up shown.
        AppStart.copies("invites", AppStart.server.find("invites", "inviter_id", "1"), null, 10);
        Activity records = open(intent(InvitationRecordListActivity.class));
        AppStart.loadMoreAfterAFailedOne(records);
        assertEquals(11, AppStart.rows(records));
    }

    @Test
    public void invitationIsSavedToTheGallery() throws Exception {
        loginAs("1", "1");
        Activity invite = open(intent(InvitationActivity.class).putExtra("shareUrl", "/community/join?community_id=1&user_id=1"));
        // shown() lays the screen out first, so the views saved to the gallery have been measured;
        // exactly one file must then be in the public DCIM directory.
        shown(invite);
        invite.findViewById(R.id.save_to_gallery).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已保存到相册："));
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles().length);
    }

    @Test
    public void identityProfileVerifiesAndOpensTheResidentsCommunity() throws Exception {
        // User 2 starts unverified, so the tab shows the notice in place of community data.
        loginAs("2", "0");
        Activity main = home();
        assertTrue(shown(main).contains("未认证，认证成功后才能获取社区数据"));
        main.findViewById(R.id.imageView).performClick();
        Intent profileIntent = shadowOf(main).peekNextStartedActivity();
        Activity profile = next(main);
        assertEquals(SetUserIDCardInfoActivity.class, profile.getClass());
        type(profile, R.id.user_name, "李强");
        type(profile, R.id.user_phone, "1380000");
        // A seven-digit phone is rejected on the device once the confirm dialog is accepted, with
        // no request made, which is why the toast is read without settle.
        profile.findViewById(R.id.submit_renzheng).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralrarel.R.id.tv_tips_dialog_confirm).performClick();
        assertEquals("手机号码无效", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.user_phone, "13800000009");
        profile.findViewById(R.id.submit_renzheng).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralrarel.R.id.tv_tips_dialog_confirm).performClick();
        settle();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", user("2").get("personnel_status").getAsString());
        // The profile screen finishes after a delay, so the clock is moved on 600 ms. Handing its
        // result back makes the tab load the resident's community.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(profile.isFinishing());
        shadowOf(main).receiveResult(profileIntent, shadowOf(profile).getResultCode(), null);
        settle();
        String shown = shown(main);
        assertTrue(shown, shown.contains("翠湖小区") && shown.contains("南门"));
    }

    @Test
    public void aCommunityAnswerArrivingAfterTheTabIsLeftIsDropped() throws Exception {
        loginAs("1", "1");
        MainActivity main = (MainActivity) home();
        HomeFragment community = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_panel);
        // getDataList starts a request, and the tab is switched before settle delivers it. The
        // late answer must find the fragment without a view and leave the shop page with its
        // search bar in place.
        community.getDataList(); // a refresh on its way
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content_panel).getParent()).getChildAt(1);
        tabs.getChildAt(0).performClick(); // the shop tab, before the answer
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertEquals(null, community.getView());
        assertNotNull(main.findViewById(R.id.lin_search));
    }
}
