package com.calradex.arch.thirdparty.layout

/**
 * Told when a tab of a tab strip is tapped: onTabSelect for another tab, onTabReselect for the
 * current one.
 */
interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
