/*
 * Callbacks for a topic detail screen; follow results have two overloads, one adding a list
 * position, and the default empty msg exists only on the position-less success.
 */
package com.tencent.ait.flow.view2

import com.tencent.ait.flow.data.FlowDetail

interface FlowDetailView {

    fun onLoadSuccess(detail : FlowDetail)

    fun onLoadDenied()

    fun onLoadFailure(msg : String)

    fun onFollowSuccess(flow: Boolean, msg : String = "")

    fun onFollowSuccess(flow: Boolean, position : Int, msg : String)

    fun onFollowFailure(flow: Boolean, msg : String)

    fun onFollowFailure(flow: Boolean, position: Int, msg : String)

    fun onNotificationEnable(isFollowing: Boolean, isNotificationEnable: Boolean)
}
