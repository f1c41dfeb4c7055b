/*
 * Describes one withdrawal record: the amount as text, plus an Int status code and its
 * description.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class WalletListTiXianBean(
    val create_time: String,//时间
    val money: String,//金额
    val status: Int,//提现状态
    val status_desc: String,
    val title: String//提现名称
) : Serializable
