package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * The history entries of one refund, as /order/refund_history and /shoporder/refund_history answer.
 */
data class RefundHistoryListResultBean(val list: ArrayList<RefundHistoryResultBean>?) : Serializable
