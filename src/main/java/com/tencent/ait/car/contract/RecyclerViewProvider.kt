/*
 * Implemented by anything that can hand out its IRecyclerView.
 */
package com.tencent.ait.car.contract

import com.calradex.arch.view.recyclerview.IRecyclerView

interface RecyclerViewProvider {

    val recyclerView: IRecyclerView

}
