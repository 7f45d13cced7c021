// A parent that keeps its subscription pages' content across their views' recreation.
package com.tencent.ait.flow.contract

import com.tencent.ait.flow.data.SubscriptionBackup

interface BackupSupport {
    fun getBackup(key: String): SubscriptionBackup?

    fun setBackup(key: String, backup: SubscriptionBackup)
}
