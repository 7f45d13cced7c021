/*
 * Tells which manufacturer built the device by testing whether Build.MANUFACTURER contains a given
 * name, ignoring case. Each isX function passes its own name to the shared helper.
 */
package com.tencent.ait.core.stats

import android.os.Build

fun isHuawei(): Boolean {
    return matchesManufacturer("Huawei")
}

fun isMeizu(): Boolean {
    return matchesManufacturer("Meizu")
}

fun isXiaomi(): Boolean {
    return matchesManufacturer("Xiaomi")
}

fun isSony(): Boolean {
    return matchesManufacturer("Sony")
}

fun isOppo(): Boolean {
    return matchesManufacturer("OPPO")
}

fun isLg(): Boolean {
    return matchesManufacturer("LG")
}

fun isLetv(): Boolean {
    return matchesManufacturer("Letv")
}

private fun matchesManufacturer(manufacturer: String): Boolean {
    // This is a substring match, so "LG" also matches "lge".
    return Build.MANUFACTURER.contains(manufacturer, true)
}
