/*
 * Receives the channel list once it has loaded.
 */
package com.tencent.ait.explore.callback

import com.tencent.ait.explore.data.ExploreChannel

interface ChannelLoadListener {
    fun onLoadSuccess(data: List<ExploreChannel>)
}
