/*
 * Shows the user's follow list in a paged recycler view with pull-to-refresh, driven by
 * FollowPresenter through FollowView callbacks. onLazyInit wires the adapter, footer, retry and
 * refresh listeners, then starts the first load. loadFollows results arrive in onLoadSuccess or
 * onLoadFailure and replace the list, while loadMoreFollows results arrive in onLoadMoreSuccess or
 * onLoadMoreFailure and append to it. The footer status records paging state: LOADING while a page
 * request runs, IDLE when more can come, THE_END after the final page, ERROR after a failed page.
 */
package com.tencent.ait.profile

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.calradex.arch.view.recyclerview.IEmptyView
import com.calradex.arch.view.recyclerview.ILoadMoreFooterView
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.OnLoadMoreListener
import com.calradex.arch.view.recyclerview.Status
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.startContainerFragment
import com.tencent.ait.profile.adapter.ProfileFollowAdapter
import com.tencent.ait.profile.data.ProfileFollow
import com.tencent.ait.profile.page.FollowPresenter
import com.tencent.ait.profile.view.FollowView
import org.jetbrains.anko.bundleOf
import com.tencent.ait.profile.R as ProfileResources

class ProfileFollowFragment : TrackFragment<FollowPresenter>(), FollowView {

    /**
     * Holds the rows across refreshes; its item count decides whether a failed load shows the
     * error view.
     */
    private val mAdapter = ProfileFollowAdapter()
    /**
     * Assigned in onLazyInit; the paging callbacks use it and must not run before then.
     */
    private lateinit var mFooterView: ILoadMoreFooterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before onLazyInit first reads presenter.
        setPresenterFactory(ProfileFollowPresenterFactory)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
        return ProfileResources.layout.profile_fragment_follow
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).also { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.iAdapter = mAdapter

            mAdapter.setChildClickListener { v, data, position -> click(v, data, position) }
            mAdapter.setItemClickListener { v, data, position -> itemClick(v, data, position) }

            mFooterView = rv.loadMoreFooterView as ILoadMoreFooterView
            // Retry after a failed page marks the footer as loading and asks for the next page
            // again.
            mFooterView.setOnRetryListener {
                mFooterView.status = Status.LOADING
                presenter.loadMoreFollows()
            }

            // The error view's retry reloads the first page through RetryClickListener.
            rv.errorView?.setRetryListener(RetryClickListener(rv, this))

            rv.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    // A page is only requested when the footer allows it, and the status becomes
                    // LOADING before the request goes out.
                    if (mFooterView.canLoadMore()) {
                        mFooterView.status = Status.LOADING
                        presenter.loadMoreFollows()
                    }
                }
            })
            val emptyView = rv.emptyView as IEmptyView
            emptyView.setDescription(ProfileResources.string.profile_follow_is_empty)
        }
        view!!.findViewById<SmartRefreshLayout>(ProfileResources.id.profile_srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadFollows()
            }
        })
        // Shows the loading state before the first fetch; the result arrives in onLoadSuccess or
        // onLoadFailure.
        view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).setLoading()
        presenter.loadFollows()

        setTitle(ProfileResources.string.profile_my_flows)
    }

    override fun onLoadSuccess(data: List<ProfileFollow>, isFinal: Boolean) {
        // The whole list is replaced. With zero follows the empty view shows
        // profile_follow_is_empty and paging is turned off.
        mAdapter.replaceAll(data)
        if (data.isNotEmpty()) {
            view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).also {
                it.isLoadMoreEnabled = true
                it.setNormal()
            }
            // isFinal true sets THE_END; false sets IDLE, so scrolling may fetch the next page.
            mFooterView.status = if (isFinal) Status.THE_END else Status.IDLE
        } else {
            view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).also {
                it.setEmpty()
                it.isLoadMoreEnabled = false
            }
        }
        view!!.findViewById<SmartRefreshLayout>(ProfileResources.id.profile_srl).also {
            it.finishRefresh()
            // Refresh stops spinning and stays enabled after every successful load.
            it.setEnableRefresh(true)
        }
    }

    override fun onLoadFailure(message: String) {
        // The error view only replaces an empty list; existing rows stay, and the toast alone
        // reports the failure.
        if (mAdapter.itemCount == 0) {
            view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).setError()
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        // The refresh indicator is finished on failure too, so it does not keep spinning.
        view!!.findViewById<SmartRefreshLayout>(ProfileResources.id.profile_srl).finishRefresh()
    }

    override fun onLoadMoreSuccess(data: List<ProfileFollow>, isFinal: Boolean) {
        // Later pages are appended, not replaced.
        mAdapter.appendAll(data)
        mFooterView.status = if (isFinal) Status.THE_END else Status.IDLE
    }

    override fun onLoadMoreFailure(message: String) {
        // ERROR lets the footer's retry listener request the same page again.
        mFooterView.status = Status.ERROR
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onFollowStart(data: ProfileFollow) {
        view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).also {
            // Redraws the row for data as soon as a follow request starts.
            mAdapter.refreshItem(it, data)
        }
    }

    override fun onFollowSuccess(message: String, data: ProfileFollow) {
        view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).also {
            mAdapter.refreshItem(it, data)
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onFollowFailure(message: String, data: ProfileFollow) {
        view!!.findViewById<IRecyclerView>(ProfileResources.id.profile_rv).also {
            mAdapter.refreshItem(it, data)
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    private fun itemClick(v: View, data: ProfileFollow, position: Int) {
        // Opens the flow detail page with the follow's id.
        startContainerFragment("/flow/detail", bundleOf("id" to data.id))
    }

    private fun click(v: View, data: ProfileFollow, position: Int) {
        if (v.id == ProfileResources.id.profile_btn_follow) {
            // The action is tracked with the target state, so an already followed user is logged
            // with false. Then the row is passed to followUser.
            ProfileAnalytics.trackFollowAction(this, data.id, !data.isFollowed)
            presenter.followUser(this, data)
        }
    }
}
