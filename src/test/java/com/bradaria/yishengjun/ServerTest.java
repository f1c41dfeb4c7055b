package com.bradaria.yishengjun;

import com.ralrarel.utils.SpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the job tests: the server stand-in runs for the class; each test starts logged out and closes its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * One server serves every case of a class, so data a case changes stays changed unless that
     * case puts it back.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Before
    public void loggedOut() {
        // the preferences singleton outlives the application of an earlier test
        SpUtils.getInstance().clear();
    }

    @After
    public void closeScreens() {
        AppStart.closeAll();
    }
}
