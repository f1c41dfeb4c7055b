/*
 * Shows a four-page image guide in a ViewPager. Tapping any of the first three images scrolls to
 * the next page. Tapping the fourth opens LoginActivity and closes the guide. The firstOpen
 * preference is set to false when leaving from the last page and again when the activity is
 * destroyed.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.ViewPagerAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.SpUtils
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // initView below declares a non-null Bundle, so when there is no saved state an empty
        // Bundle is passed up instead of null.
        if (savedInstanceState == null)
            super.onCreate(Bundle());
        else
        super.onCreate(savedInstanceState)

    }
    private var adapter: ViewPagerAdapter? = null

    override fun initView(savedInstanceState: Bundle) {
        adapter = ViewPagerAdapter()
        val viewList = ArrayList<View>()

        viewList.add(createImageView(R.mipmap.guide_activity1_bg))
        viewList.add(createImageView(R.mipmap.guide_activity2_bg))
        viewList.add(createImageView(R.mipmap.guide_activity3_bg))
        viewList.add(createImageView(R.mipmap.guide_activity4_bg))

        // The page list is filled before the adapter is attached, so the pager's first layout
        // already sees all four pages.
        adapter?.setViewList(viewList)
        findViewById<ViewPager>(R.id.vp_guide).adapter = adapter
    }

    // Builds one full-screen, center-cropped page. Its click action depends on whether the
    // drawable is the fourth guide image.
    private fun createImageView(drawableId: Int): ImageView {
        val imageView = ImageView(this)
        val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = lp
        imageView.setImageResource(drawableId)

        // the last page leads to login, the others advance to the next page
        if (drawableId == R.mipmap.guide_activity4_bg) {
            imageView.setOnClickListener {

                val intent = Intent(this, LoginActivity::class.java)
                // If LoginActivity is already in the task, the activities above it are cleared and
                // that instance receives the intent instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                // Stored as false when leaving through the last page; onDestroy writes the same when
                // the guide is left any other way.
                SpUtils.getInstance().put("firstOpen", false)
                finish()
            }
        }else{
            imageView.setOnClickListener {
                // For page 0 this moves to page 1; the fourth page never gets this listener, so
                // the target stays within the four pages.
                val page = vp_guide.currentItem + 1

                vp_guide.setCurrentItem(page, true)
            }
        }

        return imageView
    }

    override fun onDestroy() {
        SpUtils.getInstance().put("firstOpen", false)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }
}
