/*
 * Loads the brand list for BrandListView through three requests registered by id: a cached brand
 * load, a network brand load that replaces it and stops the cache request, and a trace request
 * that patches the recent-browsing rows. The rows live in itemStore. Both the request callbacks
 * and onTakeView change that list in place and then notify it. loadBrands starts both brand loads,
 * and reloadBrands restarts only the network one.
 */
package com.tencent.ait.car.presenter

import android.os.Bundle
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.pinned
import com.tencent.ait.car.CarDataService
import com.tencent.ait.car.CarSeriesTraceStore
import com.tencent.ait.car.adapter.CarBrandAdapter
import com.tencent.ait.car.contract.BrandListView
import com.tencent.ait.car.data.CarSeriesTraceGroup
import io.reactivex.Observable

class CarSelectorPresenter : BundledPresenter<BrandListView>() {

    /**
     * Ids under which the requests below are registered and later started or stopped.
     */
    private val cacheRequestId = 1
    private val brandsRequestId = 2
    private val traceRequestId = 3

    private val requests = RetrofitClient.retrofit.create(CarDataService::class.java)

    // 存储当前recyclerView中的Item的数据
    val itemStore = CarBrandAdapter()

    /**
     * Registers the three requests by id; loadBrands and reloadBrands start them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        produce(cacheRequestId, {
            requests.loadCachedBrands()
                    .applyInterceptors()
                    .map(BrandsCacheMapper.instance)
                    .applySchedulers()
        }, { target, result ->
            Logger.verbose("品牌选车：缓存加载完成，数量为${result.first.size}")
            itemStore.setItems(result.first)
            target.getRecyclerView().setNormal()
            target.getLetterNavigationView().apply {
                setLetters(result.second)
                show()
            }
        })
        // Network results replace the cached rows. Only this request gets ErrorToastAction, so
        // only its failures show the toast.
        produce(brandsRequestId, {
            requests.loadBrands()
                    .applyInterceptors()
                    .map(BrandsMapper.instance)
                    .applySchedulers()
        }, { target, result ->
            Logger.verbose("品牌选车：加载完成，数量为${result.first.size}")
            itemStore.setItems(result.first)
            target.getRecyclerView().setNormal()
            target.getLetterNavigationView().apply {
                setLetters(result.second)
                show()
            }
            // 加载完成之后则将缓存数据取消
            stop(cacheRequestId)
        }, ErrorToastAction.instance)
        // Emits 0 when nothing changed, 1 when the existing trace section was refilled in place,
        // and 2 when the two trace rows were inserted at the top.
        produce(traceRequestId, {
            Observable.create<Int> {
                val traces = CarSeriesTraceStore.getTraces()
                if (traces.isNullOrEmpty()) {
                    // 表明之前没有浏览历史
                    it.onNext(0)
                    it.onComplete()
                    return@create
                }
                val items = itemStore.items
                // BrandListBuilder puts the trace list at index 1, so at least two rows are needed
                // before checking that slot.
                if (items.isNullOrEmpty().not() && items.size >= 2) {
                    // 已经存在组，则修改之，否则创建它
                    val target = items[1]
                    if (target is CarSeriesTraceGroup) {
                        target.data.clear()
                        target.data.addAll(traces)
                        it.onNext(1)
                        it.onComplete()
                        return@create
                    }
                    // Two rows are about to be inserted in front, so every header index moves up
                    // by two; for example, a hot header at 0 ends up at 2.
                    items.forEach {
                        it.pinnedPosition += 2
                    }
                    val traceList = CarSeriesTraceGroup(ArrayList(traces))
                    traceList.apply {
                        pinned = false
                        pinnedPosition = 0
                        pinnedText = "最近浏览"
                    }
                    // The list is inserted at 0 first and the header is then put in front of it.
                    // This leaves the header at 0 and the list at 1, matching the BrandListBuilder
                    // layout.
                    items.add(0, traceList)
                    val header = CarSeriesTraceGroup(ArrayList())
                    header.apply {
                        pinned = true
                        pinnedPosition = 0
                    }
                    items.add(0, header)
                    it.onNext(2)
                    it.onComplete()
                } else {
                    it.onNext(0)
                }
                it.onComplete()
            }
        }, { target, action ->
            // 0表明不需要刷新列表
            if (action != 0) {
                itemStore.notifyDataSetChanged()
            }
        })
    }

    /**
     * Runs when a view attaches. If rows are already shown, it refreshes the trace section
     * synchronously in the same way as the trace request; it does nothing when there are no
     * traces.
     */
    override fun onTakeView(view: BrandListView) {
        super.onTakeView(view)
        val items = itemStore.items
        if (view.getRecyclerView().isNormal() && items.isNullOrEmpty().not()) {
            // 如果页面已经加载完成显示出来，则再重新查询浏览历史
            val traces = CarSeriesTraceStore.getTraces()
            if (traces.isNullOrEmpty()) {
                return
            }
            val target = items[1]
            if (target is CarSeriesTraceGroup) {
                // 已经存在组，则修改之，否则创建它
                target.data.clear()
                target.data.addAll(traces)
            } else {
                items.forEach {
                    it.pinnedPosition += 2
                }
                val traceList = CarSeriesTraceGroup(ArrayList(traces))
                traceList.apply {
                    pinned = false
                    pinnedPosition = 0
                }
                items.add(0, traceList)
                val header = CarSeriesTraceGroup(ArrayList())
                header.apply {
                    pinned = true
                    pinnedPosition = 0
                    pinnedText = "最近浏览"
                }
                items.add(0, header)
            }
            // 更新给RecyclerView
            itemStore.notifyDataSetChanged()
        }
    }

    /**
     * Delegates to itemStore's isHotBrandType for the given adapter position.
     */
    fun isPinnedAt(position: Int): Boolean {
        return itemStore.isHotBrandType(position)
    }

    /**
     * 加载品牌数据(包括缓存)
     */
    fun loadBrands(view: BrandListView) {
        // The cache and network loads start together, and the cached rows show until the network
        // result replaces them.
        start(cacheRequestId)
        start(brandsRequestId)
    }


    /**
     * 重新从服务器加载品牌数据
     */
    fun reloadBrands(view: BrandListView) {
        // 展示loading
        view.getRecyclerView().setLoading()
        // 隐藏字母列表
        view.getLetterNavigationView().hide()
        // The loading state is set before the restart, so a failure here makes ErrorToastAction
        // switch the list to its error state.
        start(brandsRequestId)
    }
}
