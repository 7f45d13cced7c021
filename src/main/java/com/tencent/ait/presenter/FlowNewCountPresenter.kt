package com.tencent.ait.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.contract.AppContract
import com.tencent.ait.core.service.INumberUpdate
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.data.FlowNewCount
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.Factory

/**
 * The main window's presenter: for a logged-in user it loads how many followed-feed articles are
 * new and hands the count to the number-update provider under "flow_care", for the home tab's dot.
 */
class FlowNewCountPresenter : BundledPresenter<AppContract>() {
    private val newCountRequest = 1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        produce(newCountRequest, Factory {
            RetrofitClient.retrofit.create(FlowApi::class.java).loadNewCount().applySchedulers().applyInterceptors()
        }, BiConsumer<AppContract, FlowNewCount> { _, count ->
            (ARouter.getInstance().build("/service/number_update").navigation() as INumberUpdate?)?.putParcelable("flow_care", count)
        })
        if (bundle == null && UserSession.isLoggedIn()) {
            start(newCountRequest)
        }
    }
}
