/*
 * Reads the device identifier from TelephonyManager. It returns an empty string when
 * READ_PHONE_STATE is not granted, when the service cannot be obtained, or when the platform
 * returns null.
 */
package com.calradex.arch.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager

/**
 * 获取设备IMEI号，若未取得READ_PHONE_STATE权限则返回空字符串。
 */
@SuppressLint("ServiceCast", "HardwareIds", "MissingPermission")
fun Context.getDeviceId(): String {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED) {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        if (null != telephonyManager) {
            // From API 26 the imei getter is used, and earlier versions use deviceId; a null from
            // either becomes empty through orEmpty.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                telephonyManager.imei.orEmpty()
            } else {
                telephonyManager.deviceId.orEmpty()
            }
        }
        return ""
    } else {
        return ""
    }
}
