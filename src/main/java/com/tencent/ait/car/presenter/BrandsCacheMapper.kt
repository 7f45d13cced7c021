/*
 * RxJava map step for cached brand data. It fills the set's trace list from CarSeriesTraceStore,
 * runs BrandListBuilder, and returns the rows paired with the letter index entries.
 */
package com.tencent.ait.car.presenter

import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.car.CarSeriesTraceStore
import com.tencent.ait.car.brands.BrandListBuilder
import com.tencent.ait.car.data.CarBrandsSet
import io.reactivex.functions.Function

class BrandsCacheMapper : Function<CarBrandsSet, Pair<List<IPinned<*>>, ArrayList<Pair<Any, Any>>>> {

    companion object {
        val instance = BrandsCacheMapper()
    }

    override fun apply(t: CarBrandsSet)
            : Pair<List<IPinned<*>>, ArrayList<Pair<Any, Any>>> {
        return this.mapBrands(t)
    }

    private fun mapBrands(t: CarBrandsSet): Pair<List<IPinned<*>>, ArrayList<Pair<Any, Any>>> {
        // 注意，网络缓存数据是没有历史记录的，需要加载本地存储的历史记录
        t.trace = CarSeriesTraceStore.getTraces().toMutableList()
        // 将数据转换为位显示数据
        val builder = BrandListBuilder(t)
        // The left operand of to is evaluated first, so indexPairs is already filled by the time
        // it is paired.
        return builder.buildItems() to builder.indexPairs
    }

}
