/*
 * View contract that gives the brand presenter its recycler view and letter navigation bar.
 */
package com.tencent.ait.car.contract

import com.calradex.arch.view.recyclerview.IRecyclerView
import com.tencent.ait.core.widget.LetterNavigationView

interface BrandListView {

    fun getRecyclerView(): IRecyclerView

    fun getLetterNavigationView(): LetterNavigationView

}
