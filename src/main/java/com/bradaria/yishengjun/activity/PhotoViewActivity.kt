/*
 * A full-screen zoomable image viewer. It loads the image named by the "url" extra into a
 * PhotoView with zooming turned on, and its close button finishes the activity.
 */
package com.bradaria.yishengjun.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bradaria.yishengjun.R
import com.github.chrisbanes.photoview.PhotoView
import com.ralrarel.base.BaseActivity

class PhotoViewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_photoview
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Zoom is switched on before the image is loaded.
        findViewById<PhotoView>(R.id.photoView).setZoomable(true)
        if (intent != null){
            // getStringExtra returns null when there is no "url" extra, and that null is passed on
            // to displayImage as it is.
            displayImage(intent.getStringExtra("url"), findViewById<PhotoView>(R.id.photoView))
        }
    }
}
