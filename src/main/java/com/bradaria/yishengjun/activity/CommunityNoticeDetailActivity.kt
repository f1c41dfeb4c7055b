/*
 * Shows one community notice. initView reads the notice id from the launching intent and wires
 * pull-to-refresh to getDataList, which posts that id to /community/notice_detail. On success,
 * initViewData fills the title and time views and loads the HTML body into the WebView after a 400
 * ms delay. Load-more is switched off, so refresh is the only way the request runs. initWebViewSet
 * configures the WebView that the delayed load later fills.
 */
package com.bradaria.yishengjun.activity

import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.CommunityNoticeDetailResultBean
import com.bradaria.yishengjun.utils.MyWebViewClient
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_community_detail.*

class CommunityNoticeDetailActivity : BaseActivity() {


    // Starts as an empty string, but initView overwrites it with whatever getStringExtra returns,
    // which is null when the extra is absent; it is put into the request map unchanged.
    var notice_id: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_community_detail
    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("公告详情")
        if (intent != null) {
            notice_id = intent.getStringExtra("notice_id")
        }
        addOnClickListeners(R.id.right_bar)
        // The listener is registered before autoRefresh below, because autoRefresh works by firing
        // this onRefresh.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getDataList()
            }
        })
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.autoRefresh()
        initWebViewSet()
    }

    private fun getDataList() {
        val map: MutableMap<String, String?> = HashMap()
        map.put("notice_id", notice_id)
        postData("/community/notice_detail", map, object : JsonCallbackRefreshLayout<ResponseBean<CommunityNoticeDetailResultBean>>(this,
                refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<CommunityNoticeDetailResultBean>>?) {
                // A null response or body is passed on as null, and initViewData returns early for
                // it, leaving the views untouched.
                initViewData(if (response != null && response.body() != null) response.body().data else null)
            }

            override fun onFinish() {
                super.onFinish()
                // Runs after the request ends and marks the layout as having no more data, which
                // matches load-more being disabled.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    private fun initViewData(data: CommunityNoticeDetailResultBean?) {
        if (data == null) return
        noticetitle.setText(data.title + "")
        create_time.setText(data.create_time + "")
        // The 400 ms delay defers the HTML load; the Runnable captures data, so it still holds
        // this response's content when it runs.
        webview_content.postDelayed(object : Runnable {
            override fun run() {
                // loadDataWithBaseURL takes the content as it is, so "%" and "#" in it are shown
                // rather than read as URL escapes; UTF-8 keeps non-ASCII text readable.
                webview_content.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null)
            }
        }, 400)
    }

    /**
     * 图文详情 webview加载图片适配手机屏幕
     */
    private fun initWebViewSet() {
        // SINGLE_COLUMN narrows content to the WebView width, so wide images and text fit the
        // phone screen.
        webview_content.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview_content.settings.javaScriptEnabled = true
        webview_content.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on; ALWAYS_ALLOW lets http
            // resources load inside https content.
            webview_content.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webview_content.webViewClient = MyWebViewClient(webview_content)
    }
}
