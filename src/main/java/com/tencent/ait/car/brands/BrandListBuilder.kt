/*
 * Flattens a CarBrandsSet into one list of rows for a sectioned brand list: an optional
 * recent-browsing section, an optional hot-brand section, then one section per letter group. Each
 * header row has pinned = true, and every row in a section carries its header's index in
 * pinnedPosition. indexPairs collects the label-to-header-index entries that letter navigation
 * uses.
 */
package com.tencent.ait.car.brands

import com.calradex.arch.view.recyclerview.IPinned
import com.calradex.arch.view.recyclerview.pinned
import com.tencent.ait.car.data.CarBrandsGroup
import com.tencent.ait.car.data.CarBrandsSet
import com.tencent.ait.car.data.CarSeriesTraceGroup

class BrandListBuilder(private var source: CarBrandsSet) {

    /**
     * Label-to-row-index pairs for the hot and letter headers. It is cleared and refilled on each
     * buildItems call, so read it only after that call.
     */
    val indexPairs = ArrayList<Pair<Any, Any>>()

    /**
     * Example: with traces, three hot brands and one letter group of four, the headers land at
     * rows 0, 2 and 6. The next group would start at row 11.
     */
    fun buildItems(): List<IPinned<*>> {
        indexPairs.clear()
        val result = ArrayList<IPinned<*>>()
        var start = 0
        source.trace?.let {
            if (it.isNotEmpty()) {
                val trace = CarSeriesTraceGroup(ArrayList())
                trace.pinned = true
                trace.pinnedPosition = start
                trace.pinnedText = "最近浏览"
                result.add(trace)
                val traceList = CarSeriesTraceGroup(ArrayList(it))
                traceList.pinned = false
                traceList.pinnedPosition = start
                result.add(traceList)
                start += 2
            }
        }
        // 将热门品牌插入
        source.hot?.let {
            if (it.isNotEmpty()) {
                val hot = CarBrandsGroup("热门品牌", it)
                hot.pinned = true
                hot.pinnedPosition = start
                hot.pinnedText = "热门品牌"
                result.add(hot)
                indexPairs.add("热" to start)
                it.forEach {
                    it.pinned = false
                    it.pinnedPosition = start
                    it.pinnedText = "热门品牌"
                    result.add(it)
                }
                // 记得加1，因为有CarBrandsGroup数据
                start += it.size + 1
            }
        }
        // 将其它品牌插入
        source.letters.forEach {
            it.pinned = true
            it.pinnedPosition = start
            result.add(it)
            indexPairs.add(it.pinnedText to start)
            it.data.forEach {
                it.pinned = false
                it.pinnedPosition = start
                result.add(it)
            }
            // 记得加1，因为有CarBrandsGroup数据
            start += it.data.size + 1
        }
        return result
    }
}
