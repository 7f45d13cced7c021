/*
 * Year-pick listener that also exposes its list and an optional drop-down listener.
 */
package com.tencent.ait.car.contract

import com.calradex.arch.view.recyclerview.IRecyclerView

interface YearFilterContract : YearCheckedListener {

    val recyclerView: IRecyclerView

    val dropDownContract: DropDownListener?

}
