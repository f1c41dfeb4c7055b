/*
 * Static info screen: initView only sets a title with back navigation, and getLayoutId supplies
 * activity_about_us as its layout.
 */
package com.bradaria.yishengjun.activity

import android.os.Bundle
import com.bradaria.yishengjun.R
import com.ralrarel.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("关于我们")



    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }
}
