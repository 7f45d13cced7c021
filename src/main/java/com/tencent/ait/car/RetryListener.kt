/*
 * Retry callback: invoking it shows the list's loading state again, then has the fragment's
 * presenter reload.
 */
package com.tencent.ait.car

import android.view.View
import com.calradex.arch.view.recyclerview.IRecyclerView

internal class RetryListener(private val recyclerView: IRecyclerView,private val fragment:CarSubBrandsSubscribeFragment):(View) ->Unit{
    override fun invoke(view: View) :Unit {
        recyclerView.setLoading()
        fragment.presenter.refresh(fragment)
    }
}
