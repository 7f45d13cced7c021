/*
 * Retry handler for the list's error view: when invoked with the clicked view, it shows the
 * loading state and asks the fragment to refresh.
 */
package com.tencent.ait.flow

import android.view.View
import com.calradex.arch.view.recyclerview.IRecyclerView

class FlowFragmentRetryListener(
        private val recyclerView: IRecyclerView,
        private val fragment: FlowFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        onErrorRetry(view)
    }

    private fun onErrorRetry(it: View) {
        recyclerView.setLoading()
        fragment.doRefresh()
    }
}
