/*
 * On click, puts the list back into its loading state and reloads the first page through the
 * fragment's presenter.
 */
package com.tencent.ait.profile

import android.view.View
import com.calradex.arch.view.recyclerview.IRecyclerView

internal class RetryClickListener(private val view: IRecyclerView, private val fragment: ProfileFollowFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        view.setLoading()
        fragment.presenter.loadFollows()
    }

}
