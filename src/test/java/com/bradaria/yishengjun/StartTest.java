/*
 * Drives the app from a cold launch through the guide to login, then checks a right and a wrong
 * password. Each test starts at loginScreen, which walks forward with AppStart's next and
 * tapThroughGuide. login enters the credentials, and next on a screen yields the activity it
 * opened, or null when it opened none. The shop categories are read back from AppStart.server so
 * they can be compared with the main screen.
 */
package com.bradaria.yishengjun;

import android.app.Activity;

import com.bradaria.yishengjun.activity.GuideActivity;
import com.google.gson.JsonElement;
import com.bradaria.yishengjun.activity.LoginActivity;
import com.bradaria.yishengjun.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.bradaria.yishengjun.AppStart.launch;
import static com.bradaria.yishengjun.AppStart.login;
import static com.bradaria.yishengjun.AppStart.next;
import static com.bradaria.yishengjun.AppStart.tapThroughGuide;
import static com.bradaria.yishengjun.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start job and login, through LauncherActivity and LoginActivity as the app joins them. */
public class StartTest extends ServerTest {

    /**
     * Two hops after launch must land on the guide, and tapping through it yields the screen the
     * guide hands over to.
     */
    private Activity loginScreen() throws Exception {
        Activity guide = next(next(launch()));
        assertEquals(GuideActivity.class, guide.getClass());
        return tapThroughGuide(guide);
    }

    @Test
    public void firstStartShowsTheGuideThenStopsAtLogin() throws Exception {
        Activity screen = loginScreen();
        assertEquals(LoginActivity.class, screen.getClass());
        // Null means the login screen opened nothing further on its own.
        assertNull(next(screen));
        // the guide is shown once: once it has closed, a later start goes straight to login
        AppStart.closeAll();
        assertEquals(LoginActivity.class, next(next(launch())).getClass());
    }

    @Test
    public void rightPasswordReachesTheShopTab() throws Exception {
        Activity login = loginScreen();
        login(login, "13800000001", "abc123");
        Activity main = next(login);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(login.isFinishing());
        // The texts are joined with a separator so each category name can be searched for in all
        // of them at once, and the whole join serves as the failure message.
        String shown = String.join("|", texts(main));
        for (JsonElement category : AppStart.server.list("categories")) {
            assertTrue(shown, shown.contains(category.getAsJsonObject().get("name").getAsString()));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = loginScreen();
        login(login, "13800000001", "wrong-password");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        assertTrue(!login.isFinishing());
    }
}
