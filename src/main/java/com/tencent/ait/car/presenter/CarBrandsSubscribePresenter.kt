// Presenter of the brand subscription screen: loads the brands and the user's subscribed series, and saves the
// subscriptions when the screen closes.
package com.tencent.ait.car.presenter

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.car.CarDataService
import com.tencent.ait.car.brands.BrandListBuilder
import com.tencent.ait.car.contract.CarBrandsSubscribeView
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.data.data.Subscription

class CarBrandsSubscribePresenter(args: Bundle) : BundledPresenter<CarBrandsSubscribeView>() {

    private val brandsRequestId = 1
    private val subscriptionsRequestId = 2

    private val carApi = RetrofitClient.retrofit.create(CarDataService::class.java)

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        produce(brandsRequestId, {
            carApi.loadBrands()
                    .applyInterceptors()
                    .map {
                        // Subscribing picks from the brands only, so no recent-series block.
                        it.trace = null
                        val builder = BrandListBuilder(it)
                        builder.buildItems() to builder.indexPairs
                    }
                    .applySchedulers()
        }, { v, r -> v.onSuccess(r.first, r.second) }, { v, e -> v.onFailure(RequestErrors.getErrorMessage(e)) })
        produce(subscriptionsRequestId, {
            carApi.loadSubscriptions().applyInterceptors().applySchedulers()
        }, { v, r -> v.setSubscriptions(r) }, { v, e -> v.onFailure(RequestErrors.getErrorMessage(e)) })
    }

    fun load(v: CarBrandsSubscribeView) {
        v.onLoading()
        start(brandsRequestId)
        start(subscriptionsRequestId)
    }

    fun reload(v: CarBrandsSubscribeView) {
        load(v)
    }

    /**
     * Sends the subscriptions, in their order, to the server; the screen is closing, so only a failure shows.
     */
    fun saveSubscriptions(activity: Activity, subscriptions: List<Subscription>) {
        val context = activity.applicationContext
        carApi.saveSubscriptions(subscriptions.joinToString(",") { it.id.toString() })
                .applyInterceptors()
                .applySchedulers()
                .subscribe({}, { Toast.makeText(context, RequestErrors.getErrorMessage(it), Toast.LENGTH_SHORT).show() })
    }
}
