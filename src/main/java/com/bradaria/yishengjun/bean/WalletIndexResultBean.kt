/*
 * Carries a wallet summary (balances, earnings, order counts and Alipay account details) as one
 * Serializable value.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Every field is a nullable String, counts included, so readers must handle null and parse any
 * numbers themselves.
 */
data class WalletIndexResultBean(
    val alipay_acc: String?,
    val alipay_name: String?,
    val freeze_money: String?,//冻结金额
    val history_money: String?,//累计金额
    val order_refund: String?,//售后单数量
    val order_status_0: String?,//待发货数量
    val order_status_1: String?,//已发货数量
    val today_money: String?,//今日收益
    val today_order: String?,
    val withdraw_money: String?,//可提现金额
    val yesterday_money: String?//昨日收益
) : Serializable
