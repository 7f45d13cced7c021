/*
 * Callbacks for a flow list: first load and load-more report data with an isFinal flag or a
 * message, and follows report start, success or failure per flow.
 */
package com.tencent.ait.explore.callback

import com.tencent.ait.explore.data.ExploreFlow

interface FlowListener {
    fun onLoadSuccess(data: List<ExploreFlow>, isFinal: Boolean)

    fun onLoadFailure(message: String)

    fun onLoadMoreSuccess(data: List<ExploreFlow>, isFinal: Boolean)

    fun onLoadMoreFailure(message: String)

    fun onFollowSuccess(message: String, data: ExploreFlow)

    fun onFollowFailure(message: String, data: ExploreFlow)

    fun onFollowStart(data: ExploreFlow)
}
