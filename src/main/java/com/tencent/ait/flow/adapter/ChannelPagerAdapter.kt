/*
 * Builds one FlowArticlesFragment page per FlowChannel. Each page's arguments carry its channel id
 * plus the flow id, title, image and time shared by all pages. updateChannels swaps the channels
 * and those shared values together, then notifies. Because getItemPosition always answers
 * POSITION_NONE, the pager drops its existing pages and calls getItem again, so rebuilt pages see
 * the new values.
 */
package com.tencent.ait.flow.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import com.calradex.arch.app.BaseFragmentPagerAdapter
import com.tencent.ait.flow.FlowArticlesFragment
import com.tencent.ait.flow.data.FlowChannel
import org.jetbrains.anko.bundleOf

class ChannelPagerAdapter(fm: FragmentManager, list: MutableList<FlowChannel>? = null) :
    BaseFragmentPagerAdapter(fm) {

    private val channels = ArrayList<FlowChannel>()
    private var flowId = ""
    private var flowTitle = ""
    private var image = ""
    private var time = ""

    init {
        list?.run {
            if (isNotEmpty()) {
                channels.addAll(this)
            }
        }
    }

    /**
     * The shared values are stored before notifyDataSetChanged, so the pages recreated by that
     * call already receive them.
     */
    fun updateChannels(list: List<FlowChannel>?, flowId: String, flowTitle: String, image: String, time: String) {
        channels.clear()
        list?.run {
            if (isNotEmpty()) {
                channels.addAll(this)
            }
        }

        this.flowId = flowId
        this.flowTitle = flowTitle
        this.image = image
        this.time = time

        notifyDataSetChanged()
    }

    /**
     * Falls back to "0" when i is POSITION_NONE or past the end, e.g. index 5 with 3 channels.
     */
    fun getChannelId(i: Int) = if (i == PagerAdapter.POSITION_NONE || i >= channels.size) {
        "0"
    } else {
        channels[i].id
    }

    override fun getItem(i: Int): Fragment {
        val channel = channels[i]
        return createFragment(flowId, flowTitle, channel.id, image, time)
    }

    override fun getCount(): Int  = channels.size

    override fun getPageTitle(i: Int): CharSequence = channels[i].name

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * Each call builds a fresh Bundle and fragment, so pages share no argument objects.
     */
    private fun createFragment(flowId: String, flowTitle: String, channelId: String, image: String, time: String): Fragment {
        val arguments = bundleOf(
            "flow_id" to flowId,
            "flow_title" to flowTitle,
            "channel_id" to channelId,
            "image" to image,
            "time" to time
        )

        return FlowArticlesFragment().apply {
            setArguments(arguments)
        }
    }

}
