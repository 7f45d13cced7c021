/*
 * Shows one brand's subscriptions. onCreate registers a factory that builds the presenter from the
 * "brand_id" and "subscriptions" arguments. onBindView wires the list to the presenter's adapter
 * in a loading state, and onLazyInit sets the title and hands this view to the presenter. Reloads
 * come from onRefresh or the retry callback. On finish, the presenter's current subscriptions are
 * returned to the activity under the same "subscriptions" key.
 */
package com.tencent.ait.car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calradex.arch.app.FinishSupport
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.car.presenter.SubscribePresenter
import com.tencent.ait.car.view.SubscribeView
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.callback.RefreshListener as Refreshable
import com.tencent.ait.data.data.Subscription
import com.tonicartos.superslim.LayoutManager
import nucleus5.factory.PresenterFactory

class CarSubBrandsSubscribeFragment : TrackFragment<SubscribePresenter>(), FinishSupport, SubscribeView, Refreshable {

    override fun supportAfterFinish() {
        super<FinishSupport>.supportAfterFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory runs only when the presenter is first needed. arguments!! throws if the
        // fragment has no arguments, and a missing "brand_id" reads as 0.
        setPresenterFactory(object : PresenterFactory<SubscribePresenter> {
            override fun createPresenter(): SubscribePresenter {
                val brandId = arguments!!.getLong("brand_id")
                val list = arguments!!.getParcelableArrayList<Subscription>("subscriptions")
                return SubscribePresenter(brandId, list)
            }
        })
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any? {
        val view = inflater.inflate(R.layout.car_fragment_car_sub_brands_subscribe, container, false)

        view.findViewById<IRecyclerView>(R.id.car_sub_brands_rv)?.apply {
            layoutManager = LayoutManager(context)
            iAdapter = presenter.obtainAdapter()
            setLoading() //默认显示加载中动画
            setRetryListener(RetryListener(this,this@CarSubBrandsSubscribeFragment))
        }

        return view
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)
        setTitle(R.string.car_subscribe_title)
        presenter.initialize(this@CarSubBrandsSubscribeFragment)
    }

    override fun supportBeforeFinish() {
        super<FinishSupport>.supportBeforeFinish()
        Intent().also {
            it.putParcelableArrayListExtra("subscriptions", presenter.getSubscriptions())
        }.apply {
            // With no attached activity, no result is set.
            activity?.setResult(Activity.RESULT_OK, this)
        }
    }

    override fun onRefresh() {
        // When canScrollToTop is true, a refresh only scrolls back to position 0. A reload starts
        // only otherwise, and never while one is already running.
        if (recyclerView.canScrollToTop()) {
            recyclerView.moveToPosition(0)
        } else if (!recyclerView.isRefreshing()) {
            presenter.refresh(this)
        }
    }

    /**
     * Looked up on each access; requireView throws if the view is not created yet or is already
     * destroyed.
     */
    override val recyclerView: IRecyclerView get() = requireView().findViewById(R.id.car_sub_brands_rv)
}
