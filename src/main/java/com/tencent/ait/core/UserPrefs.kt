/*
 * Keeps three user values in ConfigHolder under fixed keys. Each getter checks contains() first,
 * so a missing key reads as false or as an empty string rather than reaching getValue.
 */
package com.tencent.ait.core

import com.calradex.arch.config.ConfigHolder

object UserPrefs {
    fun setKingCard(isKingCard: Boolean) = ConfigHolder.put("is_king_card", isKingCard)

    fun isKingCard() = ConfigHolder.contains("is_king_card") && ConfigHolder.getValue<Boolean>("is_king_card")

    fun setOmgId(omgId: String) {
        ConfigHolder.put("omg_id", omgId)
    }

    fun setBizId(bizId: String) {
        ConfigHolder.put("biz_id", bizId)
    }

    fun getOmgId(): String {
        return if (ConfigHolder.contains("omg_id")) {
            ConfigHolder.getValue<String>("omg_id")
        } else {
            ""
        }
    }

    fun getBizId(): String {
        return if (ConfigHolder.contains("biz_id")) {
            ConfigHolder.getValue<String>("biz_id")
        } else {
            ""
        }
    }
}
