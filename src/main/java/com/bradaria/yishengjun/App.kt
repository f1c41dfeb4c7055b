/*
 * Application subclass that keeps a static reference to itself, sets the default pull-to-refresh
 * header and footer, and records the most recently resumed Activity. The companion's init block
 * runs once, when the App class is initialized, so the SmartRefreshLayout defaults are in place
 * before onCreate runs. onCreate stores instance, so get() must not be called before that. The
 * location, address and wxId fields are shared mutable globals that start at 0.0 or empty, and
 * nothing here writes them.
 */
package com.bradaria.yishengjun

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.awen.camera.CameraApplication
import com.ralrarel.base.BaseApplication
import com.ralrarel.utils.KeyboardVisibilityObserver
import com.lzy.okgo.utils.OkLogger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class App : BaseApplication() {
    companion object {

        private var instance: App?= null
        var currentActivity: Activity?= null

        var myLatitude: Double = 0.0
        var myLongitude: Double = 0.0
        var myFullAddress = "" //完整地址
        var mySimpleAddress = "" //简短地址
        var wxId = ""

        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.color_FAFAFA, R.color.text_color)
                ClassicsHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context).setDrawableSize(20f)
            }
        }


        @Synchronized
        fun get(): App {
            // The !! throws NullPointerException if onCreate has not yet set instance.
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The second argument is passed as true.
        CameraApplication.init(this, true)
        KeyboardVisibilityObserver.getInstance().init(this)
        registerActivityLifecycle()
    }

    private fun registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityResumed(activity: Activity) {

                OkLogger.e("-------获取onActivityResumed 类名:${activity.javaClass.name}")
                // Only resume updates this, so after pause or destroy it still points at the last
                // resumed Activity.
                currentActivity = activity
            }
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

        })
    }



}
