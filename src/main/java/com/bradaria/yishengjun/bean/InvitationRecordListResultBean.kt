/*
 * Serializable wrapper whose non-null list holds InvitationRecordResultBean entries.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class InvitationRecordListResultBean(
    val list: ArrayList<InvitationRecordResultBean>
) : Serializable
