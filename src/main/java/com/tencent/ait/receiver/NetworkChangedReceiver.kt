/*
 * On each broadcast, runs the King Card order check when a non-Wi-Fi network is connected and
 * otherwise clears the King Card flag, then calls fetchOmgId if connected.
 */
package com.tencent.ait.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tencent.ait.app.KingCardInitializer
import com.tencent.ait.app.fetchOmgId
import com.tencent.ait.core.UserPrefs
import com.tencent.ait.core.net.HdSupportChecker

/**
 * 网络切换监听器
 */
class NetworkChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Holds general connectivity, not Wi-Fi; Wi-Fi is tested separately.
        val isWifiConnected = HdSupportChecker.isNetworkConnected(context)
        if (isWifiConnected && !HdSupportChecker.isWifi(context)) {
            KingCardInitializer.checkKingCardOrder(context)
        } else {
            UserPrefs.setKingCard(false)
        }

        if (isWifiConnected) {
            fetchOmgId()
        }
    }
}
