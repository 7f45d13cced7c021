/*
 * Flattens sub-brands into header-plus-series rows: each sub-brand row is followed by its series,
 * which take its index as pinnedPosition and its pinnedText. A null list gives an empty result,
 * and a sub-brand with two series moves the next header three rows on.
 */
package com.tencent.ait.car.brands

import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.car.data.CarSubBrand

class SubBrandListBuilder(private val subBrands: List<CarSubBrand>?) {

    fun buildItems(): List<IPinned<*>> {
        val result = ArrayList<IPinned<*>>()
        var pinPosition = 0
        subBrands?.forEach {
            it.pinnedPosition = pinPosition
            result.add(it)
            it.series.forEach { series ->
                series.pinnedPosition = pinPosition
                series.pinnedText = it.pinnedText
            }
            result.addAll(it.series)
            pinPosition += it.series.size + 1
        }
        return result
    }

}
