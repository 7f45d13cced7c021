/*
 * Shows the series of a single brand inside the brand page's drawer. The presenter reads the
 * initial arguments in onCreate, and the host later switches brands by calling set. The
 * presenter's brandStore is the adapter, and tapping a series opens that series page. Refresh
 * scrolls to the top first, and reloads only when the list is already at the top and not
 * refreshing.
 */
package com.tencent.ait.car

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.car.contract.RecyclerViewProvider
import com.tencent.ait.car.data.CarSubBrandSeries
import com.tencent.ait.car.presenter.BrandSeriesPresenter
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.navigation.openCarSeries
import com.tonicartos.superslim.LayoutManager
import nucleus5.factory.PresenterFactory
import nucleus5.presenter.Presenter

/**
 * 每个 品牌 的车系列表
 */
class CarSubBrandsFragment : TrackFragment<BrandSeriesPresenter>(), RecyclerViewProvider, RefreshListener {

    /**
     * 提供给宿主调用的方法
     *
     */
    fun set(brandId: Long) {
        // Used by CarBrandsFragment only after this fragment is found in the container, so
        // onCreate has already run and the presenter is available.
        presenter.selectBrand(this, brandId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPresenterFactory(SubBrandsPresenterFactory.FACTORY)

        // The presenter is read right after the factory is set, so that order must stay. The !!
        // throws if the fragment has no arguments; addFragment always supplies "brand_id".
        presenter.readArguments(arguments!!)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        val view = inflater.inflate(R.layout.car_fragment_car_sub_brands, container, false)

        view.findViewById<IRecyclerView>(R.id.car_sub_brands_rv)?.run {
            setLayoutManager(LayoutManager(context))

            presenter.brandStore.setItemClickListener(::onItemClick)

            setIAdapter(presenter.brandStore)

            // The list shows the loading state until the presenter delivers data. Retry shows it
            // again and calls presenter.refresh.
            setLoading()
            setRetryListener {
                setLoading()
                presenter.refresh(this@CarSubBrandsFragment)
            }
        }

        return view
    }

    override fun onRefresh() {
        when {
            // Same order as the host: a list that can scroll up goes to the top first, and a
            // reload happens only when the list is at the top and not already refreshing.
            recyclerView.canScrollToTop() -> recyclerView.moveToPosition(0)
            !recyclerView.isRefreshing() -> presenter.refresh(this)
        }
    }

    override val recyclerView: IRecyclerView get() {
        return requireView().findViewById(R.id.car_sub_brands_rv)
    }

    private fun onItemClick(v: View, data: Any, position: Int) {
        // Clicks on items that are not CarSubBrandSeries are ignored.
        val carSeries = data as? CarSubBrandSeries ?: return

        openCarSeries(carSeries.id, carSeries.name)

        carSeries.trackSubBrandSerialClick()
    }

    /**
     * Same pattern as the brand factory: one shared cast instance, and a new BrandSeriesPresenter
     * for each call.
     */
    private class SubBrandsPresenterFactory<P : Presenter<Any>> : PresenterFactory<BrandSeriesPresenter> {
        override fun createPresenter(): BrandSeriesPresenter {
            return BrandSeriesPresenter()
        }

        companion object {
            @Suppress("UNCHECKED_CAST")
            val FACTORY: PresenterFactory<BrandSeriesPresenter> = SubBrandsPresenterFactory<Presenter<Any>>() as PresenterFactory<BrandSeriesPresenter>
        }

    }
}
