/*
 * Supplies the two top-level pages, FlowFragment at position 0 and FlowCaredFragment at position
 * 1. Titles are read once from a string-array resource, and the page count is that array's length.
 * Any position other than 0 or 1 makes getItem throw IllegalArgumentException.
 */
package com.tencent.ait.flow.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.calradex.arch.app.BaseFragmentPagerAdapter
import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.flow.FlowCaredFragment
import com.tencent.ait.flow.FlowFragment
import com.tencent.ait.flow.R

class NavigationPagerAdapter(fm: FragmentManager) : BaseFragmentPagerAdapter(fm) {
    /**
     * Loaded at construction through the application context, so titles do not change while the
     * adapter lives.
     */
    private val titles: Array<CharSequence> = getApplicationContext().resources.getTextArray(R.array.flow_navigation_titles)

    override fun getItem(i: Int): Fragment {
        return when (i) {
            0 -> FlowFragment()
            1 -> FlowCaredFragment()
            else -> throw IllegalArgumentException("暂未支持的类型$i")
        }
    }

    override fun getCount() = titles.size

    override fun getPageTitle(i: Int): CharSequence = titles[i]
}
