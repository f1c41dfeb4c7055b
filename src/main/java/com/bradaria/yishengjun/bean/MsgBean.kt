package com.bradaria.yishengjun.bean

/**
 * A bare server answer (code and msg) read with Gson where no data is needed.
 */
data class MsgBean(val code: Int, val msg: String?)
