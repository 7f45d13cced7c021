// Presenter of the sub-brand subscription screen: the brand's series grouped by sub-brand; tapping a series
// subscribes or unsubscribes it.
package com.tencent.ait.car.presenter

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.car.CarDataService
import com.tencent.ait.car.adapter.CarBrandAdapter2
import com.tencent.ait.car.brands.SubBrandListBuilder
import com.tencent.ait.car.data.CarSubBrandSeries
import com.tencent.ait.car.view.SubscribeView
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.data.data.Subscription

/**
 * list may be null, in which case the screen starts with no subscriptions.
 */
class SubscribePresenter(private val brandId: Long, list: ArrayList<Subscription>?) : BundledPresenter<SubscribeView>() {

    private val seriesRequestId = 1

    private val carApi = RetrofitClient.retrofit.create(CarDataService::class.java)

    /**
     * A non-null list is used as-is rather than copied, so toggles change the caller's list, and
     * getSubscriptions returns that same object.
     */
    private val subscriptions = list ?: ArrayList()

    // A subscribed series row is shown activated.
    private val adapter = object : CarBrandAdapter2() {
        // The activated state is recomputed on every bind by matching ids against subscriptions;
        // any row that is not a series is never activated.
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: IPinned<*>) {
            holder.itemView.isActivated = item is CarSubBrandSeries && subscriptions.any { it.id == item.id }
        }
    }

    init {
        // A click on a series toggles it: if removeAll found no match, the series is added, so a
        // repeated tap alternates between adding and removing.
        adapter.setItemClickListener { _, item, position ->
            (item as? CarSubBrandSeries)?.let { series ->
                if (!subscriptions.removeAll { it.id == series.id }) subscriptions.add(Subscription(series.id, series.name))
                // Only the tapped row is rebound, which is enough because its activated state
                // depends only on subscriptions.
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The request is only registered here; it runs when initialize or refresh calls start.
        produce(seriesRequestId, {
            carApi.loadSubBrands(brandId)
                    .applyInterceptors()
                    .map { SubBrandListBuilder(it.data).buildItems() }
                    .applySchedulers()
        }, { v, r ->
            adapter.setData(r)
            // An empty result switches the list to its empty state; otherwise the normal list is
            // shown.
            if (r.isEmpty()) v.recyclerView.setEmpty() else v.recyclerView.setNormal()
        }, { v, e ->
            v.recyclerView.setError()
            // The toast uses the application context, so it does not depend on the view that
            // received the error.
            Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(e), Toast.LENGTH_SHORT).show()
        })
    }

    fun obtainAdapter(): CarBrandAdapter2 = adapter

    /**
     * The first load starts without showing the loading state, while refresh sets the loading
     * state before starting the same request.
     */
    fun initialize(v: SubscribeView) {
        start(seriesRequestId)
    }

    fun refresh(v: SubscribeView) {
        v.recyclerView.setLoading()
        start(seriesRequestId)
    }

    /**
     * The live list is returned, so later toggles keep changing what the caller holds.
     */
    fun getSubscriptions(): ArrayList<Subscription> = subscriptions
}
