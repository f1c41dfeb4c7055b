/*
 * CACHE_DIR and CACHE_DIR_TEMP are fixed at class load from BaseApplication's context, so this
 * class must not be touched before BaseApplication.onCreate has stored that context.
 */
package com.ralrarel;

import com.ralrarel.base.BaseApplication;

public class Constants {
    public static final String CACHE_DIR = BaseApplication.getContext().getCacheDir().getAbsolutePath() + "/yishengjun";
    public static final String CACHE_DIR_TEMP = CACHE_DIR + "/temp";

    /**
     * 服务器地址(资源 server_host)
     */
    public static String getServerHost() {
        return BaseApplication.getContext().getString(R.string.server_host);
    }
}
