// Presenter of the topic picker: loads the groups of topics and follows or unfollows a topic.
package com.tencent.ait.flow.presenter

import android.os.Bundle
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.core.RequestErrors.getErrorMessage
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.view.SetupView

/**
 * onCreate registers a load request and a follow request, then starts the load once; load() runs
 * it again. The load flattens each group into a group item followed by its topics for
 * SetupView.onSuccess. updateFollow stores the id and flag in fields that the follow factory reads
 * when start runs, so they must be set before start.
 */
class SetupPresenter : BundledPresenter<SetupView>() {

    private val loadCode = 1
    private val followCode = 2

    private val service = RetrofitClient.retrofit.create(FlowApi::class.java)

    private var followId = ""
    private var follow = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        produce(loadCode, {
            service.loadSetup().applySchedulers().applyInterceptors()
        }, { view, setup ->
            val items = ArrayList<Any>()
            // For example, groups A[t1, t2] and B with no list give A, t1, t2, B. A null group
            // list gives an empty list.
            setup.data?.forEach { group ->
                items.add(group)
                group.flows?.let { items.addAll(it) }
            }
            view.onSuccess(items)
        }, { view, error ->
            view.onFailure(getErrorMessage(error))
        })
        // The screen has already shown the new state; the answer is not waited for.
        produce(followCode, {
            // Sends "add" when the topic is now followed and "remove" otherwise.
            service.followTopic(followId, if (follow) "add" else "remove").applySchedulers()
        }, { _, _ -> }, { _, _ -> })
        start(loadCode)
    }

    fun load() {
        start(loadCode)
    }

    fun updateFollow(id: String, follow: Boolean) {
        followId = id
        this.follow = follow
        start(followCode)
    }
}
