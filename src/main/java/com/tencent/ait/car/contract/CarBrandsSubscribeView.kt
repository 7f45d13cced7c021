// View of the brand subscription screen: the brand list with its letter index, and the subscribed series.
package com.tencent.ait.car.contract

import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.data.data.Subscription

interface CarBrandsSubscribeView {

    fun onLoading()

    fun onSuccess(data: List<IPinned<*>>, letters: List<Pair<Any, Any>>)

    fun onFailure(message: String)

    fun setSubscriptions(subscriptions: List<Subscription>)
}
