/*
 * Wraps a non-null list of WalletListTiXianBean entries as one Serializable result.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class WalletListTiXianResultBean(
    val list: List<WalletListTiXianBean>
) : Serializable
