package com.bradaria.yishengjun;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.bradaria.yishengjun.activity.GuideActivity;
import com.bradaria.yishengjun.activity.LauncherActivity;
import com.bradaria.yishengjun.activity.LoginActivity;
import com.bradaria.yishengjun.utils.ViewPagerAdapter;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.ralrarel.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the server stand-in, launches LauncherActivity as Android would, follows the
 * intents the app itself sends and prints what each screen shows. It taps through the guide as a
 * person would; with -Dphone and -Dpassword it logs that user in through LoginActivity. Run by the README's start command; the
 * helpers serve the tests as well.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static AppServer server;
    /** The screens opened so far, the newest last. */
    static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Tests that restart the server per test need stopServer to free this fixed port first.
        server = AppServer.start(18931);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until no request is in flight and every answer has been delivered. */
    public static void settle() throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. After that it returns even if calls are still
        // running.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0) {
                // The looper runs once more and the count is checked again, because delivering one
                // answer can start another request.
                shadowOf(getMainLooper()).idle();
                if (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0) return;
            }
            // OkHttp runs calls on its own threads, so the wait gives them time to finish.
            Thread.sleep(25);
        }
    }

    /** Creates, starts and resumes the activity that an intent names, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        // The intent must name a component, and next passes over those that do not.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup, so closeAll also closes a screen whose setup
        // threw.
        opened.add(controller);
        // setup runs create, start and resume and makes the screen visible.
        Activity activity = controller.setup().get();
        settle();
        return activity;
    }

    /** Pauses, stops and destroys the opened screens, the newest first, as Android does when they close. */
    public static void closeAll() {
        // Screens close newest first, the order Android closes a back stack.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).close();
        opened.clear();
    }

    /** The next screen of the app that this one started, opened; null when it started none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // the system's own screens (the permission request) are passed over
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bradaria.yishengjun", LauncherActivity.class.getName());
        return open(main);
    }

    /** The texts of the visible views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) out.add(text.getText().toString());
            else if (text instanceof EditText && text.getHint() != null) out.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) System.out.println("   " + text.replace('\n', ' '));
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
    }

    /** Scrolls a screen's list to its end and pulls it up, as a person does to load more. */
    public static void loadMore(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A list without an adapter is not scrolled.
        if (list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y in pixels at x 100. Going from 600 down to 100 drags 500
        // px upward, which is a pull up.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            screen.findViewById(R.id.refreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        settle();
    }

    /** Pulls up once with the stored token swapped for an unknown one, so that load fails, then once more with it back. */
    public static void loadMoreAfterAFailedOne(Activity screen) throws Exception {
        // The old token is put back before the second pull, so only the first pull fails.
        Object token = SpUtils.getInstance().get("token", "");
        SpUtils.getInstance().put("token", "token-expired");
        loadMore(screen);
        SpUtils.getInstance().put("token", token);
        loadMore(screen);
    }

    /** Adds n copies of a record to a list of the server's state, each under a new id in key unless key is null. */
    public static List<JsonObject> copies(String list, JsonObject record, String key, int n) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A deep copy is taken each time, so no copy shares nested objects with record or with
            // another copy.
            JsonObject copy = record.deepCopy();
            if (key != null) server.add(list, key, copy);
            else server.list(list).add(copy);
            out.add(copy);
        }
        return out;
    }

    /** Takes records out of a list of the server's state again. */
    public static void remove(String list, List<JsonObject> records) {
        for (JsonObject o : records) server.remove(list, o);
    }

    /** The rows a screen's list holds. */
    public static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Binds a list's row to the item at position, as a scrolled list reuses a row for another item. */
    @SuppressWarnings("unchecked")
    public static void bind(RecyclerView list, RecyclerView.ViewHolder row, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(row, position);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    public static void answer(Activity from, Activity to) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        // The request's own intent is passed, along with the finished screen's code and data.
        shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    /** Types phone and password into LoginActivity and taps its login button. */
    public static void login(Activity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_signin).performClick();
        settle();
    }

    /** Taps the guide's pages as a person would, up to the last one, which opens the next screen. */
    public static Activity tapThroughGuide(Activity guide) throws Exception {
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        List<View> pages = ((ViewPagerAdapter) pager.getAdapter()).getViewList();
        Activity following = null;
        // There is at most one tap per page, and the loop stops as soon as a tap starts a screen.
        for (int i = 0; i < pages.size() && following == null; i++) {
            // The tap always goes to the current page, so the guide decides which page comes next.
            pages.get(pager.getCurrentItem()).performClick();
            settle();
            following = next(guide);
        }
        return following;
    }

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone"), password = System.getProperty("password");
        Activity screen = launch();
        // The walk ends when a screen starts no further screen.
        while (screen != null) {
            print(screen);
            Activity following = next(screen);
            if (following == null && screen instanceof GuideActivity) following = tapThroughGuide(screen);
            if (following == null && phone != null && screen instanceof LoginActivity) {
                login(screen, phone, password);
                print(screen);
                following = next(screen);
                // phone is cleared, so the login is tried only once even if LoginActivity comes
                // back.
                phone = null;
            }
            screen = following;
        }
    }
}
