package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * A refund record of one goods line of an order.
 */
data class Refund(val status_desc: String?) : Serializable
