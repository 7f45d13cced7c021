/*
 * Loads the channel categories when the presenter is created, passes them to the attached
 * ChannelLoadListener and then stores them in ExploreChannelCache. The request is registered with
 * produce under channelType. It runs only when start is called with that same key.
 */
package com.tencent.ait.explore.category

import android.os.Bundle
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.explore.api.TopicService
import com.tencent.ait.explore.cache.ExploreChannelCache
import com.tencent.ait.explore.callback.ChannelLoadListener
import com.tencent.ait.explore.data.ExploreChannel

class ChannelPresenter : BundledPresenter<ChannelLoadListener>() {
    private val channelType = 1
    private val service = RetrofitClient.retrofit.create(TopicService::class.java)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        produce(channelType, {
            service.loadCategories()
                .applySchedulers()
                .applyInterceptors()
        }, { view, channels ->
            view.onLoadSuccess(channels.data)
            // The list is saved after the view is updated, so the cache holds the last list
            // delivered.
            saveChannels(channels.data)
        })
        start(channelType)
    }

    private fun saveChannels(list: List<ExploreChannel>) {
        //save to cache
        ExploreChannelCache.saveChannels(list)
    }
}
