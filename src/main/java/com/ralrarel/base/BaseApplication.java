/*
 * Keeps the application context in a static field for code that has no Context at hand.
 */
package com.ralrarel.base;

import android.app.Application;
import android.content.Context;

import com.ralrarel.Constants;

import java.io.File;

public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initApp, because initApp's first use of Constants builds CACHE_DIR from
        // getContext().
        context = getApplicationContext();
        initApp();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 创建缓存目录
     */
    public static void initApp() {
        new File(Constants.CACHE_DIR_TEMP).mkdirs();
    }
}
