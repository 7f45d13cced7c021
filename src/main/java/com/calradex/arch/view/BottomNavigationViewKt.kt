/*
 * Clears the item icon tint so menu icons keep their own colors.
 */
package com.calradex.arch.view

import android.support.design.widget.BottomNavigationView

fun BottomNavigationView.clearIconTint() {
    itemIconTintList = null
}
