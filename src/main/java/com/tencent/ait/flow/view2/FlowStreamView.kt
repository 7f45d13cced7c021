/*
 * Callbacks for a topic stream extending RefreshListener: cached, refreshed and appended pages
 * each pass a list and isFinal flag, follow results pass the Flow, and onStatesUpdated takes no
 * arguments.
 */
package com.tencent.ait.flow.view2

import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.flow.data.Flow

interface FlowStreamView : RefreshListener {

    fun onCacheSuccess(list : List<Flow>, isFinal : Boolean)

    fun onRefreshSuccess(list : List<Flow>, isFinal : Boolean)

    fun onRefreshFailure(msg : String)

    fun onLoadMoreSuccess(list : List<Flow>, isFinal : Boolean)

    fun onLoadMoreFailure(msg : String)

    fun onFollowSuccess(flow : Flow)

    fun onFollowFailure(msg : String, flow : Flow)

    fun onStatesUpdated()
}
