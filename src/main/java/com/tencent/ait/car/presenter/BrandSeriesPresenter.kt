/*
 * Loads the sub-series list of one brand into the CarBrandAdapter2 held in brandStore, using two
 * requests set up in onCreate: one for cached data and one for fresh data. Each request captures
 * brandId when it is built and pairs the built items with that id. Every result is written to
 * CarSeriesTraceStore under its id, but only reaches the list if the id still equals the current
 * brandId. selectBrand uses the trace store when it already holds the brand, and otherwise starts
 * both requests; refresh starts only the fresh one.
 */
package com.tencent.ait.car.presenter

import android.os.Bundle
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.car.CarDataService
import com.tencent.ait.car.CarSeriesTraceStore
import com.tencent.ait.car.adapter.CarBrandAdapter2
import com.tencent.ait.car.brands.SubBrandListBuilder
import com.tencent.ait.car.contract.RecyclerViewProvider
import com.tencent.ait.core.RequestErrors

/**
 * 品牌列表页面的 presenter
 */
class BrandSeriesPresenter : BundledPresenter<RecyclerViewProvider>() {

    // 车系缓存请求 id
    private val brandRequestId = 1
    // 车系获取请求 id
    private val seriesRequestId = 2
    // 接口
    private val carApi = RetrofitClient.retrofit
        .create(CarDataService::class.java)

    val brandStore = CarBrandAdapter2()
    /**
     * Stays -1 until readArguments or selectBrand sets it; each response's tagged id is compared
     * against it.
     */
    private var brandId = -1L

    fun readArguments(args: Bundle) {
        brandId = args.getLong("brand_id")
        start(brandRequestId)
        start(seriesRequestId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // --------------缓存的品牌子系列请求------------
        produce(brandRequestId, {
            // Read here, not in the result callback, so the result carries the brand it was asked
            // for even if brandId changes before it arrives.
            val id = brandId
            carApi.loadCachedSubBrands(id)
                .applyInterceptors()
                .applySchedulers()
                .map { id to SubBrandListBuilder(it.data).buildItems() }
        }, { v, (id, r) ->
            CarSeriesTraceStore.putSubBrands(id, r)
            // This cached request has no error callback and never shows the empty state; both of
            // those are left to the fresh request.
            if (id == brandId) {
                brandStore.setData(r)
                v.recyclerView.setNormal()
            }
        })
        // --------------最新的品牌子系列请求------------
        produce(seriesRequestId, {
            val id = brandId
            carApi.loadSubBrands(id)
                .applyInterceptors()
                .applySchedulers()
                .map { id to SubBrandListBuilder(it.data).buildItems() }
        }, { v, (id, r) ->
            CarSeriesTraceStore.putSubBrands(id, r)
            // A late response for a brand that is no longer selected is still stored, so selecting
            // that brand again can show it without a request.
            if (id != brandId) return@produce
            brandStore.setData(r)
            // An empty fresh result shows the empty state, while the cached path shows normal in
            // that case.
            if (brandStore.itemCount == 0) {
                v.recyclerView.setEmpty()
            } else {
                v.recyclerView.setNormal()
            }
        }, { v, e ->
            v.recyclerView.setError()
            Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(e), Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * 选择品牌以获取对应的车系数据
     *
     * @param brandId 品牌 id
     */
    fun selectBrand(v: RecyclerViewProvider, brandId: Long) {
        // Selecting the brand that is already current does nothing, so reloading the same brand
        // goes through refresh.
        if (this.brandId != brandId) {
            this.brandId = brandId
            v.recyclerView.scrollToPosition(0)
            v.recyclerView.setLoading()
            // If the trace store already has this brand, the list is filled from it and no request
            // is started.
            val allSeries = CarSeriesTraceStore.getSubBrands(brandId)
            if (allSeries != null) {
                brandStore.setData(allSeries)
                v.recyclerView.setNormal()
            } else {
                v.recyclerView.setLoading()
                start(brandRequestId)
                start(seriesRequestId)
            }
        }
    }

    /**
     * 刷新
     */
    fun refresh(v: RecyclerViewProvider) {
        v.recyclerView.setLoading()
        start(seriesRequestId)
    }
}
