/*
 * Entry activity that forwards to SplashActivity, or just finishes when its task is only being
 * brought to the front.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * 启动入口: 任务被带到前台时直接结束, 否则进入启动页
 */
class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            super.onCreate(Bundle())
        } else {
            super.onCreate(savedInstanceState)
        }
        val intent = getIntent()
        // When this flag is set, finishing here shows the task that is already running without
        // starting the splash screen again.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        startActivity(Intent(this@LauncherActivity,SplashActivity::class.java))
        finish()
    }


}
