/*
 * Entry screen shown without a title bar. It calls requestSDPermissions, then immediately picks
 * the next screen and closes itself. Logged-in users go to MainActivity. Other users go to
 * GuideActivity while the stored "firstOpen" flag is missing or true, and to LoginActivity
 * otherwise.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window

import com.bradaria.yishengjun.R
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.SpUtils

/**********************************************************************************************
 *启动页
 *********************************************************************************************/
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, because Android rejects window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (savedInstanceState == null) {
            // An empty Bundle replaces null because initView declares a non-null Bundle parameter.
            super.onCreate(Bundle())
        } else {
            super.onCreate(savedInstanceState)
        }
    }

    override fun initView(savedInstanceState: Bundle) {
        requestSDPermissions()
        toMainActivituy()
    }

    private fun toMainActivituy() {
        var intent = Intent(this, MainActivity::class.java)
        if (!UserUtils.isLogin) {
            // Defaults to true when the key was never stored, so a logged-out user's first start
            // shows the guide, and later starts go to login.
            if (SpUtils.getInstance().get("firstOpen", true) as Boolean) {
                intent = Intent(this, GuideActivity::class.java)
            } else {
                intent = Intent(this, LoginActivity::class.java)
            }
        }
        // If the target is already in the task, the activities above it are cleared and the
        // existing instance gets the intent instead of a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        // Removes the splash from the back stack, so Back does not return to it.
        finish()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


}
