/*
 * Resizes the title of each SlidingTabLayout tab, giving the tab at position the selected size and
 * every other tab the unselected size; a position outside 0 until tabCount leaves all tabs
 * unselected.
 */
package com.calradex.arch.thirdparty.layout.tab

import android.view.ViewGroup
import android.widget.TextView
import com.calradex.arch.thirdparty.R

fun SlidingTabLayout.setTabTextSizes(position: Int, unselectSp: Float, selectedSp: Float) {
    // Tab views are taken from child 0. If that child is missing or is not a ViewGroup, nothing
    // changes.
    this.getChildAt(0)?.let {
        if (it is ViewGroup) {
            for (i in 0 until tabCount) {
                if (i == position) {
                    it.getChildAt(i).findViewById<TextView>(R.id.tv_tab_title).textSize = selectedSp
                } else {
                    it.getChildAt(i).findViewById<TextView>(R.id.tv_tab_title).textSize = unselectSp
                }
            }
        }
    }
}
