/*
 * Shows the car models of one series as a list with pinned group headers and filters it by model
 * year. The refresh request loads a CarModelSet, keeps it in carSet, and shows what convert builds
 * from it: a flat row list and the year options. The year filter makes no network call and
 * rebuilds its rows from carSet, so carSet must be loaded before selectYear runs. Saving state
 * stores carSet and selectedYear. Restoring state rebuilds the list from the stored set and then
 * applies the stored year again.
 */
package com.tencent.ait.car.presenter

import android.os.Bundle
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.view.recyclerview.IPinned
import com.calradex.arch.view.recyclerview.pinned
import com.tencent.ait.car.CarDataService
import com.tencent.ait.car.adapter.CarSeriesAdapter
import com.tencent.ait.car.contract.DropDownListener
import com.tencent.ait.car.contract.YearFilterContract
import com.tencent.ait.car.data.CarModel
import com.tencent.ait.car.data.CarModelGroup
import com.tencent.ait.car.data.CarModelSet
import com.tencent.ait.car.data.skipCode
import com.tencent.ait.car.data.unknownCode
import com.tencent.ait.core.RequestErrors
import io.reactivex.Observable

/**
 * 车系页面，车款列表的 presenter
 *
 * @param args 车系 Bundle，其中包含了车系 id
 */
class CarSeriesCarListPresenter(args: Bundle) : BundledPresenter<YearFilterContract>() {

    // 当前的车系 id
    val seriesId = args.getLong("id")
    // 车系数据请求 id
    private val refreshRequestId = 1
    // 年款过滤数据请求 id
    private val yearFilterRequestId = 2
    // 接口
    private val carApi = RetrofitClient.retrofit
        .create(CarDataService::class.java)
    val modelStore = CarSeriesAdapter()
    private var carSet: CarModelSet? = null
    /**
     * unknownCode stands for all years; convert also puts it first in the year options.
     */
    private var selectedYear = unknownCode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // --------------首次进入页面的请求------------
        produce(refreshRequestId, {
            carApi.loadCarList(seriesId)
                .applyInterceptors().map { convert(it) }
                .applySchedulers()
        }, { v, r ->
            carSet = r.source
            modelStore.setData(r.result)
            v.dropDownContract?.onYearsLoad(r.years)
            v.recyclerView.setNormal()
        }, { v, e ->
            v.recyclerView.setError()
            Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(e), Toast.LENGTH_SHORT).show()
        })
        // --------------年份筛选的请求------------
        produce(yearFilterRequestId, {
            Observable.create<ConvertResult> {
                when (selectedYear) {
                    // 如果选择的是全部则直接进行回调，因为在首次进入页面的请求中已经获取到全部的数据了
                    unknownCode -> {
                        // "All" needs no filtering, so the whole stored set is converted again.
                        it.onNext(convert(carSet!!))
                    }
                    /*
                     * 如果选择的是暂未上市，则使用暂未上市的分组和其他车型构建数据
                     */
                    skipCode -> {
                        // The notOnSale groups take the place of the data groups, and other stays
                        // as the recommended block.
                        it.onNext(convert(CarModelSet(carSet!!.notOnSale, carSet!!.other)))
                    }
                    // 其他情况则需要逐个过滤
                    else -> {
                        // A group keeps its place here even when no model matches; convert later
                        // drops groups left empty.
                        val mergeList = mutableListOf<CarModelGroup>()
                        // 遍历原车型组的列表
                        carSet!!.data.forEach { modelGroup ->
                            val newModels = ArrayList<CarModel>()
                            // 遍历车型组内的车型列表，将其中年款为 selectedYear 的保存下来
                            modelGroup.data.forEach { model ->
                                if (model.year == selectedYear) {
                                    newModels.add(model)
                                }
                            }
                            // 使用新的车型列表组合成一个新的车型组，添加到 mergeList 中
                            mergeList.add(CarModelGroup(modelGroup.name, newModels))
                        }
                        // 最后用过滤后的分组列表和其他车型，构建成一个新的 CarModelSet，并将其解析
                        it.onNext(convert(CarModelSet(mergeList, carSet!!.other)))
                    }
                }
                // Each run emits exactly one result and then completes.
                it.onComplete()
            }.applySchedulers()
        }, { v, r ->
            modelStore.setData(r.result)
        })
    }

    /**
     * 刷新车款列表
     */
    fun refresh(v: YearFilterContract) {
        v.recyclerView.setLoading()
        start(refreshRequestId)
    }

    /**
     * 根据年款筛选车型
     *
     * @param year 年款，上层通过回调 [onYearsLoad] 获取后由用户选择
     * @see DropDownListener.onYearsLoad
     */
    fun selectYear(year: Int) {
        selectedYear = year
        start(yearFilterRequestId)
    }

    /**
     * 将原车型数据进行解析和处理
     *
     * @param modelSet 原车型数据
     */
    private fun convert(modelSet: CarModelSet): ConvertResult {
        /*
         * 列表使用的数据
         */
        val carModels = mutableListOf<IPinned<*>>()
        // 年款列表
        val groupIndex = mutableListOf<Int>()
        // Each non-empty group becomes a pinned header row followed by its model rows.
        val groups = modelSet.data
        // The set's other list, not its notOnSale field, becomes the recommended block.
        val notOnSale = modelSet.other
        // 记录当前插入的位置 index
        var index = 0
        // 处理各车型组的数据
        if (groups.isNotEmpty()) {
            // For groups A with 2 models and B with 3, A's header is row 0 and its models are rows
            // 1–2 with pinnedPosition 0. Index then becomes 3, so B's header is row 3 and its
            // models are rows 4–6.
            groups
                .asSequence()
                .filter { it.data.isNotEmpty() }
                .forEach { group ->
                    group.pinned = true
                    group.pinnedPosition = index
                    carModels += group
                    for (model in group.data) {
                        model.pinned = false
                        model.pinnedPosition = index
                        // Gathers each distinct year found in the groups to build the filter
                        // options.
                        if (!groupIndex.contains(model.year)) {
                            groupIndex += model.year
                        }
                    }
                    carModels += group.data
                    index += group.data.size + 1
                }
        }
        // 处理推荐车型的数据
        if (notOnSale != null && notOnSale.isNotEmpty()) {
            // When no group produced rows, a CarModel(-1, "") row is placed ahead of the
            // recommended header, and index moves past it.
            if (carModels.isEmpty()) {
                val place = CarModel(-1, "")
                place.pinnedPosition = index
                carModels += place
                index++
            }
            // This header is not pinned, and it and its rows are marked isCarSeries.
            val group = CarModelGroup("推荐车型", notOnSale)
            group.pinned = false
            group.pinnedPosition = index
            group.isCarSeries = true
            carModels += group
            val models = ArrayList(notOnSale)
            // The block always shows three rows: one real model is padded with two CarModel(-2,
            // "") rows, and five models are cut to the first three.
            while (models.size < 3) {
                models += CarModel(-2, "")
            }
            for (model in models) {
                model.pinned = false
                model.pinnedPosition = index
                model.isCarSeries = true
            }
            carModels += models.take(3)
        }
        // 对年款组进行降序处理
        groupIndex.sortDescending()
        groupIndex.add(0, unknownCode)
        if (modelSet.notOnSale.isNotEmpty()) {
            groupIndex.add(skipCode)
        }
        return ConvertResult(modelSet, carModels, groupIndex)
    }

    /**
     * Nothing is saved until the first load has set carSet.
     */
    override fun onSaveState(bundle: Bundle) {
        super.onSaveState(bundle)
        carSet?.apply {
            bundle.putParcelable("data", this)
            bundle.putInt("year", selectedYear)
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        savedInstanceState?.apply {
            // The rebuild runs through setViewAction so that it has the view to update the year
            // drop-down and the list state.
            setViewAction { v ->
                getParcelable<CarModelSet>("data")?.let {
                    carSet = it
                    val result = convert(it)
                    modelStore.setData(result.result)
                    v.dropDownContract?.onYearsLoad(result.years)
                    v.recyclerView.setNormal()
                    selectedYear = getInt("year")
                    selectYear(selectedYear)
                }
            }
        }
    }

    /**
     * Keeps the source set next to the built rows, so the refresh callback can store it as carSet.
     */
    data class ConvertResult(
        val source: CarModelSet,
        val result: List<IPinned<*>>,
        val years: List<Int>
    )
}
