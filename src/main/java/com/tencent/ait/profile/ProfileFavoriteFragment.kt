/*
 * Shows the user's favorite articles in a list with pull-to-refresh, paging, swipeable rows, and
 * per-row delete or open actions. onLazyInit builds the list and starts the first load through
 * presenter.refresh(). The presenter reports back through the FavoriteArticleView callbacks. Full
 * loads arrive in onLoadSuccess or onLoadFailure, pages in onLoadMoreSuccess or onLoadMoreFailure,
 * and removals in onDelete. These callbacks switch the list between loading, normal, empty and
 * error states, and set the footer to loading, idle, end or error. onDestroyView releases the
 * swipe and touch-guard managers and the wrapped adapter before calling super.
 */
package com.tencent.ait.profile

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.calradex.arch.view.recyclerview.IEmptyView
import com.calradex.arch.view.recyclerview.ILoadMoreFooterView
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.OnLoadMoreListener
import com.calradex.arch.view.recyclerview.Status
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.startContainerFragment
import com.tencent.ait.profile.adapter.ProfileArticleAdapter
import com.tencent.ait.profile.data.ProfileFavoriteArticle
import com.tencent.ait.profile.page.FavoriteArticlePresenter
import com.tencent.ait.profile.view.FavoriteArticleView
import org.jetbrains.anko.bundleOf

class ProfileFavoriteFragment : TrackFragment<FavoriteArticlePresenter>(), FavoriteArticleView {

    /**
     * Holds the actual rows. It is set in onLazyInit, so any presenter callback that arrives
     * before then would throw on access.
     */
    private lateinit var mAdapter: ProfileArticleAdapter

    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Kept nullable so onDestroyView can release it and clear the reference.
     */
    private var mRecyclerViewTouchActionGuardManager: com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager? = null
    private var mRecyclerViewSwipeManager: RecyclerViewSwipeManager? = null

    /**
     * This is the adapter the recycler view really receives; it wraps mAdapter, while row data is
     * still changed through mAdapter.
     */
    private var mWrappedAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Its status drives paging: LOADING while a page is requested, IDLE or THE_END after success,
     * and ERROR after failure.
     */
    private lateinit var mFooterView: ILoadMoreFooterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenterFactory { FavoriteArticlePresenter() }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
        return R.layout.profile_fragment_favorite
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<IRecyclerView>(R.id.profile_rv)
        mLayoutManager = LinearLayoutManager(recyclerView.context)
        mAdapter = ProfileArticleAdapter()
        // Row child clicks are routed to click() with the view, the article and its position.
        mAdapter.setChildClickListener(this::click)

        //setup recyclerview
        recyclerView.layoutManager = mLayoutManager

        mRecyclerViewSwipeManager = RecyclerViewSwipeManager()

        //adapter
        mWrappedAdapter = mRecyclerViewSwipeManager?.let {
            // createWrappedAdapter gives back an adapter that wraps mAdapter so rows can be
            // swiped.
            return@let it.createWrappedAdapter(mAdapter)
        }

        recyclerView.setIAdapter(mWrappedAdapter)

        mRecyclerViewTouchActionGuardManager = com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager()
        mRecyclerViewTouchActionGuardManager?.let {
            // Vertical scrolling is intercepted while item animations are running.
            it.setInterceptVerticalScrollingWhileAnimationRunning(true)
            it.isEnabled = true
        }

        val animator = com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator()
        // Change animations are turned off on the swipe-dismiss animator.
        animator.supportsChangeAnimations = false
        recyclerView.itemAnimator = animator

        mRecyclerViewTouchActionGuardManager?.attachRecyclerView(recyclerView)
        mRecyclerViewSwipeManager?.attachRecyclerView(recyclerView)

        mFooterView = recyclerView.loadMoreFooterView as ILoadMoreFooterView
        // The retry action on the footer sets LOADING again and requests the next page.
        mFooterView.setOnRetryListener {
            mFooterView.status = Status.LOADING
            presenter.loadMore()
        }

        (recyclerView.emptyView as IEmptyView).setDescription(R.string.profile_favorite_is_empty)

        // Retrying from the error page shows the loading state and reloads from the start.
        recyclerView.errorView?.setRetryListener {
            recyclerView.setLoading()
            presenter.refresh()
        }

        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // A page is requested only when the footer reports it can load more; the status is
                // set to LOADING before the request.
                if (mFooterView.canLoadMore()) {
                    mFooterView.status = Status.LOADING
                    presenter.loadMore()
                }
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.profile_srl).apply {
            // Pull-to-refresh reloads the whole list; the spinner is stopped by finishRefresh in
            // onLoadSuccess or onLoadFailure.
            this.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { presenter.refresh() })
        }

        // First load: the list shows its loading state until the presenter answers.
        recyclerView.setLoading()
        presenter.refresh()

        setTitle(R.string.profile_my_favorite)
    }

    override fun onDestroyView() {
        mRecyclerViewSwipeManager?.release()
        mRecyclerViewSwipeManager = null

        mRecyclerViewTouchActionGuardManager?.release()
        mRecyclerViewTouchActionGuardManager = null

        // The animator and adapter are detached from the view before the wrapped adapter is
        // released below.
        requireView().findViewById<IRecyclerView>(R.id.profile_rv)?.let {
            it.itemAnimator = null
            it.adapter = null
        }

        mWrappedAdapter?.let {
            com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(it)
        }
        mWrappedAdapter = null

        super.onDestroyView()
    }

    override fun onLoadSuccess(data: List<ProfileFavoriteArticle>?, isFinal: Boolean) {
        // A refresh replaces the whole list. For example, 3 items with isFinal true give normal
        // state and footer THE_END, while 0 items give the empty state with paging turned off.
        mAdapter.replaceAll(data)
        if (mAdapter.itemCount != 0) {
            requireView().findViewById<IRecyclerView>(R.id.profile_rv).setLoadMoreEnabled(true)
            requireView().findViewById<IRecyclerView>(R.id.profile_rv).setNormal()
            mFooterView.status = if (isFinal) Status.THE_END else Status.IDLE
        } else {
            requireView().findViewById<IRecyclerView>(R.id.profile_rv).setEmpty()
            requireView().findViewById<IRecyclerView>(R.id.profile_rv).setLoadMoreEnabled(false)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.profile_srl).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.profile_srl).setEnableRefresh(true)
    }

    override fun onLoadFailure(message: String) {
        // The error page appears only when nothing is shown; otherwise existing rows stay and only
        // the toast appears.
        if (mAdapter.itemCount == 0) {
            requireView().findViewById<IRecyclerView>(R.id.profile_rv).setError()
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        requireView().findViewById<SmartRefreshLayout>(R.id.profile_srl).finishRefresh()
    }

    override fun onLoadMoreSuccess(data: List<ProfileFavoriteArticle>?, isFinal: Boolean) {
        // Adds the next page after the current rows.
        mAdapter.appendAll(data)
        mFooterView.status = if (isFinal) Status.THE_END else Status.IDLE
    }

    override fun onLoadMoreFailure(message: String) {
        // ERROR lets the footer's retry listener set up in onLazyInit request the page again.
        mFooterView.status = Status.ERROR
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDelete(data: ProfileFavoriteArticle) {
        mAdapter.removeItem(data)
        // Removing the last row switches the list to the empty state and stops paging.
        if (mAdapter.itemCount == 0) {
            requireView().findViewById<IRecyclerView>(R.id.profile_rv).setEmpty()
            requireView().findViewById<IRecyclerView>(R.id.profile_rv).setLoadMoreEnabled(false)
        }
    }

    private fun click(v: View, data: ProfileFavoriteArticle, position: Int) {
        when (v.id) {
            R.id.profile_iv_delete -> {
                // The row is not removed here; it is removed in onDelete once the presenter
                // reports the deletion.
                presenter.deleteFavorite(this, data)
                ProfileAnalytics.trackArticleCollectCancel(this, data.id)
            }
            R.id.profile_cl_swipeable -> {
                // Tapping the swipeable row opens the article detail, passing the article's id and
                // parentId.
                startContainerFragment("/flow/article/detail", bundleOf("id" to data.id, "parent_id" to data.parentId))
            }
        }
    }
}
