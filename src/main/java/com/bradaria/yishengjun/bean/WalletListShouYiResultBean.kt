/*
 * Wraps the list of earnings entries as one Serializable result.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class WalletListShouYiResultBean(
    val list: List<WalletListShouYiBean>
) : Serializable
