/*
 * Each value lives in SpUtils under its own key, and login state is nothing more than a non-empty
 * "token": login writes it and loginOut clears the store.
 */
package com.ralrarel

import android.text.TextUtils
import com.ralrarel.utils.SpUtils

/**
 * 登录用户信息(SpUtils 存储)
 */
object UserUtils {
    @JvmStatic
    val isLogin: Boolean
        get() = !TextUtils.isEmpty(SpUtils.getInstance().get("token", "") as String)

    @JvmStatic
    fun login(token: String?, head: String?, nick: String?, name: String?, phone: String?) {
        SpUtils.getInstance().put("token", token)
        SpUtils.getInstance().put("head", head)
        SpUtils.getInstance().put("nick", nick)
        SpUtils.getInstance().put("name", name)
        SpUtils.getInstance().put("phone", phone)
    }

    @JvmStatic
    fun login(personnel_status: String?, personnel_auth: String?) {
        SpUtils.getInstance().put("personnel_status", personnel_status)
        SpUtils.getInstance().put("personnel_auth", personnel_auth)
    }

    @JvmStatic
    fun loginChangeNick(nick: String?) = SpUtils.getInstance().put("nick", nick)

    @JvmStatic
    fun loginChangeHeadImageUrl(head: String?) = SpUtils.getInstance().put("head", head)

    //认证状态
    @JvmStatic
    fun loginRenZheng(personnel_status: String?) = SpUtils.getInstance().put("personnel_status", personnel_status)

    /**
     * Clears the SpUtils store rather than single keys; once the token is gone, isLogin reads
     * false.
     */
    @JvmStatic
    fun loginOut() = SpUtils.getInstance().clear()
}
