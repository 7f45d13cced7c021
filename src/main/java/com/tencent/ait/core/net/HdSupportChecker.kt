package com.tencent.ait.core.net

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state checks: whether a network is up, whether it is Wi-Fi, and so whether HD video is
 * played by default.
 */
object HdSupportChecker {
    private fun activeNetwork(context: Context) =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isNetworkConnected(context: Context) = activeNetwork(context)?.isConnected == true

    fun isWifi(context: Context) = activeNetwork(context)?.type == ConnectivityManager.TYPE_WIFI

    fun isHdSupported(context: Context) = isWifi(context)
}
