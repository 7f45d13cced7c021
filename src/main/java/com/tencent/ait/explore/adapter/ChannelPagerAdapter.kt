/*
 * Supplies a view pager with one ExploreSubFragment per channel, each given the channel's id and
 * name as arguments and titled by the channel's name. updateChannels swaps in a new list only when
 * it differs from the current one. Because getItemPosition answers -2, every page is rebuilt after
 * a refresh.
 */
package com.tencent.ait.explore.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.calradex.arch.app.BasePagerAdapter
import com.tencent.ait.explore.ExploreSubFragment
import com.tencent.ait.explore.data.ExploreChannel
import org.jetbrains.anko.bundleOf

class ChannelPagerAdapter(fm: FragmentManager, data: List<ExploreChannel>) : BasePagerAdapter(fm) {
    /**
     * The adapter holds its own copy, so later changes to the caller's list only reach the pages
     * through updateChannels.
     */
    private val channels = ArrayList(data)

    override fun getPageTitle(position: Int): CharSequence {
        return getChannelName(position)
    }

    fun updateChannels(data: List<ExploreChannel>) {
        if (data != channels) {
            channels.clear()
            channels.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun getItem(position: Int): Fragment {
        with(channels[position]) {
            return ExploreSubFragment().apply {
                arguments = bundleOf(
                    Pair("id", this@with.id),
                    Pair("name", name)
                )
            }
        }
    }

    override fun getCount(): Int {
        return channels.size
    }

    /**
     * 获取指定位置栏目的名字
     */
    fun getChannelName(position: Int): String {
        return channels[position].name
    }

    // POSITION_NONE: pages are always rebuilt when the data changes
    override fun getItemPosition(obj: Any): Int {
        return -2
    }
}
