/*
 * Lets a shop answer one buyer review. The review id comes from the launching intent. The reply
 * box can be typed into, or filled by tapping one of two preset texts, which copy their own text
 * into it. Tapping the top-right "发布" bar opens a confirm dialog, and accepting it runs
 * commentReply. That method rejects an empty reply with a centered toast. Otherwise it posts
 * comment_id and comment_reply to /shop/comment_reply, and on success shows the server message,
 * returns RESULT_OK and closes.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.lb_activity_base_content.*

/**
 * 商家回复用户评价
 */
class ShopReplyUserCommentActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_shop_reply_user
    }

    // Stays "" when the intent lacks the "comment_id" extra. It becomes null if the extra exists
    // but is not a String.
    var comment_id: String? = ""//该评价的标识

    override fun initView(savedInstanceState: Bundle?) {

        setTitleWithBack("回复买家")//设置页面标题
        (findViewById(R.id.right_text) as TextView).text = "发布"//设置右上角按钮
        (findViewById(R.id.right_text) as TextView).visibility = View.VISIBLE//设置是否可见
        (findViewById(R.id.right_text) as TextView).setTextColor(ContextCompat.getColor(this, R.color.color_6998D5))

        right_bar.setOnClickListener(object : View.OnClickListener {//确定按钮点击事件回调
            override fun onClick(view: View) {
                // The reply is posted only from the dialog's button callback, so dismissing the
                // dialog sends nothing.
                IAlertDialog(this@ShopReplyUserCommentActivity, "确定发布？", DialogInterface.OnClickListener { di, i -> commentReply() }).show()
            }
        })

        if (intent != null && intent.hasExtra("comment_id"))
            comment_id = intent.getStringExtra("comment_id")

        (findViewById(R.id.comment_reply_fast1) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (findViewById(R.id.comment_reply) as EditText).setText((findViewById(R.id.comment_reply_fast1) as TextView).text.toString())
            }
        })

        (findViewById(R.id.comment_reply_fast2) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (findViewById(R.id.comment_reply) as EditText).setText((findViewById(R.id.comment_reply_fast2) as TextView).text.toString())
            }
        })

    }

    //回复评价
    private fun commentReply() {
        val map = HashMap<String, String>()
        // Only a zero-length reply is rejected, so a reply made of spaces still passes.
        if ((findViewById(R.id.comment_reply) as EditText).getText().toString().length <= 0) {
            ToastUtils.showToastCenter("请填写回复内容")
            return
        }
        // Appending "" keeps the map value non-null, so a null id is sent as the text "null".
        map["comment_id"] = comment_id + ""
        map["comment_reply"] = (findViewById(R.id.comment_reply) as EditText).getText().toString()
        postData("/shop/comment_reply", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                // Lets the screen that started this one see that a reply was stored.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
